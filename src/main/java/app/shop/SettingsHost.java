/*
 * Base for region pickers. Subclasses hold the four level rows and implement refreshRegion. The
 * picked names are kept in public fields, and newRegionListener connects a dialog's ListView to
 * RegionPickerItemListener. RegionAdapter shows a level's JSONArray of names as a simple text
 * list. It can replace the shown names with a filtered set while keeping the full array.
 */
package app.shop;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.drararia.westore.BaseFragment;
import com.drararia.westore.ui.ConfirmDialog;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * A screen that picks a region level by level (province, city, town, area): it keeps the picked
 * names, and the rows of the levels that show them.
 */
public abstract class SettingsHost extends BaseFragment {

    /**
     * The picked names start as empty strings, not null, so they can be joined or compared before
     * any pick.
     */
    public String selectedProvince = "";
    public String selectedCity = "";
    public String selectedTown = "";
    public String selectedArea = "";
    protected View provinceList;
    protected View cityList;
    protected View townList;
    protected View areaList;

    /**
     * A level has been picked (the row of that level is given): the rows show the new names.
     */
    protected abstract void refreshRegion(View levelRow);

    /**
     * What a tap in a level's list in the dialog does: keeps the name and closes the dialog.
     */
    protected AdapterView.OnItemClickListener newRegionListener(ListView listView, RegionLevel level, ConfirmDialog dialog) {
        return new RegionPickerItemListener(this, listView, level, dialog);
    }

    public enum RegionLevel {
        PROVINCE, CITY, TOWN, AREA
    }

    /**
     * The names of one level; the list shows those that match the filter.
     */
    public static class RegionAdapter extends ArrayAdapter<String> {
        private final JSONArray regions;

        public RegionAdapter(android.content.Context context, JSONArray regions) {
            super(context, android.R.layout.simple_list_item_1);
            this.regions = regions;
            for (int i = 0; i < regions.length(); i++) {
                // Entries are added in array order, and non-string entries are added as their
                // string form.
                add(regions.optString(i));
            }
        }

        public String getRegionName(int position) {
            return getItem(position);
        }

        public JSONArray getRegions() {
            return regions;
        }

        /**
         * Replaces only the names shown. regions keeps the full list, so a filter can be undone
         * from getRegions. After a filter, getRegionName reads by position in the shown list, not
         * in regions.
         */
        public void updateItems(ArrayList<String> names) {
            clear();
            addAll(names);
        }
    }
}
