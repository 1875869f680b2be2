/*
 * Carries app update details parsed from JSON: changelog text, new version name, file size,
 * download address and whether the upgrade is mandatory.
 */
package com.velsanix.zaipin.model;

import org.json.JSONObject;

public class UpdateInfo {
    //更新日志
    public String updateLog;
    //新版本号
    public String newVersionName;
    //app大小
    public long appSize;
    //下载url
    public String downloadUrl;
    //是否强制升级
    public boolean needForceUpdate;

    public static UpdateInfo parse(JSONObject jData) {
        UpdateInfo updateInfo = new UpdateInfo();
        updateInfo.appSize = jData.optLong("filesize");
        updateInfo.updateLog = jData.optString("description");
        // The key names cross over: new_version_code fills the version name and new_version fills
        // the download URL.
        updateInfo.newVersionName = jData.optString("new_version_code");
        updateInfo.downloadUrl = jData.optString("new_version");
        updateInfo.needForceUpdate = jData.optBoolean("must_upgrade");
        return updateInfo;
    }

}
