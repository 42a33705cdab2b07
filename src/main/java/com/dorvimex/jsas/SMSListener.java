/*
 * Callbacks for a billing outcome. The failure and cancel callbacks also carry a code.
 */
package com.dorvimex.jsas;

/**
 * 计费结果回调 (MJQYActivity.sendSMS, IAPListener.onBillingFinish).
 */
public interface SMSListener {

	void smsOK(String message);

	void smsFail(String message, int code);

	void smsCancel(String message, int code);
}
