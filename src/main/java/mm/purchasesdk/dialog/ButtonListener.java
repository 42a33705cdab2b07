/*
 * Routes clicks on the purchase dialog by view id: id 3 confirms and starts a background purchase
 * thread, id 4 reloads, and id 5 cancels.
 */
package mm.purchasesdk.dialog;

import android.os.Message;
import android.view.View;

class ButtonListener implements View.OnClickListener {

	final PurchaseDialog dialog;

	ButtonListener(PurchaseDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case 3: { 
			if (dialog.canConfirm()) {
				dialog.startConfirm();
				// The thread gets this listener, which holds the dialog in its field.
				new PurchaseThread(this).start();
				dialog.onConfirmClick(view);
			}
			break;
		}
		case 4: {
			if (dialog.canReload()) {
				dialog.reload();
			}
			break;
		}
		case 5: {
			// Cancel: reset the state and report code 222 to the handler
			PurchaseState.state = 0;
			dialog.dismiss();
			dialog.observer.setStatusCode(222);

			dialog.observer.setResult(null);
			Message message = dialog.handler.obtainMessage();
			message.what = 5;
			// The handler receives the observer itself as obj and reads the status code and null
			// result from it.
			message.obj = dialog.observer;
			message.sendToTarget();
			break;
		}
		default:
			break;
		}
	}
}
