/*
 * Offers three share targets and a close area in a dialog that keeps the screen on. Tapping an
 * icon passes the matching ShareType to the ShareInterface supplied at construction and then
 * closes the dialog. Tapping view_top only closes it.
 */
package com.velsanix.zaipin.dialog;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.velsanix.zaipin.R;
import com.velsanix.zaipin.base.BaseDialog;
import com.velsanix.zaipin.enums.ShareType;
import com.velsanix.zaipin.inteface.ShareInterface;

public class ShareDialog extends BaseDialog implements View.OnClickListener {

  private View view_top;
  private ImageView iv_to_qq, iv_to_wetchat, iv_to_friends;
  private ShareInterface shareInterface;

  public ShareDialog(Context mContext, ShareInterface shareInterface) {
    super(mContext, R.layout.share_dialog_layout);
    // Each icon click calls this interface without a null check, so it must be non-null for
    // sharing to work.
    this.shareInterface = shareInterface;
  }

  @Override
  public void initViewAfterOnCreate() {
    getWindow().setWindowAnimations(R.style.load_anim);
    // FLAG_KEEP_SCREEN_ON stops the display from sleeping while this dialog's window is shown.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    view_top = findViewById(R.id.view_top);
    iv_to_qq = (ImageView) findViewById(R.id.iv_to_qq);
    iv_to_wetchat = (ImageView) findViewById(R.id.iv_to_wechat);
    iv_to_friends = (ImageView) findViewById(R.id.iv_to_friends);
    view_top.setOnClickListener(this);
    iv_to_qq.setOnClickListener(this);
    iv_to_wetchat.setOnClickListener(this);
    iv_to_friends.setOnClickListener(this);
  }

  public void showDialog() {
    try {
      show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void dismiss() {
    try {
      super.dismiss();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onClick(View view) {
    // The mapping is iv_to_qq to QQ, iv_to_wechat to WEIXIN and iv_to_friends to WEIXIN_FRIEND.
    switch (view.getId()) {
      case R.id.view_top:
        dismiss();
        break;
      case R.id.iv_to_qq:
        // share runs before dismiss, so the callback executes while the dialog is still showing.
        shareInterface.share(ShareType.QQ);
        dismiss();
        break;
      case R.id.iv_to_wechat:
        shareInterface.share(ShareType.WEIXIN);
        dismiss();
        break;
      case R.id.iv_to_friends:
        shareInterface.share(ShareType.WEIXIN_FRIEND);
        dismiss();
        break;
      default:
        break;
    }
  }
}
