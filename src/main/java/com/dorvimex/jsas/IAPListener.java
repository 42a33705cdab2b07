/*
 * Receives purchase SDK callbacks and passes outcomes back to the host activity. The init result
 * goes to the handler as message 10000; a billing result calls the activity's smsLisner with
 * success or failure and closes its progress dialog; query and unsubscribe results are only
 * printed before the dialog closes.
 */
package com.dorvimex.jsas;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

/**
 * 监听支付情况的接口监听类 开发商应该在每一个支付点设置支付接口监听, 用来监听不同状态下的支付情况
 */
public class IAPListener implements OnPurchaseListener {

	private final String TAG = "IAPListener";

	private IAPHandler iapHandler = null;

	private MJQYActivity context = null;

	public IAPListener(Context context, IAPHandler iapHandler) {
		// The context must be an MJQYActivity, otherwise this cast throws ClassCastException; the
		// callbacks below use its listener and dialog.
		this.context = (MJQYActivity)context;
		this.iapHandler = iapHandler;
	}

	public void onAfterApply() {
	}

	public void onAfterDownload() {

	}

	public void onBeforeApply() {

	}

	public void onBeforeDownload() {
	}

	/**
	 * 初始化结束
	 * 
	 * @param code
	 */
	public void onInitFinish(int code) {
		Log.d(TAG, "Init finish, status code = " + code);
		Message message = iapHandler
				.obtainMessage(10000);
		String result = "初始化结果：" + Purchase.getReason(code);
		message.obj = result;
		message.sendToTarget();

	}

	/**
	 * 业务结束，不同的状态返回不同的代码 用户可以根据不同的状态码判断是否要继续尝试订购
	 * 
	 * @param code
	 */
	public void onBillingFinish(int code, HashMap arg1) {
		Log.d(TAG, "billing finish, status code = " + code);
		String result = "订购结果：订购成功";
		iapHandler.obtainMessage(10001);
		
		// Codes 102 and 104 count as a successful order; optional fields are appended only when
		// present and non-blank after trimming.
		if (code == 102
				|| code == 104) {
			if (null != arg1) {
				String leftDay = (String) arg1
						.get("LeftDay");
				if (null != leftDay && 0 != leftDay.trim().length()) {
					result += ",剩余时间 ： " + leftDay;
				}
				String OrderID = (String) arg1
						.get("OrderId");
				if (null != OrderID && 0 != OrderID.trim().length()) {
					result += ",OrderID ： " + OrderID;
				}

				String payCode = (String) arg1
						.get("Paycode");
				if (null != payCode && 0 != payCode.trim().length()) {
					result += ",Paycode:" + payCode;
				}
				String tradeID = (String)arg1.get("TradeID");
				if (null != tradeID && 0 != tradeID.trim().length()) {
					result += ",tradeID:" + tradeID;
				}
				
				String ordertype = (String)arg1.get("OrderType");
				if (null != ordertype && 0 != ordertype.trim().length()) {
					result += ",ORDERTYPE:" + ordertype;
				}
				// smsOK runs only when the detail map is non-null, so a success code with a null
				// map notifies no listener.
				context.smsLisner.smsOK(null);
			}
		} else {
			result = "订购结果：" + Purchase.getReason(code);
			// Any other code reports failure to the listener the activity stored in sendSMS.
			context.smsLisner.smsFail(null, 0);
		}
		context.dismissProgressDialog();
		System.out.println(result);
	}

	/**
	 * 查询结束， 返回参数为一个HashMap实例，其中存储所有已经订购商品的信息。
	 * 
	 * @param code
	 * @param arg1
	 *            商品详细信息 ,开发者可以根据商品ID判断是否已经购买该商品
	 */
	public void onQueryFinish(int code, HashMap arg1) {
		Log.d(TAG, "license finish, status code = " + code);
		iapHandler.obtainMessage(10002);
		String result = "查询成功,该商品已购买";
		// Code 101 means the item is already bought; only then are order details read from the
		// map.
		if (code == 101) {
			String leftDay = (String) arg1
					.get("LeftDay");
			if (null != leftDay && 0 != leftDay.trim().length()) {
				result += ",剩余时间 ： " + leftDay;
			}
			String OrderID = (String) arg1
					.get("OrderId");
			if (null != OrderID && 0 != OrderID.trim().length()) {
				result += ",OrderID ： " + OrderID;
			}

			String payCode = (String) arg1
					.get("Paycode");
			if (null != payCode && 0 != payCode.trim().length()) {
				result += ",Paycode:" + payCode;
			}
		} else {
			result = "查询结果：" + Purchase.getReason(code);

		}
		System.out.println(result);
		context.dismissProgressDialog();
	}

	/**
	 * 退订结束
	 * 
	 * @param code
	 */
	public void onUnsubscribeFinish(int code) {
		String result = "退订结果：" + Purchase.getReason(code);
		System.out.println(result);
		context.dismissProgressDialog();
	}
}
