/*
 * Lets a company submit the name and number from an identity card together with a business-licence
 * photo for verification. Tapping the licence image opens a ListDialog filled from
 * PhotoType.getList(). selectInterfacePhoto then starts either the camera (request code 1; on API
 * 23+ it first asks for the CAMERA permission) or the gallery picker (request code 2).
 * onActivityResult decodes the returned image against screen_height, re-saves it as a JPEG at
 * newPhotoPath and shows it. Submit checks both fields and that this file exists, then posts
 * everything as multipart to company/auth. On success it posts an event to re-query user info and
 * shows a one-button dialog.
 */
package com.velsanix.zaipin.main;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.loopj.android.http.RequestParams;
import com.velsanix.zaipin.R;
import com.velsanix.zaipin.base.AsyncRequest;
import com.velsanix.zaipin.base.BaseActivity;
import com.velsanix.zaipin.dialog.CustomDialog;
import com.velsanix.zaipin.dialog.ListDialog;
import com.velsanix.zaipin.enums.PhotoType;
import com.velsanix.zaipin.enums.UpdateType;
import com.velsanix.zaipin.inteface.CallBackInterface;
import com.velsanix.zaipin.inteface.SelectInterface;
import com.velsanix.zaipin.inteface.TRequestCallBack;
import com.velsanix.zaipin.model.UpdateTypeModel;
import com.velsanix.zaipin.readwrite.SDCardUtils;
import com.velsanix.zaipin.util.Const;
import com.velsanix.zaipin.util.ImageUtil;
import com.velsanix.zaipin.util.Utils;

import java.io.File;
import java.io.FileInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 企业认证
 */
public class AuthActivity extends BaseActivity {

    private EditText et_real_name, et_num;
    private ImageView iv_license;
    private TextView tv_submit;
    private ListDialog photoListDialog;
    /**
     * photoPath is the camera's output file, which is deleted after every OK result. newPhotoPath
     * is the processed JPEG that submit uploads; it stays null until a photo result arrives, and
     * while it is null submit is blocked.
     */
    private String photoPath, newPhotoPath;
    /**
     * Index 1 takes a new photo and index 2 picks an existing one; any other index does nothing,
     * and the tag is ignored.
     */
    private SelectInterface selectInterfacePhoto = new SelectInterface() {
        @Override
        public void select(int index, String tag) {
            if (index == 1) {
                // On API 23+ the CAMERA runtime permission must be granted before the camera
                // starts; when it is missing, this branch only sends the request with code 4 and
                // launches nothing.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(AuthActivity.this,
                                new String[]{Manifest.permission.CAMERA}, 4);
                    } else {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // A fresh timestamp-named file is used for each capture, and EXTRA_OUTPUT
                        // tells the camera app to write the image there rather than return it in
                        // the Intent.
                        photoPath = SDCardUtils.getHeadPortraitPath(mContext,
                                String.valueOf(System.currentTimeMillis()));
                        Uri photoUri = Uri.fromFile(new File(photoPath));
                        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                photoUri);
                        // startActivityForResult throws ActivityNotFoundException when no app
                        // handles the capture intent; the exception is logged, so the tap simply
                        // has no effect.
                        try {
                            intent.putExtra("return-data", false);
                            startActivityForResult(intent,
                                    1);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Below API 23 the permission is granted at install time, so the camera is
                    // launched directly with the same steps as above.
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    photoPath = SDCardUtils.getHeadPortraitPath(mContext,
                            String.valueOf(System.currentTimeMillis()));
                    Uri photoUri = Uri.fromFile(new File(photoPath));
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    try {
                        intent.putExtra("return-data", false);
                        startActivityForResult(intent,
                                1);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            } else if (index == 2) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_PICK);
                startActivityForResult(intent, 2);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so any view lookups started from the base
        // onCreate already find the act_auth views.
        setContentView(R.layout.act_auth);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViewAfterOnCreate() {

        et_real_name = findById(R.id.et_real_name);
        et_num = findById(R.id.et_num);

        iv_license = findById(R.id.iv_license);

        tv_submit = findById(R.id.tv_submit);

        backWithTitile("企业认证");
    }

    @Override
    public void initDataAfterOnCreate() {

        // The photo-source dialog is built once and reused on every tap of the licence image.
        photoListDialog = new ListDialog(mContext);

        iv_license.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK is handled: a cancelled camera or picker leaves the previous newPhotoPath
        // in place and skips the super call.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Each accepted image is decoded with a bound taken from screen_height and
                    // re-saved as a JPEG under a new timestamp name, so newPhotoPath replaces any
                    // earlier choice.
                    newPhotoPath = SDCardUtils.getImgPath(mContext, String.valueOf(System.currentTimeMillis()));
                    Bitmap cameraBitmap = ImageUtil.decodeBitmap(photoPath, screen_height);
                    ImageUtil.saveJPGE_After(cameraBitmap, newPhotoPath);
                    Glide.with(mContext).load("file://" + newPhotoPath).dontAnimate()
                            .placeholder(R.drawable.img_default).into(iv_license);
                    break;
                case 2:
                    newPhotoPath = SDCardUtils.getImgPath(mContext, String.valueOf(System.currentTimeMillis()));
                    // The picked image's Uri is converted to a filesystem path by
                    // Utils.getRealFilePath before it is decoded.
                    String filePath = Utils.getRealFilePath(mContext, data.getData());
                    Bitmap bitmap = ImageUtil.decodeBitmap(
                            filePath, screen_height);
                    ImageUtil.saveJPGE_After(bitmap, newPhotoPath);
                    Glide.with(mContext).load("file://" + newPhotoPath).dontAnimate()
                            .placeholder(R.drawable.img_default).into(iv_license);
                    break;
                default:
                    break;
            }
            // The raw camera capture is removed once its JPEG copy exists. For a gallery pick with
            // no earlier capture, photoPath is null, so new File throws NullPointerException and
            // the catch only logs it.
            try {
                File file = new File(photoPath);
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_license:
                // The chosen photo source comes back to selectInterfacePhoto.
                photoListDialog.showDialog(mContext, PhotoType.getList(), null, selectInterfacePhoto);
                break;
            case R.id.tv_submit:
                // Only emptiness is checked, name first: an empty name shows its prompt and
                // returns before the number is read.
                String id_name = et_real_name.getText().toString();
                if (TextUtils.isEmpty(id_name)) {
                    toShow("请输入身份证姓名");
                    return;
                }
                String id_num = et_num.getText().toString();

                if (TextUtils.isEmpty(id_num)) {
                    toShow("请输入身份证号码");
                    return;
                }

                // file stays null when no photo has been processed, and the exists check also
                // catches a copy removed since; in either case the licence prompt shows and
                // nothing is sent.
                File file = null;
                try{
                    if (!TextUtils.isEmpty(newPhotoPath)){
                        file = new File(newPhotoPath);
                    }
                    if (file == null || !file.exists()) {
                        toShow("请上传营业执照");
                        return;
                    }

                    // The two fields go into params, which Utils.addRequestParams turns into
                    // RequestParams; the licence is then attached as the "picture" part, named
                    // from newPhotoPath plus ".jpg".
                    params.put("id_name", id_name);
                    params.put("id_num", id_num);
                    RequestParams requestParams = Utils.addRequestParams(params, mContext);
                    requestParams.put("picture", new FileInputStream(file), Utils.getName(newPhotoPath) + ".jpg", "multipart/form-data");
                    // Posts to BASE_URL + "company/auth" while showing the submit_ing text; the
                    // reply is handled by authTRequestCallBack.
                    AsyncRequest asyncRequest = new AsyncRequest(mContext,
                            Const.BASE_URL + "company/auth", requestParams, getString(R.string.submit_ing), authTRequestCallBack);
                    asyncRequest.doWork();
                }catch (Exception e){
                    // A failure such as opening the FileInputStream is only logged; the user sees
                    // no message.
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
        // Each validation failure returns early, so super.onClick is skipped on those paths.
        super.onClick(view);
    }

    /**
     * On success it notifies other screens through eventBus and shows a confirmation dialog; on
     * failure the server's msg is shown through toShow.
     */
    private TRequestCallBack authTRequestCallBack = new TRequestCallBack() {
        @Override
        public void callBack(JSONObject jData, JSONArray jArray, String msg, boolean flag) {
            if (flag) {

                // 重新请求用户信息
                eventBus.post(new UpdateTypeModel(false, UpdateType.REQUEST_RE_QUERY_USER_INFO));
                // The dialog has a single button; its callback ignores the flag and always calls
                // Utils.toRightAnim.
                new CustomDialog.Builder(mContext)
                .setTitle("温馨提示")
                .setSingleBtn(true)
                .setMessage("您已成功提交认证信息，请耐心等待后台审核") .callBack(new CallBackInterface() {
                    @Override
                    public void callback(boolean flag) {
                        Utils.toRightAnim(mContext);
                    }
                }) .createDialog() .show();
            } else {
                toShow(msg);
            }
        }

    };
}
