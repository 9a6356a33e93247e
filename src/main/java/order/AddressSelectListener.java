/*
 * Reads the addr_id of the host's current address object when clicked, then runs a new API task
 * with the host's AddressCallback built for that id.
 */
package order;

import android.view.View;

import com.drararia.westore.AppUtils;

import api.ApiTask;

class AddressSelectListener implements View.OnClickListener {

    final SettingsHost dialog;

    AddressSelectListener(SettingsHost dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        String addr_id = dialog.address.optString("addr_id");
        AppUtils.executeTask(new ApiTask(), dialog.new AddressCallback(addr_id));
    }

}
