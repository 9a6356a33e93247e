/*
 * Builds a dimmed overlay that holds a three-column grid of share targets and stays hidden until
 * show(). Tapping the dim area hides it. Tapping a target hides it and hands the tap to a
 * ShareItemClickListener built on this view. That listener gets the target from the cell's tag and
 * the content from the ShareProvider getters. Those getters read the ShareDataSource that the
 * screen sets, so setDataSource must come before any tap.
 */
package com.drararia.westore.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Xiyoums.R;
import com.drararia.westore.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.share.ShareItemClickListener;

/**
 * The share panel: hidden until show(), then a grid of share targets over the screen. A tap
 * shares what the data source gives (through ShareItemClickListener) and closes the panel.
 */
public class ShareView extends LinearLayout implements ShareProvider {

    /**
     * NAMES and TYPES are parallel arrays: index i of one belongs with index i of the other, so
     * they must keep the same length and order.
     */
    private static final String[] NAMES = {"微信", "朋友圈", "QQ空间", "QQ", "复制链接", "发短信"};
    private static final int[] TYPES = {256, 257, 259, 260, 261, 262};

    private ShareDataSource dataSource;

    public ShareView(Context context) {
        this(context, null);
    }

    public ShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.BOTTOM);
        // A half-transparent black backdrop; with bottom gravity the grid sits at the bottom over
        // the dimmed screen.
        setBackgroundColor(0x80000000);
        setVisibility(GONE);
        // A tap on the backdrop outside the grid closes the panel without sharing anything.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
            }
        });
        GridView grid = new GridView(context);
        grid.setNumColumns(3);
        grid.setBackgroundColor(Color.WHITE);
        grid.setAdapter(new TargetAdapter(NAMES, TYPES));
        // Built once, with this view as its source of share content.
        final ShareItemClickListener shareListener = new ShareItemClickListener(this);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The panel is hidden first, so it is already closed when the share runs.
                setVisibility(GONE);
                shareListener.onItemClick(parent, view, position, id);
            }
        });
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Must be called before any target is tapped, because every ShareProvider getter dereferences
     * this source without a null check.
     */
    public void setDataSource(ShareDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public String getShareText() {
        // The data source's title is used as the share text.
        return dataSource.getShareTitle();
    }

    @Override
    public String getBigImageUrl() {
        return dataSource.getShareImageUrl();
    }

    @Override
    public String getShareUrl() {
        return dataSource.getShareUrl();
    }

    @Override
    public String getShareImageUrl() {
        // Prefers getShareImagePath and falls back to getShareImage when it is null; a source that
        // overrides neither yields null.
        return dataSource.getShareImagePath() != null ? dataSource.getShareImagePath() : dataSource.getShareImage();
    }

    @Override
    public void showShareSuccess(String shareName) {
        // Formats the target's name into the share_success string and shows it as a toast.
        AppUtils.showToast(getContext(), getContext().getString(R.string.share_success, shareName));
    }

    /**
     * Share targets by name and type, each view tagged with its {name, type} under
     * R.id.good_class_bar, as ShareItemClickListener reads it.
     */
    public static class TargetAdapter extends BaseAdapter {
        private final String[] names;
        private final int[] types;

        /**
         * The arrays are kept by reference, and each position indexes both, so types must be at
         * least as long as names.
         */
        public TargetAdapter(String[] names, int[] types) {
            this.names = names;
            this.types = types;
        }

        @Override
        public int getCount() {
            return names.length;
        }

        @Override
        public Object getItem(int position) {
            return names[position];
        }

        @Override
        public long getItemId(int position) {
            // The item id is the share type, so an item-click listener can read the type from its
            // id argument.
            return types[position];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored, so every call builds a new cell.
            TextView item = new TextView(parent.getContext());
            item.setGravity(Gravity.CENTER);
            item.setMinHeight(AppUtils.dpToPx(parent.getContext(), 64));
            item.setText(names[position]);
            try {
                // put fails only on a null key, which cannot happen here, so the checked exception
                // is rethrown unchecked.
                item.setTag(R.id.good_class_bar, new JSONObject().put("name", names[position]).put("type", types[position]));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return item;
        }
    }

    /**
     * What the screen showing the panel gives to share; each screen gives what it has.
     */
    public interface ShareDataSource {

        String getShareTitle();

        String getShareUrl();

        /**
         * The defaults let a screen override only what it has; anything it leaves unset reads as
         * null.
         */
        default String getShareDesc() {
            return null;
        }

        /**
         * A local image file.
         */
        default String getShareImage() {
            return null;
        }

        /**
         * A local image file.
         */
        default String getShareImagePath() {
            return null;
        }

        default String getShareImageUrl() {
            return null;
        }
    }
}
