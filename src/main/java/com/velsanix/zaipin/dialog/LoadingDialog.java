/*
 * Shows a frame animation with a message and closes itself after a timeout. Each showDialog stores
 * the timeout toast, sets the text, queues one delayed handler message and starts a fresh
 * animation. When the message fires while the dialog is still up, the handler dismisses it, stops
 * the animation and shows the toast if it is not empty. Any other dismissal reaches onDismiss,
 * which removes the pending message, so the toast only appears when the timeout actually expires.
 * showDialog uses the views found in initViewAfterOnCreate, so that setup must come first.
 */
package com.velsanix.zaipin.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velsanix.zaipin.R;
import com.velsanix.zaipin.base.BaseDialog;
import com.velsanix.zaipin.util.THandler;

public class LoadingDialog extends BaseDialog implements DialogInterface.OnDismissListener {

  private ImageView iv_loading;
  private TextView tv_loading;
  private AnimationDrawable anim;
  private String toast;
  private static final int MSG_WHAT = 170;
  /**
   * 30 * 1000 = 30000 ms; it is used whenever the given timeout is null, zero or negative.
   */
  private long DEFAULT_TIMEOUT = 30 * 1000;
  private THandler handler = new THandler() {
    @Override
    public void handleMessage(Message msg) {
      // A message left over after the dialog has closed does nothing.
      if (isShowing()) {
        dismiss();
        if (anim != null && anim.isRunning()) {
          anim.stop();
        }
        if (!TextUtils.isEmpty(toast)) {
          Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
        }
      }
      super.handleMessage(msg);
    }
  };

  public LoadingDialog(Context mContext) {
    super(mContext, R.layout.dlg_loading);
  }

  @Override
  public void initViewAfterOnCreate() {
    getWindow().setWindowAnimations(R.style.load_anim);
    iv_loading = findById(R.id.iv_loading);
    tv_loading = findById(R.id.tv_loading);
    // Listening to its own dismissal is what lets onDismiss cancel the timer.
    setOnDismissListener(this);
  }

  public void showDialog() {
    // Passing null for the timeout selects the 30000 ms default; the loading_fail string becomes
    // the timeout toast.
    sendMsg(mContext.getString(R.string.loading), null, mContext.getString(R.string.loading_fail));
    showAnimaction();
    try {
      show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void showDialog(String text) {
    sendMsg(text, null, mContext.getString(R.string.loading_fail));
    showAnimaction();
    try {
      show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void showDialog(String text, Long timeOut, String toast) {
    showAnimaction();
    sendMsg(text, timeOut, toast);
    try {
      show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void sendMsg(String text, Long time, String toast) {
    this.toast = toast;
    // An empty or null text falls back to the loading string.
    if (TextUtils.isEmpty(text)) {
      tv_loading.setText(mContext.getString(R.string.loading));
    } else {
      tv_loading.setText(text);
    }
    // For example, showDialog("x", 0L, t) waits 30000 ms, while showDialog("x", 5000L, t) waits
    // 5000 ms.
    if (time == null || time <= 0) {
      time = DEFAULT_TIMEOUT;
    }
    // A show while another is still up restarts the timeout rather than keeping the earlier one.
    handler.removeMessages(MSG_WHAT);
    handler.sendEmptyMessageDelayed(MSG_WHAT, time);
  }

  private void showAnimaction() {
    // Each show inflates a new drawable and replaces anim, so dismiss and the handler stop the one
    // currently on screen.
    anim = (AnimationDrawable) mContext.getResources().getDrawable(R.drawable.loading_frame); //加载动画
    iv_loading.setImageDrawable(anim);
    anim.start();
  }

  @Override
  public void dismiss() {
    // The animation is stopped before the window closes, whichever path called dismiss.
    if (anim != null && anim.isRunning()) {
      anim.stop();
    }
    try {
      super.dismiss();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    handler.removeMessages(MSG_WHAT);
  }
}
