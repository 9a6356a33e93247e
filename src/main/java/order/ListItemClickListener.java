/*
 * Closes the given ConfirmDialog when any row of the list is tapped, whatever its position or id.
 */
package order;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drararia.westore.ui.ConfirmDialog;

class ListItemClickListener implements AdapterView.OnItemClickListener {

	final SettingsHost dialog;
	private final ListView listView;
	private final ConfirmDialog popup;

	ListItemClickListener(SettingsHost dialog,
			ListView listView, ConfirmDialog popup) {
		this.dialog = dialog;
		this.listView = listView;
		this.popup = popup;
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		// Only the popup is closed here; the host's own dialog is left open.
		popup.dismiss();
	}

}
