/*
 * Handles an item click in the member list by returning that member to the calling activity. The
 * adapter's item at the clicked position is turned into JSON text and put in the result intent
 * under the EXTRA_DATA key. The activity then finishes with RESULT_OK.
 */
package order;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import org.json.JSONObject;

class MemberSearchItemClickListener implements AdapterView.OnItemClickListener {
    final MemberSearchFragment parent;

    MemberSearchItemClickListener(MemberSearchFragment parent) {
        this.parent = parent;
    }

    @Override
    public void onItemClick(AdapterView parent_, View view, int position, long l) {
        JSONObject item = (JSONObject) parent.adapter.getItem(position);
        Intent i = new Intent();
        i.putExtra("com.drararia.westore.EXTRA_DATA", item.toString());
        // Returns the member and closes the search, as the row click in MemberAdapter does.
        parent.activity.setResult(Activity.RESULT_OK, i);
        parent.activity.finish();
    }
}
