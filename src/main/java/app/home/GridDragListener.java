/*
 * Keeps the function list and its stored order in step with a drag grid. The grid reports
 * positions that include its leading header cells, so each callback first subtracts topViewCount.
 * onMove reorders the shared list while each slot keeps its key, writes every slot's value back to
 * SharedPreferences and refreshes the adapter. onSelect marks exactly one item selected so the
 * adapter shows its delete icon.
 */
package app.home;

import android.content.SharedPreferences;

import com.drararia.westore.ui.DragGridView;

import java.util.List;

class GridDragListener implements DragGridView.OnChangeListener {

    private final FunctionGridAdapter gridAdapter;
    private final SharedPreferences preferences;
    private final List functionItems;
    // the cells above the functions: the header row of the home grid
    private final int topViewCount;

    GridDragListener(MoreFunctionFragment fragmentMore) {
        this(fragmentMore.gridAdapter, fragmentMore.preferences, fragmentMore.functionItems, 0);
    }

    GridDragListener(MainFragment fragmentMain) {
        // 3 matches the gridView.setTopViewCount(3) call in MainFragment; MoreFunctionFragment's
        // grid has no header cells, hence 0 above.
        this(fragmentMain.gridAdapter, fragmentMain.preferences, fragmentMain.functionItems, 3);
    }

    private GridDragListener(FunctionGridAdapter gridAdapter, SharedPreferences preferences, List functionItems, int topViewCount) {
        this.gridAdapter = gridAdapter;
        this.preferences = preferences;
        this.functionItems = functionItems;
        this.topViewCount = topViewCount;
    }

    @Override
    public void onMove(int fromPosition, int toPosition) {
        fromPosition -= topViewCount;
        toPosition -= topViewCount;
        // Header positions turn negative after the subtraction and are ignored, as are targets
        // past the last item.
        if (fromPosition >= 0 && toPosition >= 0 && toPosition < functionItems.size()) {
            // This is the same list as functionItems, since both fragments build the adapter over
            // it.
            List items = gridAdapter.getItems();
            // Shift the stored keys along the dragged range
            if (fromPosition > toPosition) {
                // Keys rotate inside the dragged range so that after the move below each index
                // keeps the key it had. Example: A(0x01), B(0x02), C(0x03) moved from 2 to 0 first
                // become A(0x02), B(0x03), C(0x01); moving C to index 0 then gives C(0x01),
                // A(0x02), B(0x03).
                String fkey = ((FunctionItem) items.get(toPosition)).key;
                for (int i = toPosition; i < fromPosition; i++) {
                    ((FunctionItem) items.get(i)).key = ((FunctionItem) items.get(i + 1)).key;
                }
                ((FunctionItem) items.get(fromPosition)).key = fkey;
            } else {
                String topKey = ((FunctionItem) items.get(toPosition)).key;
                for (int i = toPosition; i > fromPosition; i--) {
                    ((FunctionItem) items.get(i)).key = ((FunctionItem) items.get(i - 1)).key;
                }
                ((FunctionItem) items.get(fromPosition)).key = topKey;
            }

            FunctionItem moveItem = (FunctionItem) items.get(fromPosition);
            // The dragged item leaves delete mode once it has been moved.
            moveItem.selected = false;
            // remove(Object) takes out this item itself; add then inserts it at the target index.
            items.remove(moveItem);
            items.add(toPosition, moveItem);

            SharedPreferences.Editor editor = preferences.edit();
            // Writes each item's position value under its slot key; loadFunctions later reads that
            // value back as the function code for the slot, so this is what makes the new order
            // survive a reload.
            for (int i = 0; i < items.size(); i++) {
                FunctionItem item = (FunctionItem) items.get(i);
                editor.putInt(item.key, item.position);
            }
            // commit writes synchronously, so the stored order is complete before the grid
            // redraws.
            editor.commit();
            gridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSelect(int position) {
        // Clearing every flag first leaves at most one item selected.
        for (int i = 0; i < functionItems.size(); i++) {
            ((FunctionItem) functionItems.get(i)).selected = false;
        }
        ((FunctionItem) functionItems.get(position - topViewCount)).selected = true;
        gridAdapter.notifyDataSetChanged();
    }
}
