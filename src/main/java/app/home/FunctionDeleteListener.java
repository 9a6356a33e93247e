/*
 * Removes the cell at its bound position from the adapter's items. Then, if an action listener is
 * set, it hands the listener the removed item and the adapter's preferences.
 */
package app.home;

import android.view.View;

/**
 * The delete mark of a selected cell: takes the function out of the grid and its slot.
 */
class FunctionDeleteListener implements View.OnClickListener {
    final FunctionGridAdapter adapter;
    private final int position;

    FunctionDeleteListener(FunctionGridAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        FunctionItem item = (FunctionItem) adapter.items.get(position);
        adapter.items.remove(position);
        // The list has already changed when the listener runs, and the adapter is not notified
        // here.
        if (adapter.actionListener != null) {
            adapter.actionListener.onItemDelete(item, adapter.preferences);
        }
    }
}
