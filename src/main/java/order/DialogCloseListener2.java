/*
 * Dismisses the host SettingsHost's dialog when the attached view is clicked; the view itself is
 * ignored.
 */
package order;

import android.view.View;

class DialogCloseListener2 implements View.OnClickListener {

    final SettingsHost dialog;

    DialogCloseListener2(SettingsHost dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dialog.dismiss();
    }

}
