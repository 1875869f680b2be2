package com.velsanix.zaipin.enums;

/**
 * Where ShareDialog sends a share: QQ, a WeChat chat, or WeChat moments.
 */
public enum ShareType {
    QQ, WEIXIN, WEIXIN_FRIEND
}
