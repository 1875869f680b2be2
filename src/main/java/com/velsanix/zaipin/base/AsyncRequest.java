/*
 * Sends one POST through the client shared by Global, shows a loading dialog while it runs, and
 * turns the server's JSON reply or the HTTP failure into a TRequestCallBack call. The map
 * constructor leaves requestParams null so that doWork builds it from the map, while the upload
 * constructor supplies it ready-made and doWork forces multipart on it. Nothing is sent until
 * doWork is called. The anonymous handler then opens the dialog on start, sorts the reply by its
 * "code" field (or passes it through raw for CUSTOM_REQUEST), and hides the dialog on finish.
 */
package com.velsanix.zaipin.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.velsanix.zaipin.R;
import com.velsanix.zaipin.dialog.LoadingDialog;
import com.velsanix.zaipin.enums.RequestType;
import com.velsanix.zaipin.inteface.TRequestCallBack;
import com.velsanix.zaipin.readwrite.Global;
import com.velsanix.zaipin.readwrite.SDCardUtils;
import com.velsanix.zaipin.util.Utils;

import de.greenrobot.event.EventBus;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class AsyncRequest {

    protected Context mContext;

    private Global global;
    private AsyncHttpClient client;
    private String action_url;
    /**
     * Stays null for the map constructor until doWork fills it; being non-null when doWork runs is
     * what marks the request as an upload.
     */
    private RequestParams requestParams = null;
    /**
     * NORMAL_REQUEST means the reply is parsed as a code/msg/data envelope, and CUSTOM_REQUEST
     * hands the whole reply over untouched.
     */
    private RequestType requestType = RequestType.NORMAL_REQUEST;
    //请求参数
    private HashMap<String, Object> params;
    private TRequestCallBack requestCallBack;
    /**
     * A new dialog bound to the caller's context is made for every request.
     */
    private LoadingDialog loadingDialog;
    private String toastText;
    private Toast toast;
    protected EventBus eventBus;

    /**
     * 构造函数
     * @param mContext
     * @param action_url
     * @param params
     * @param toast
     * 当toast为null 的时候不显示提示框，为“” 的时候显示默认的加载提示
     * 具体的toast 内容就显示toast 的内容
     * @param requestCallBack
     */
    public AsyncRequest(Context mContext, String action_url,
                        HashMap<String, Object> params, String toast,
                        TRequestCallBack requestCallBack
    ) {
        this.mContext = mContext;
        this.global = Global.getInstance(mContext);
        this.client = global.getClient();
        this.action_url = action_url;
        this.params = params;
        this.toastText = toast;
        this.requestCallBack = requestCallBack;
        this.loadingDialog = new LoadingDialog(mContext);
        this.toast = global.getToast();
        eventBus = EventBus.getDefault();

    }

    /**
     * 上传文件的时候使用
     * @param mContext
     * @param action_url
     * @param requestParams
     * @param toast
     * @param requestCallBack
     */
    public AsyncRequest(Context mContext, String action_url,
                        RequestParams requestParams, String toast,
                        TRequestCallBack requestCallBack
    ) {
        this.mContext = mContext;
        this.global = Global.getInstance(mContext);
        this.client = global.getClient();
        this.action_url = action_url;
        this.requestParams = requestParams;
        this.toastText = toast;
        this.requestCallBack = requestCallBack;
        this.loadingDialog = new LoadingDialog(mContext);
        this.toast = global.getToast();
        eventBus = EventBus.getDefault();

    }

    /**
     * 设置请求类型
     */
    public void setRequestType(RequestType requestType) {
        // Read only when a reply arrives, so setting it before doWork makes sure it applies.
        this.requestType = requestType;
    }

    public void doWork() {
        // A null value here means the map constructor was used, so the map is turned into params
        // together with whatever the helper adds for the context.
        if (requestParams == null) {
            requestParams = Utils.addRequestParams(params, mContext);
        } else {
            requestParams.setForceMultipartEntityContentType(true);
        }
        // Returns at once, and the result reaches the handler below asynchronously.
        client.post(action_url, requestParams, jsonHttpResponseHandler);
        Log.i("PPP", action_url);
    }

    private JsonHttpResponseHandler jsonHttpResponseHandler = new JsonHttpResponseHandler() {
        @Override
        public void onStart() {
            // A null toastText shows nothing, "" shows the default loading text, and anything else
            // is shown as given.
            showLoading(toastText);
            super.onStart();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            if (requestCallBack != null) {
                // 自定义数据
                if (requestType == RequestType.CUSTOM_REQUEST) {
                    // Custom requests always report success, with the whole reply as the object,
                    // whatever the code says.
                    requestCallBack.callBack(response, new JSONArray(), "",
                            true);
                } else {
                    //接口规范数据
                    String msg = null;
                    String data = null;
                    int error = 0;
                    // With a null reply, error stays 0 and the default branch reports failure with
                    // a null message.
                    if (response != null) {
                        msg = response.optString("msg");
                        // optString gives the JSON text of a nested value, so its first character
                        // tells its shape; for example {"code":1,"data":{"id":5}} gives
                        // "{\"id\":5}" and takes the object branch, while "data":"ok" takes the
                        // last branch with "ok" as the message and msg is ignored.
                        data = response.optString("data", "");
                        error = response.optInt("code",0);
                    }
                    switch (error) {
                        case 1:
                            if (data.startsWith("{")) {
                                // JSONObject 数据
                                requestCallBack.callBack(response.optJSONObject("data"),new JSONArray(), msg, true);
                            } else if (data.startsWith("[")) {
                                // JSONArray 数据
                                requestCallBack.callBack(new JSONObject(), response.optJSONArray("data"), msg, true);
                            } else {
                                requestCallBack.callBack(new JSONObject(), new JSONArray(), data, true);
                            }
                            break;
                        case -1:
                            //当前账号在其它设备上登录了

                            if (mContext instanceof Activity && global.isLogin()) {
                                Dialog dialog = global.getReLoginDialog();
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                global.createReLoginDialog(mContext).show();
                            } else {
                                requestCallBack.callBack(new JSONObject(), new JSONArray(), "当前账号已在其它设备上登录了，请重新登录", false);
                            }

                            break;
                        case -2:
                            //没有登录
                            if (mContext instanceof Activity && global.isLogin()) {
                                Dialog dialog = global.getUnLoginDialog();
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                global.createUnLoginDialog(mContext).show();
                            } else {
                                requestCallBack.callBack(new JSONObject(), new JSONArray(), "您还没有登录，请登录之后再执行当前操作", false);
                            }

                            break;
                        default:
                            requestCallBack.callBack(new JSONObject(),new JSONArray(), msg, false);
                            break;
                    }

                }
            }
        }

        // Failure whose body parsed as a JSON object; 403, 404 and 500 get fixed messages, and any
        // other status falls back to the cause of the throwable.
        @Override
        public void onFailure(int statusCode, Header[] headers,
                              Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            if (requestCallBack != null) {
                switch (statusCode) {
                    case 403:
                        requestCallBack.callBack(new JSONObject(), new JSONArray(), "403：没有接口访问权限", false);
                        break;
                    case 404:
                        requestCallBack.callBack(new JSONObject(), new JSONArray(), "404：无法访问服务器", false);
                        break;
                    case 500:
                        requestCallBack.callBack(new JSONObject(), new JSONArray(), "500：服务器内部错误", false);
                        break;
                    default:
                        handlerException(throwable, statusCode);
                        break;
                }
            }
        }



        // Failure whose body was not JSON; for other statuses a non-empty body is saved to a log
        // file before the generic handling.
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            super.onFailure(statusCode, headers, responseString, throwable);
            if (requestCallBack != null) {
                switch (statusCode) {
                    case 500:
                        requestCallBack.callBack(new JSONObject(), new JSONArray(), "500：服务器内部错误", false);
                        break;
                    case 405:
                        requestCallBack.callBack(new JSONObject(), new JSONArray(), "方法不被允许（405 : Method Not Allowed）", false);
                        break;
                    default:
                        if (!TextUtils.isEmpty(responseString)) {
                            writeErrorLogs(responseString);
                        }
                        handlerException(throwable, statusCode);
                        break;
                }

            }
        }



        // A failure whose body is a JSON array always goes through the generic handling.
        @Override
        public void onFailure(int statusCode, Header[] headers,
                              Throwable throwable, JSONArray errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            if (requestCallBack != null) {
                handlerException(throwable, statusCode);
            }
        }

        @Override
        public void onFinish() {
            // The library calls this after success and after failure alike, so the dialog is
            // hidden on both paths.
            hideLoading();
            super.onFinish();
        }
    };
    /**
     * 处理连接失败的信息
     * @param throwable
     * @param statusCode
     */
    private void handlerException(Throwable throwable, int statusCode) {
        // Only the direct cause is checked, so a socket, connect or unknown-host error wrapped
        // once gets the retry message; anything else reports the throwable's message plus the
        // status, for example "timeout" with status 0 becomes "timeout :0".
        Throwable cause = throwable.getCause();
        if (cause instanceof SocketException || cause instanceof ConnectException || cause instanceof UnknownHostException) {
            requestCallBack.callBack(new JSONObject(), new JSONArray(), "服务连接异常，请重试", false);
        } else {
            requestCallBack.callBack(new JSONObject(), new JSONArray(), throwable.getMessage() + " :" + statusCode, false);
        }
    }
    private void writeErrorLogs(final String info) {
        // File writing runs on its own thread, away from the response callback, and the file is
        // named after the current time in milliseconds plus ".txt".
        new Thread() {
            @Override
            public void run() {
                SDCardUtils.writeLogs(System.currentTimeMillis() + ".txt", info, mContext);
                super.run();
            }
        }.start();
    }

    /**
     * 显示
     * @param text
     */
    private void showToast(String text) {
        // Null or empty text is ignored, and the shared toast is reused so a new text replaces the
        // old one.
        if (!TextUtils.isEmpty(text)) {
            toast.setText(text);
            toast.show();
        }

    }

    /**
     * 显示对话框
     */
    @SuppressWarnings("deprecation")
    protected void showLoading(String text) {
        if (loadingDialog != null) {
            if (!TextUtils.isEmpty(text)) {
                loadingDialog.showDialog(text);
            } else if ("".equals(text)) {
                loadingDialog.showDialog(mContext.getString(R.string.loading));
                loadingDialog.show();
            }
        }
    }

    /**
     * 隐藏对话框
     */
    protected void hideLoading() {
        if (loadingDialog != null) {
            // Dismissing only a dialog that is showing lets onFinish run whether or not
            // showLoading opened one.
            if (loadingDialog.isShowing())
                loadingDialog.dismiss();
        }
    }

}
