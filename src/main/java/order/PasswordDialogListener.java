/*
 * Connects the payment-password dialog back to PayOrderFragment by holding the amount to show and
 * sending the entered password to verification.
 */
package order;

import com.drararia.westore.AppUtils;

import api.ApiTask;

class PasswordDialogListener implements PasswordDialog.PaymentCallback {
	final PayOrderFragment owner;
	private final double amount;

	PasswordDialogListener(PayOrderFragment owner, double amount) {
		this.owner = owner;
		this.amount = amount;
	}

	@Override
	public double getAmount() {
		return amount;
	}

	@Override
	public void onPasswordEntered(String psw) {
		String password = psw;
		// The same amount is passed on so that a wrong password can reopen the dialog with it.
		AppUtils.executeTask(new ApiTask(), owner.new PayPasswordCallback(password, amount));
	}
}
