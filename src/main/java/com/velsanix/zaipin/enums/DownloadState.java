/*
 * Names download progress states with codes and labels. getType turns a code into a state, and
 * getList yields every state as a text/value entry.
 */
package com.velsanix.zaipin.enums;

import com.velsanix.zaipin.model.TextValueObj;

import java.util.ArrayList;
import java.util.List;

public enum DownloadState {

    /**
     * Six constants share code 2, so a code cannot tell them apart: getType(2) always returns
     * STATE_CONNECTING, the first declared, and getList holds six entries with value 2.
     */
    STATE_PENDING(1, "准备中"), STATE_CONNECTING(2, "连接中"), STATE_DOWNLOADING(2, "下载中"),
    STATE_PAUSED(2, "暂停"), STATE_COMPLETED(2, "已完成"), STATE_CANCELLED(2, "已取消"), STATE_ERROR(2, "下载失败");

    private int value;
    private String text;

    private DownloadState(int value, String text) {
        this.value = value;
        this.text = text;
    }

    public int getValue() {
        return value;
    }

    public String getText() {
        return text;
    }

    public static DownloadState getType(int value) {
        for (DownloadState type : DownloadState.values()) {
            if (type.getValue() == value)
                return type;
        }
        return STATE_PENDING;
    }

    public static List<TextValueObj> getList() {
        List<TextValueObj> list = new ArrayList<TextValueObj>();
        for (DownloadState type : DownloadState.values()) {
            list.add(new TextValueObj(type.getText(), type.getValue()));
        }
        return list;
    }
}
