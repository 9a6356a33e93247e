/*
 * Single selection over the shared class list: every row's isSelect flag is rewritten, and it is
 * true only for the row this listener was made for. The fragment's selectedClassIndex follows that
 * row.
 */
package app.goods;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A tap on a class in the class dialog of the goods manage screen selects that class alone.
 */
class ClassSelectClickListener implements View.OnClickListener {
    final GoodsManageFragment.ClassListAdapter adapter;
    private final JSONObject info;

    ClassSelectClickListener(GoodsManageFragment.ClassListAdapter adapter, JSONObject info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        try {
            // Rows are compared by identity. indexOf below also uses identity, since JSONObject
            // does not override equals, and it gives -1 if info is no longer in the list.
            for (Object item : adapter.fragment.classList) {
                ((JSONObject) item).put("isSelect", item == info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapter.fragment.selectedClassIndex = adapter.fragment.classList.indexOf(info);
        adapter.notifyDataSetChanged();
    }
}
