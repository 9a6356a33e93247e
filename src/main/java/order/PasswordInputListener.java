/*
 * Forwards a finished password of at least six characters to the dialog's callback, then dismisses
 * the shared dialog. Shorter or empty input, or a null callback, leaves the dialog open.
 */
package order;

import android.text.TextUtils;

import com.github.pay.GridPasswordView;

class PasswordInputListener implements GridPasswordView.OnPasswordChangedListener {
    final PasswordDialog dialog;
    
    PasswordInputListener(PasswordDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void onTextChanged(String s) {}
    
    @Override
    public void onInputFinish(String password) {
        if (!TextUtils.isEmpty(password) && password.length() >= 6 && dialog.callback != null) {
            dialog.callback.onPasswordEntered(password);
            PasswordDialog.currentDialog.dismiss();
        }
    }
}
