/*
 * Renders the function shortcuts as grid cells and turns taps on them into callbacks. It reads a
 * List of FunctionItem objects owned by the fragment that built it, showing one cell per item plus
 * a trailing more cell while fewer than nine are present. Each cell's layout and delete icon carry
 * their FunctionItem as a tag, which the click and delete listeners read back before calling the
 * OnItemActionListener the fragment installed. An item's selected flag, set during
 * drag-and-select, switches its cell to a grey background with a visible delete icon.
 */
package app.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Xiyoums.R;

import java.util.List;

public class FunctionGridAdapter extends BaseAdapter {
    Context context;
    /**
     * The same list instance the owning fragment and GridDragListener change in place; the
     * constructor keeps the reference, so their changes show after a notify call.
     */
    List items;
    OnItemActionListener actionListener;
    /**
     * Reused across getView calls and only meaningful for the cell currently being bound.
     */
    private ViewHolder holder;
    SharedPreferences preferences;

    /**
     * Implemented by both fragments; onItemDelete passes the SharedPreferences so the callee can
     * write the hidden state for the item's slot key.
     */
    public interface OnItemActionListener {
        void onItemClick(View v, FunctionItem fitem);
        void onItemDelete(FunctionItem fitem, SharedPreferences preferences);
    }

    public FunctionGridAdapter(Context context, List items, SharedPreferences preferences) {
        this.context = context;
        this.items = items;
        this.preferences = preferences;
    }

    public List getItems() {
        return items;
    }

    @Override
    public int getCount() {
        int itemSize = items.size();
        // One extra cell for the "more" entry while fewer than nine functions are shown
        if (itemSize < 9) {
            // For example seven items give eight cells, and the cell at position 7 becomes the
            // more cell in getView.
            return itemSize + 1;
        }
        return itemSize;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return ((FunctionItem) items.get(position)).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views already carry their ViewHolder as the tag, so the findViewById lookups
        // run only when a cell is first inflated.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_main_grid_function, null);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.ll_main_funct);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_main_funct_icon);
            holder.addView = (ImageView) convertView.findViewById(R.id.iv_main_add);
            holder.deleteView = (ImageView) convertView.findViewById(R.id.iv_main_delect);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_main_funct_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // This is exactly the extra cell getCount added: it exists only below nine items and sits
        // at index items.size().
        if (items.size() < 9 && position == items.size()) {
            holder.deleteView.setVisibility(View.GONE);
            holder.iconView.setImageResource(R.drawable.more_item);
            holder.nameView.setText("更多");
            holder.layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.layout.setOnClickListener(new MoreClickListener(this));
        } else {
            holder.nameView.setVisibility(View.VISIBLE);
            FunctionItem localFunctionItem = (FunctionItem) items.get(position);
            // Both branches set the background and the delete icon, so a recycled view never keeps
            // the state of the item it showed before.
            if (localFunctionItem.selected) {
                holder.deleteView.setVisibility(View.VISIBLE);
                holder.layout.setBackgroundColor(Color.parseColor("#F5F5F5"));
            } else {
                holder.layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                holder.deleteView.setVisibility(View.GONE);
            }
            holder.iconView.setImageResource(localFunctionItem.iconRes);
            holder.nameView.setText(localFunctionItem.title);
            // These tags are how GridItemClickListener and the delete listener learn which item a
            // tapped view belongs to.
            holder.layout.setTag(localFunctionItem);
            holder.deleteView.setTag(localFunctionItem);
            holder.deleteView.setOnClickListener(new FunctionDeleteListener(this, position));
            holder.layout.setOnClickListener(new GridItemClickListener(this));
        }
        return convertView;
    }

    private class ViewHolder {
        public LinearLayout layout;
        public ImageView iconView;
        public ImageView addView;
        public ImageView deleteView;
        public TextView nameView;
    }

    public void setActionListener(OnItemActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Stops at the first selected item; an empty list yields false.
     */
    boolean hasSelectedItem(List items) {
        boolean hasSeletedItem = false;
        for (int i = 0; i < items.size(); i++) {
            FunctionItem item = ((FunctionItem) items.get(i));
            if (item.selected) {
                hasSeletedItem = true;
                break;
            }
        }
        return hasSeletedItem;
    }
}
