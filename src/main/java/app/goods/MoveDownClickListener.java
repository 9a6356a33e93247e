/*
 * Swaps the class with the next one in the shared list and redraws. It must not be bound to the
 * last row, where position + 1 is past the end and Collections.swap throws.
 */
package app.goods;

import android.view.View;

import java.util.Collections;

/**
 * Moves a class one place down in edit mode; the order is sent when it is saved.
 */
class MoveDownClickListener implements View.OnClickListener {
	final GoodsClassFragment.ClassAdapter adapter;
	private final int position;

	MoveDownClickListener(GoodsClassFragment.ClassAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		Collections.swap(adapter.fragment.classList, position, position + 1);
		adapter.notifyDataSetChanged();
	}
}
