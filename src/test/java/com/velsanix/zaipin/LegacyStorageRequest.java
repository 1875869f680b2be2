package com.velsanix.zaipin;

import android.app.DownloadManager;
import android.os.Environment;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * Host stand-in (robolectric.properties): a download request places a public directory as a device
 * with legacy external storage does for this app, which gives no target SDK: under the external
 * storage root, made when missing. Robolectric's own resolves DownloadService's "/ZhaoShiEr/apks/"
 * to the machine's root and, from SDK 29, refuses a directory that is not a standard one.
 */
@Implements(DownloadManager.Request.class)
public class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {
    @RealObject
    private DownloadManager.Request request;

    @Implementation
    @Override
    protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
        File dir = new File(Environment.getExternalStorageDirectory(), dirType);
        dir.mkdirs();
        setDestinationFromBase(dir, subPath);
        return request;
    }
}
