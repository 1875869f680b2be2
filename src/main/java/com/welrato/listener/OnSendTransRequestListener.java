/*
 * Turns the generic send callback's result code into onSuccess or onError calls for pass-through
 * messages.
 */
package com.welrato.listener;

import com.welrato.tools.tcp.packet.common.callback.SendResult;
import com.welrato.tools.tcp.packet.common.callback.SendCallback;

/**
 * 发送透传消息的回调
 */
public abstract class OnSendTransRequestListener extends SendCallback {

	/**
	 * 透传消息发送成功
	 */
	public abstract void onSuccess(String msgId);

	/**
	 * 透传消息发送失败
	 */
	public abstract void onError(int errorCode, String errorMsg);

	@Override
	public void onSend(int resultCode, SendResult result) {
		// Only a result code of 0 counts as success, and result.message is then passed on as the
		// message id.
		if (resultCode == 0) {
			onSuccess(result.message);
		} else {
			onError(resultCode, result.message);
		}
	}

}
