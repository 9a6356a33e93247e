/*
 * Lets the user choose a delivery option from a list passed in by the caller. onCreate parses the
 * intent's JSON array extra into expressList. initView builds a full-size ListView in code and
 * uses it as the root view. ExpressAdapter renders each object's name, money and HTML detail, and
 * onItemClick returns the chosen object as a JSON string with RESULT_OK.
 */
package com.drararia.westore.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.Xiyoums.R;
import com.drararia.westore.AppUtils;
import com.drararia.westore.BaseFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 快递公司选择
 */
public class ExpressChooserFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private ListView listView;

    private class ExpressAdapter extends BaseAdapter {

	@Override
	public Object getItem(int position) {
	    return getJsonItem(position);
	}

	@Override
	public int getCount() {
	    return expressList.size();
	}

	public JSONObject getJsonItem(int position) {
	    return (JSONObject) expressList.get(position);
	}

	@Override
	public long getItemId(int position) {
	    return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    // Text size is set only when a row is first inflated; recycled rows keep it.
	    if (null == convertView) {
		convertView = activity.getLayoutInflater().inflate(R.layout.simple_list_item2, null);
		((TextView) convertView.findViewById(android.R.id.text1)).setTextSize(18);
	    }

	    // Both branches are needed because a recycled view may come from row 0, so view1 must be
	    // hidden again for other rows.
	    if (0 == position) {
		convertView.findViewById(R.id.view1).setVisibility(View.VISIBLE);
	    } else {
		convertView.findViewById(R.id.view1).setVisibility(View.GONE);
	    }

	    // optString returns an empty string for missing keys. With dt_name "Fast" and money "8"
	    // the first line reads "Fast(￥8)"; detail is rendered as HTML.
	    JSONObject data = getJsonItem(position);

	    ((TextView) convertView.findViewById(android.R.id.text1)).setText(AppUtils.concat(data.optString("dt_name"), "(￥", data.optString("money"), ")"));
	    ((TextView) convertView.findViewById(android.R.id.text2)).setText(Html.fromHtml(data.optString("detail")));
	    return convertView;
	}

    }

    /**
     * Holds the JSONObject entries from the intent. It is filled in onCreate, before initView
     * creates the adapter that reads it.
     */
    private ArrayList expressList = new ArrayList();

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	Intent intent = activity.getIntent();
	try {
	    String paratm = intent.getStringExtra("com.drararia.westore.EXTRA_VALUE");
	    JSONArray plugs = new JSONArray(paratm);
	    // An empty array leaves the list empty and the activity open. A missing extra or invalid
	    // JSON throws, and the catch finishes the activity instead.
	    if (null != plugs && 0 < plugs.length()) {
		for (int i = 0, count = plugs.length(); i < count; ++i) {
		    expressList.add(plugs.getJSONObject(i));
		}
		return;
	    }
	} catch (Exception e) {
	    activity.finish();
	}
    }

    @Override
    public void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	titleBar.setTitle(R.string.confirm_order_express);
	listView = new ListView(activity);
	listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	listView.setAdapter(new ExpressAdapter());
	listView.setOnItemClickListener(this);
	rootView = listView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	Intent intent = new Intent();
	// The whole object is sent back as its JSON string, not just the name.
	intent.putExtra("com.drararia.westore.EXTRA_DATA", expressList.get(position).toString());
	activity.setResult(Activity.RESULT_OK, intent);
	activity.finish();
    }

}
