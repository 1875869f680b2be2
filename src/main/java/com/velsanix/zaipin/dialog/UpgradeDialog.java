/*
 * Presents an available update from an UpdateInfo: version name, readable file size and change
 * log. A forced update shows a single update button and cannot be cancelled. Otherwise ignore,
 * cancel and confirm buttons are shown. Both update buttons start DownloadService with the
 * download URL and version name, but only if storage write permission is already granted. Without
 * permission the dialog shows a message and stays open. Ignoring saves the version name under the
 * "upgrade_ignore_version" preference and closes.
 */
package com.velsanix.zaipin.dialog;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.velsanix.zaipin.R;
import com.velsanix.zaipin.base.BaseDialog;
import com.velsanix.zaipin.model.UpdateInfo;
import com.velsanix.zaipin.readwrite.PreferenceManager;
import com.velsanix.zaipin.service.DownloadService;
import com.velsanix.zaipin.thirdparty.easypermissions.EasyPermissions;

public class UpgradeDialog extends BaseDialog {

  private TextView tv_force_tip;
  private TextView tv_apk_info;
  private TextView tv_upgrade_info;
  private TextView tv_check;
  private TextView tv_cancel;
  private TextView tv_confirm;
  private View linear_layout;
  private TextView tv_update_now;
  private UpdateInfo updateInfo;
  private Intent intent;
  /**
   * A separate copy of the constructor context, used for size formatting, the permission check and
   * starting the service.
   */
  private Context mContext;

  public UpgradeDialog(Context context) {
    super(context, R.layout.dlg_upgrade);
    mContext = context;
  }

  @Override
  public void initViewAfterOnCreate() {
    tv_force_tip = findById(R.id.tv_force_tip);
    tv_apk_info = findById(R.id.tv_apk_info);
    tv_upgrade_info = findById(R.id.tv_upgrade_info);
    tv_check = findById(R.id.tv_check);
    tv_cancel = findById(R.id.tv_cancel);
    tv_confirm = findById(R.id.tv_confirm);
    linear_layout = findById(R.id.linear_layout);
    tv_update_now = findById(R.id.tv_update_now);
    // All four buttons share this dialog as their listener, and the onClick override below routes
    // them by view id.
    tv_check.setOnClickListener(this);
    tv_cancel.setOnClickListener(this);
    tv_confirm.setOnClickListener(this);
    tv_update_now.setOnClickListener(this);
    setTitle("发现新版本");
  }

  public void showDialog(UpdateInfo updateInfo) {
    this.updateInfo = updateInfo;
    // Formatter.formatFileSize turns the byte count in appSize into a unit-suffixed string for the
    // current locale.
    tv_apk_info.setText("最新版本：" + updateInfo.newVersionName + "\n文件大小：" + Formatter
        .formatFileSize(mContext, updateInfo.appSize));
    tv_upgrade_info.setText(updateInfo.updateLog);

    // setCancelable(false) blocks back-press and outside-touch dismissal. tv_check is made
    // INVISIBLE rather than GONE, so it keeps its layout space.
    if (updateInfo.needForceUpdate) {
      setCancelable(false);
      tv_update_now.setVisibility(View.VISIBLE);
      linear_layout.setVisibility(View.GONE);
      tv_force_tip.setVisibility(View.VISIBLE);
      tv_check.setVisibility(View.INVISIBLE);
    } else {
      setCancelable(true);
      tv_check.setVisibility(View.VISIBLE);
      tv_update_now.setVisibility(View.GONE);
      linear_layout.setVisibility(View.VISIBLE);
      tv_force_tip.setVisibility(View.GONE);
    }
    show();
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.tv_check:
        // Only the version name is stored, and the key is a fixed string shared with any reader of
        // that preference.
        PreferenceManager.setString("upgrade_ignore_version", updateInfo.newVersionName);
        toShow("您已忽略当前版本，以后不再提示当前版本的更新");
        dismiss();
        break;
      case R.id.tv_cancel:
        dismiss();
        break;
      // The forced-mode and normal-mode update buttons fall through to the same download path.
      case R.id.tv_update_now:
      case R.id.tv_confirm:
        // The permission is only checked here and never requested, so without it the download
        // cannot start from this dialog.
        if (EasyPermissions.hasPermissions(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
          intent = new Intent(mContext, DownloadService.class);
          intent.putExtra("url", updateInfo.downloadUrl);
          intent.putExtra("versionName", updateInfo.newVersionName);
          mContext.startService(intent);
        } else {
          toShow("你还没有授权App存储权限,无法下载更新");
          // Returning skips dismiss, so the dialog stays open; a forced update therefore cannot
          // leave it.
          return;
        }
        dismiss();
        break;
    }
  }
}
