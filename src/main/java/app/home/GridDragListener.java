package app.home;

import android.content.SharedPreferences;

import com.drararia.westore.ui.DragGridView;

import java.util.List;

class GridDragListener implements DragGridView.OnChangeListener {

    final MoreFunctionFragment fragment;

    GridDragListener(MoreFunctionFragment fragmentMore) {
        fragment = fragmentMore;
    }

    @Override
    public void onMove(int fromPosition, int toPosition) {
        if (fromPosition >= 0 && toPosition >= 0) {
            List items = this.fragment.gridAdapter.getItems();
            // Shift the stored keys along the dragged range
            if (fromPosition > toPosition) {
                String fkey = ((FunctionItem) items.get(toPosition - 3)).key;
                for (int i = toPosition; i < fromPosition; i++) {
                    ((FunctionItem) items.get(i - 3)).key = ((FunctionItem) items.get((i + 1) - 3)).key;
                }
                ((FunctionItem) items.get(fromPosition - 3)).key = fkey;
            } else {
                String topKey = ((FunctionItem) items.get(toPosition - 3)).key;
                for (int i = toPosition; i > fromPosition; i--) {
                    ((FunctionItem) items.get(i - 3)).key = ((FunctionItem) items.get((i - 1) - 3)).key;
                }
                ((FunctionItem) items.get(fromPosition - 3)).key = topKey;
                ((FunctionItem) items.get(fromPosition - 3)).key = topKey;
            }

            FunctionItem moveItem = (FunctionItem) items.get(fromPosition);
            moveItem.selected = false;
            items.remove(moveItem);
            items.add(toPosition, moveItem);

            SharedPreferences.Editor editor = fragment.preferences.edit();
            for (int i = 0; i < items.size(); i++) {
                FunctionItem item = (FunctionItem) items.get(i);
                editor.putInt(item.key, item.position);
            }
            editor.commit();
            fragment.gridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSelect(int position) {
        for (int i = 0; i < fragment.functionItems.size(); i++) {
            ((FunctionItem) fragment.functionItems.get(i)).selected = false;
        }
        ((FunctionItem) fragment.functionItems.get(position)).selected = true;
        fragment.gridAdapter.notifyDataSetChanged();
    }
}
