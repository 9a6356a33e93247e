package order;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drararia.westore.ui.ConfirmDialog;

class ListItemClickListener implements AdapterView.OnItemClickListener {

	final SettingsHost adapter;
	private final ListView listView;
	private final ConfirmDialog popup;

	ListItemClickListener(SettingsHost adapter,
			ListView listView, ConfirmDialog popup) {
		this.adapter = adapter;
		this.listView = listView;
		this.popup = popup;
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		SettingsHost.AddressListAdapter adapter2 = (SettingsHost.AddressListAdapter) listView
				.getAdapter();
		popup.dismiss();
	}

}
