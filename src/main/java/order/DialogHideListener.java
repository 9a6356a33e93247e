/*
 * Dismisses the host SettingsHost's dialog when the attached view is clicked; the view itself is
 * ignored.
 */
package order;

import android.view.View;

class DialogHideListener implements View.OnClickListener {

    final SettingsHost dialog;

    DialogHideListener(SettingsHost dialog ) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dialog.dismiss();
    }

}
