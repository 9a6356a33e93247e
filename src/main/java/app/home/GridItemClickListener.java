/*
 * Handles a tap on a function cell: while any item is selected the tap only clears every selection
 * and redraws; otherwise the item from the view's tag goes to the adapter's action listener, if
 * one is set.
 */
package app.home;

import android.view.View;

class GridItemClickListener implements View.OnClickListener {
    final FunctionGridAdapter adapter;

    GridItemClickListener(FunctionGridAdapter gridAdapter) {
        adapter = gridAdapter;
    }

    @Override
    public void onClick(View v) {
        FunctionItem item = (FunctionItem) v.getTag();
        if (adapter.hasSelectedItem(adapter.items)) {
            for (int i = 0; i < adapter.items.size(); i++) {
                ((FunctionItem) adapter.items.get(i)).selected = false;
            }
            adapter.notifyDataSetChanged();
        } else if (adapter.actionListener != null) {
            adapter.actionListener.onItemClick(v, item);
        }
    }
}
