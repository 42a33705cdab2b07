/*
 * Binds the handler to the main looper of the given activity. It adds no message handling of its
 * own.
 */
package com.dorvimex.jsas;

import android.app.Activity;
import android.os.Handler;

/**
 * 计费消息的Handler (IAPListener发送初始化结果), 运行在主线程, 消息无人读取.
 */
public class IAPHandler extends Handler {

	public IAPHandler(Activity activity) {
		super(activity.getMainLooper());
	}
}
