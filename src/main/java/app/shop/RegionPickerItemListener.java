/*
 * Handles a tap in a region list dialog. It stores the tapped name at the dialog's level in the
 * host's selection and clears every finer level. It then has the host refresh with that level's
 * list and closes the dialog. Province, city, town and area form a chain, so choosing a new city
 * drops the town and area picked under the old one.
 */
package app.shop;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drararia.westore.ui.ConfirmDialog;

class RegionPickerItemListener implements AdapterView.OnItemClickListener {
    final SettingsHost host;
    private final ListView listView;
    private final SettingsHost.RegionLevel regionLevel;
    private final ConfirmDialog dialog;

    RegionPickerItemListener(SettingsHost settingsHost, ListView listView, SettingsHost.RegionLevel regionLevel, ConfirmDialog dialog) {
        this.host = settingsHost;
        this.listView = listView;
        this.regionLevel = regionLevel;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        SettingsHost.RegionAdapter adapter = (SettingsHost.RegionAdapter) this.listView.getAdapter();
        // For example, tapping a city at position 2 sets selectedCity to that row's name and
        // blanks town and area. The province is kept, and the host refreshes with cityList.
        if (this.regionLevel == SettingsHost.RegionLevel.PROVINCE) {
            this.host.selectedProvince = adapter.getRegionName(position);
            this.host.selectedCity = "";
            this.host.selectedTown = "";
            this.host.selectedArea = "";
            this.host.refreshRegion(this.host.provinceList);
        } else if (this.regionLevel == SettingsHost.RegionLevel.CITY) {
            this.host.selectedCity = adapter.getRegionName(position);
            this.host.selectedTown = "";
            this.host.selectedArea = "";
            this.host.refreshRegion(this.host.cityList);
        } else if (this.regionLevel == SettingsHost.RegionLevel.TOWN) {
            this.host.selectedTown = adapter.getRegionName(position);
            this.host.selectedArea = "";
            this.host.refreshRegion(this.host.townList);
        } else if (this.regionLevel == SettingsHost.RegionLevel.AREA) {
            this.host.selectedArea = adapter.getRegionName(position);
            this.host.refreshRegion(this.host.areaList);
        }
        // This runs for every level, including a level that matches no branch.
        this.dialog.dismiss();
    }
}
