/*
 * Lets the user choose a region one level at a time. The regions.json asset is parsed into nested
 * objects (province, then city, then town, then an array of areas). Tapping a level's row opens a
 * dialog that lists the names under the choices made so far, above a search box. The selections
 * themselves are held by the parent. After each change refreshRegion relabels the four rows and
 * sets the joined choice as the activity result.
 */
package com.drararia.westore.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.Xiyoums.R;
import com.drararia.westore.ui.ConfirmDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.shop.SettingsHost;

/**
 * The region picker: province, city, town and area, each picked from a list that the search box
 * filters. The region picked so far goes back as EXTRA_VALUE ("广东省 深圳市 南山区 粤海街道").
 */
public class AddressFragment extends SettingsHost {

    SettingsHost.RegionAdapter regionAdapter;
    /**
     * The levels above the one being chosen, rebuilt by each pick() call.
     */
    final List<String> selectedRegions = new ArrayList<String>();
    EditText searchEdit;
    private ConfirmDialog regionDialog;
    /**
     * Province names map to city objects, city names to town objects, and town names to arrays of
     * areas, as onClick walks it.
     */
    private JSONObject regions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle(R.string.address_picker_title);
        try {
            // Reads the whole asset at once. Any failure leaves an empty object, so every list
            // opens empty.
            InputStream in = activity.getAssets().open("regions.json");
            byte[] data = new byte[in.available()];
            in.read(data);
            in.close();
            regions = new JSONObject(new String(data, "UTF-8"));
        } catch (Exception e) {
            regions = new JSONObject();
        }
    }

    @Override
    public void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_address_picker, null);
        provinceList = findViewById(R.id.address_picker_province);
        cityList = findViewById(R.id.address_picker_city);
        townList = findViewById(R.id.address_picker_town);
        areaList = findViewById(R.id.address_picker_area);
        for (View row : new View[]{provinceList, cityList, townList, areaList}) {
            row.setOnClickListener(this);
        }
        findViewById(R.id.address_picker_finish).setOnClickListener(new FinishOnClickListener(this));
        // Labels the rows at start, before anything is chosen.
        refreshRegion(provinceList);
    }

    @Override
    public void onClick(View v) {
        if (v == provinceList) {
            pick(RegionLevel.PROVINCE, names(regions));
        } else if (v == cityList && selectedProvince.length() > 0) {
            pick(RegionLevel.CITY, names(regions.optJSONObject(selectedProvince)));
        } else if (v == townList && selectedCity.length() > 0) {
            pick(RegionLevel.TOWN, names(regions.optJSONObject(selectedProvince).optJSONObject(selectedCity)));
        } else if (v == areaList && selectedTown.length() > 0) {
            JSONArray areas = regions.optJSONObject(selectedProvince).optJSONObject(selectedCity).optJSONArray(selectedTown);
            // A town without an area array opens an empty list.
            pick(RegionLevel.AREA, areas == null ? new JSONArray() : areas);
        } else {
            super.onClick(v);
        }
    }

    /**
     * Lists the keys of one level, the names shown for picking. A null level gives an empty array.
     */
    private static JSONArray names(JSONObject level) {
        JSONArray names = new JSONArray();
        if (level != null) {
            for (Iterator<String> keys = level.keys(); keys.hasNext(); ) {
                names.put(keys.next());
            }
        }
        return names;
    }

    /**
     * Opens the list of one level, with the search box over it.
     */
    private void pick(RegionLevel level, JSONArray names) {
        selectedRegions.clear();
        String[] picked = {selectedProvince, selectedCity, selectedTown};
        // level.ordinal() is how many leading entries of province, city and town are copied.
        // picked has three entries, so the ordinal must stay at most 3.
        for (int i = 0; i < level.ordinal(); i++) {
            selectedRegions.add(picked[i]);
        }
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        searchEdit = new EditText(activity);
        searchEdit.setId(R.id.address_picker_search);
        searchEdit.setHint(level == RegionLevel.AREA ? R.string.zone : R.string.search);
        ListView list = new ListView(activity);
        list.setId(R.id.address_picker_list);
        regionAdapter = new SettingsHost.RegionAdapter(activity, names);
        list.setAdapter(regionAdapter);
        content.addView(searchEdit);
        content.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                getResources().getDisplayMetrics().heightPixels / 2));
        searchEdit.addTextChangedListener(new AddressFilterWatcher(this));
        regionDialog = new ConfirmDialog(activity).setContentView(content).setCancelable(true);
        // The item listener gets the list, the level and this dialog, so a choice can close the
        // dialog it came from.
        list.setOnItemClickListener(newRegionListener(list, level, regionDialog));
        regionDialog.show();
    }

    /**
     * Whether a level's list is open.
     */
    boolean isEditing() {
        // False before any list has been opened, and after the dialog is dismissed.
        return regionDialog != null && regionDialog.getDialog().isShowing();
    }

    @Override
    protected void refreshRegion(View levelRow) {
        setRow(provinceList, R.string.address_picker_province, selectedProvince);
        setRow(cityList, R.string.address_picker_city, selectedCity);
        setRow(townList, R.string.address_picker_town, selectedTown);
        setRow(areaList, R.string.address_picker_area, selectedArea);
        // Empty levels leave spaces that trim removes at the end. For example, only 广东省 chosen
        // gives "广东省   " and then "广东省". Empty levels in the middle still leave doubled spaces.
        String area = TextUtils.join(" ", new String[]{selectedProvince, selectedCity, selectedTown, selectedArea}).trim();
        // With nothing chosen no result is set, so the caller gets the activity's default result.
        if (area.length() > 0) {
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("com.drararia.westore.EXTRA_VALUE", area));
        }
    }

    /**
     * The row views must be TextViews, because the label and value are written into them as text.
     */
    private void setRow(View row, int label, String value) {
        ((TextView) row).setText(getString(label) + "  " + value);
    }
}
