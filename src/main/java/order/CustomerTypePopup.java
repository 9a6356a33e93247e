/*
 * Shows the member levels in a focusable, full-width popup list and hands a tapped level to the
 * listener. The listener owns the selection: each row asks it for the selected level while
 * drawing, and a tap stores the level there before the popup closes. refresh redraws the rows
 * after the caller changes the level list or the selection.
 */
package order;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.List;

/**
 * A drop-down of the member levels; the selected one is marked, and a tap selects a level and
 * closes the list.
 */
public class CustomerTypePopup extends PopupWindow {

    private final OnMemberSelectListener listener;
    private final List<JSONObject> levels;
    private final ArrayAdapter<JSONObject> adapter;

    public CustomerTypePopup(Activity activity, OnMemberSelectListener listener, List<JSONObject> levels) {
        // The final true makes the popup focusable, so it takes touch and key input while shown.
        super(new ListView(activity), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.listener = listener;
        this.levels = levels;
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        // The adapter wraps the caller's list itself, so later changes to that list appear once
        // refresh is called.
        adapter = new ArrayAdapter<JSONObject>(activity, android.R.layout.simple_list_item_1, levels) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                JSONObject level = getItem(position);
                view.setText(level.optString("name"));
                // Selection compares by identity (==), so an equal but separate JSONObject is not
                // marked; the listener must return an object from this same list.
                view.setSelected(level == CustomerTypePopup.this.listener.getSelectedMember());
                // Text colour follows the selected state set just above.
                view.setTextColor(view.isSelected() ? 0xFFE8403A : 0xFF333333);
                return view;
            }
        };
        ListView list = (ListView) getContentView();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The level is handed over before dismiss, so the listener already holds it when
                // the popup closes.
                CustomerTypePopup.this.listener.setSelectedMember(CustomerTypePopup.this.levels.get(position));
                dismiss();
            }
        });
    }

    /**
     * Shows the levels as they are now.
     */
    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Implemented by the popup's owner, which holds the selected level the rows compare against.
     */
    public interface OnMemberSelectListener {

        JSONObject getSelectedMember();

        void setSelectedMember(JSONObject member);
    }
}
