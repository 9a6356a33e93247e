/*
 * Closes the shared PasswordDialog.currentDialog on click; the dialog passed in is only stored.
 */
package order;

import android.view.View;

class DialogCloseListener implements View.OnClickListener {
    final PasswordDialog dialog;
    
    DialogCloseListener(PasswordDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View view) {
        PasswordDialog.currentDialog.dismiss();
    }
}
