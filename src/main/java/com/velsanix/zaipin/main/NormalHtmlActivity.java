/*
 * Shows a web page whose address arrives in the "url" intent extra, inside a pull-to-refresh
 * wrapper whose refresh callback reloads that address. Each refresh goes through loadUrl, which
 * starts the load and installs a WebViewClient whose onPageFinished ends the refresh indicator.
 * The back key and the left title icon first step back through the WebView's history, and only
 * when none remains call Utils.toRightAnim.
 */
package com.velsanix.zaipin.main;

import android.annotation.SuppressLint;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velsanix.zaipin.R;
import com.velsanix.zaipin.base.BaseActivity;
import com.velsanix.zaipin.thirdparty.pullToRefresh.PullToRefreshBase;
import com.velsanix.zaipin.util.Utils;

@SuppressLint("SetJavaScriptEnabled")
public class NormalHtmlActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<WebView> {

	private String url;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, the same order the other activities here use.
		setContentView(R.layout.act_webview);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initViewAfterOnCreate() {
		webView = findById(R.id.webview);
		// Only pulling from the top edge triggers a refresh, which calls onRefresh and reloads the
		// page.
		webView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		webView.setOnRefreshListener(this);
		WebSettings setting = webView.getRefreshableView().getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setDefaultTextEncodingName("utf-8");
		webView.setRefreshing();
	}

	@Override
	public void initDataAfterOnCreate() {
		url = intent.getStringExtra("url");
		backWithTitile("注册协议");
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Acts only on the release of the back key; when history remains the event is consumed so
		// super never sees it.
		if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if(webView.getRefreshableView().canGoBack()){
				webView.getRefreshableView().goBack();
				return true;
			}
			Utils.toRightAnim(mContext);
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_right:
			Utils.toRightAnim(mContext);
			break;
		case R.id.iv_left:
			if(webView.getRefreshableView().canGoBack()){
				webView.getRefreshableView().goBack();
			}else{
				Utils.toRightAnim(mContext);
			}
			break;
		default:
			break;
		}
	}

	private void loadUrl(String url) {
		webView.getRefreshableView().loadUrl(url);
		// A new client replaces the previous one on every refresh, so only the latest one ends the
		// refresh indicator.
		webView.getRefreshableView().setWebViewClient(new WebViewClient() {

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return false;
			}
			
			public void onReceivedSslError(WebView view,
					  SslErrorHandler handler, SslError error) {
					 handler.cancel();
					 }

			@Override
			public void onPageFinished(WebView view, String url) {
				webView.onRefreshComplete();
				super.onPageFinished(view, url);
			}
		});
	}

	@Override
	public void onRefresh(PullToRefreshBase<WebView> refreshView) {
		// Always reloads the address from the intent, not the page currently shown after in-page
		// navigation.
		loadUrl(url);
	}
}
