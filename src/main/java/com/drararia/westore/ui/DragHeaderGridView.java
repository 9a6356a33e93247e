/*
 * Keeps its own header list and, once any header exists, gives the grid a HeaderAdapter wrapping
 * the caller's adapter. For each header the wrapper puts a row of columns cells before the real
 * items. The row's first cell returns the header's FullWidthLayout holder and the others return
 * invisible spacers. Later positions are shifted down and passed to the wrapped adapter, whose
 * change notices are forwarded.
 */
package com.drararia.westore.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A drag grid with header views above its cells. Each header takes a whole row: its first cell
 * holds the header at the grid's full width and the other cells of the row stay empty.
 */
public class DragHeaderGridView extends DragGridView {

    private final List<View> headers = new ArrayList<View>();
    /**
     * Parallel to headers: holders.get(i) holds headers.get(i).
     */
    private final List<FullWidthLayout> holders = new ArrayList<FullWidthLayout>();
    private ListAdapter adapter;
    /**
     * Kept at least 1, so the divisions and remainders on positions never divide by zero.
     */
    private int columns = 1;

    public DragHeaderGridView(Context context) {
        super(context);
    }

    public DragHeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View view) {
        headers.add(view);
        FullWidthLayout holder = new FullWidthLayout(getContext());
        holder.addView(view);
        holders.add(holder);
        // A header added after setAdapter rewraps the current adapter, so the grid's count
        // includes the new row.
        if (adapter != null) {
            super.setAdapter(new HeaderAdapter(adapter));
        }
    }

    @Override
    public void setNumColumns(int numColumns) {
        columns = Math.max(1, numColumns);
        super.setNumColumns(numColumns);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        // With no headers the caller's adapter is used as it is; it is wrapped only once a header
        // exists.
        super.setAdapter(headers.isEmpty() ? adapter : new HeaderAdapter(adapter));
    }

    private int headerCells() {
        // Example: 2 headers and 3 columns give 6 header cells, so grid position 7 is the wrapped
        // adapter's item 1.
        return headers.size() * columns;
    }

    /**
     * Holds a header and measures it at the width of the whole grid.
     */
    private class FullWidthLayout extends FrameLayout {

        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The width is the grid's own, minus this holder's padding, and a negative result is
            // clamped to 0.
            int width = DragHeaderGridView.this.getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY), heightMeasureSpec);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            View child = getChildAt(0);
            if (child != null) {
                child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
            }
        }
    }

    private class HeaderAdapter extends BaseAdapter {
        private final ListAdapter wrapped;

        HeaderAdapter(ListAdapter wrapped) {
            this.wrapped = wrapped;
            wrapped.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return headerCells() + wrapped.getCount();
        }

        @Override
        public Object getItem(int position) {
            return position < headerCells() ? null : wrapped.getItem(position - headerCells());
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Wrapped types keep their numbers 0 to n-1, and spacers use n+1, which must stay
            // below this count, hence the 2 extra. Header holders report IGNORE_ITEM_VIEW_TYPE, so
            // the grid does not recycle them into other cells.
            return wrapped.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headerCells()) {
                return position % columns == 0 ? IGNORE_ITEM_VIEW_TYPE : wrapped.getViewTypeCount() + 1;
            }
            return wrapped.getItemViewType(position - headerCells());
        }

        @Override
        public boolean isEnabled(int position) {
            // Header cells are disabled, so they take no item clicks.
            return position >= headerCells() && wrapped.isEnabled(position - headerCells());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position >= headerCells()) {
                return wrapped.getView(position - headerCells(), convertView, parent);
            }
            // Example with 3 columns: position 4 belongs to header 4 / 3 = 1 and, since 4 % 3 is
            // 1, gets a spacer.
            View header = headers.get(position / columns);
            if (position % columns == 0) {
                return holders.get(position / columns);
            }
            View empty = convertView != null ? convertView : new View(parent.getContext());
            empty.setVisibility(INVISIBLE);
            // The spacer copies the header's height from its last measure so the row matches it;
            // before the header is first measured this is 0.
            empty.setMinimumHeight(header.getMeasuredHeight());
            return empty;
        }
    }
}
