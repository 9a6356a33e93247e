/*
 * Opens the class edit screen through AgentActivity and passes the tapped class row as a JSON
 * string extra. Only position is read, which lets MenuItemClickListener call this with null views.
 */
package app.goods;

import android.view.View;
import android.widget.AdapterView;

import com.drararia.westore.activity.AgentActivity;

/**
 * A tap on a class opens it for editing (its name and its goods).
 */
class ClassItemClickHandler implements AdapterView.OnItemClickListener {
	final GoodsClassFragment fragment;

	ClassItemClickHandler(GoodsClassFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		fragment.startActivity(AgentActivity.newIntent(fragment.activity, AgentActivity.FRAGMENT_EDIT_GOODS_CLASS)
				.putExtra("com.drararia.westore.EXTRA_DATA", fragment.classList.get(position).toString()));
	}
}
