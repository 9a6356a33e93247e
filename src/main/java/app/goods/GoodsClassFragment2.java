/*
 * Shows a goods browser by category. On resume it fetches every category and splits them into
 * top-level ones and children grouped by parent id. The top-level categories fill a horizontal tab
 * bar in the title bar. The selected category and its children fill a grid in the list header.
 * Then the first page of goods for that category is requested into the pull-to-refresh list. The
 * fields `categories`, `goods`, `childCategories` and `loadedItems` are shared state read by the
 * three adapters, so each change must be followed by `notifyDataSetChanged` on the matching
 * adapter. `initView` must run before `onResume`, because the callbacks use the adapters it
 * creates.
 */
package app.goods;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Xiyoums.R;
import com.drararia.westore.AgentApplication;
import com.drararia.westore.AppUtils;
import com.drararia.westore.BaseFragment;
import com.drararia.westore.activity.AgentActivity;
import com.drararia.westore.ui.HorizontalListView;
import com.drararia.westore.ui.MyGridView;
import com.drararia.westore.ui.pulltorefresh.lib.PullToRefreshListView;

import api.ApiCallback;
import api.ApiRequest;
import api.ApiTask;
import image.ImageLoader2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsClassFragment2 extends BaseFragment {

    /**
     * 顶部的分类选择列表
     */
    private LinearLayout classBar;
    /**
     * Horizontal tab list inside classBar; since classBar becomes the title bar's custom view, the
     * tabs show in the title bar, not in the fragment body.
     */
    private HorizontalListView classList;

    /**
     * 热搜重点推广模块
     */
    LinearLayout headLayout;
    /**
     * Grid inside headLayout, which is added as the list's header, so the grid scrolls together
     * with the goods rows.
     */
    private MyGridView hotGrid;

    /**
     * 底部的下拉列表
     */
    private PullToRefreshListView listView;

    private ImageLoader2 imageLoader;
    /**
     * Goods-list task currently in flight, or null; loadGoods cancels it on a first-page load and
     * otherwise starts a new one only when it is null or no longer running, so at most one goods
     * request runs at a time.
     */
    ApiTask request;

    /**
     * Goods rows gathered across pages and shown by GoodsAdapter; a response only appends to it,
     * and only a page-1 load in loadGoods clears it.
     */
    private List<JSONObject> loadedItems = new ArrayList<JSONObject>();
    /**
     * One-based page number that GoodsListCallback sends as page_no; loadGoods sets it to position
     * + 1 before starting the task.
     */
    int page = 0;

    private int nextPage = 1;
    /**
     * Index of the highlighted tab; CategoryAdapter paints the indicator of this row with
     * list_select and every other row white.
     */
    private int selectedPosition = 0;
    /**
     * cat_id of the chosen top-level category, sent as cat_id in the goods request; an empty value
     * means none is chosen, and groupCategories then picks the first top-level category.
     */
    String selectedCatId;
    /**
     * Top-level categories, those whose pid is 0, in response order; CategoryAdapter's rows.
     */
    List<JSONObject> categories = new ArrayList<JSONObject>();
    /**
     * Header grid contents: the selected top-level category itself when groupCategories picked it,
     * followed by its children.
     */
    List<JSONObject> goods = new ArrayList<JSONObject>();
    /**
     * Child categories keyed by their parent's id as a decimal string, so lookups with the string
     * selectedCatId match.
     */
    Map<String, List<JSONObject>> childCategories = new HashMap<>();
    CategoryAdapter categoryAdapter;
    GoodsAdapter goodsAdapter;
    HotGoodsAdapter hotAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The image loader comes from the application object, so `activity` must already be set
        // when onCreate runs.
        imageLoader = ((AgentApplication) activity.getApplication()).getImageLoader();
        View action = titleBar.getTitleBar().findViewById(R.id.action_bar_titlebar_right_layout);
        action.setVisibility(View.GONE);
    }

    @Override
    public void initView(LayoutInflater inflater, ViewGroup container,
                 Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_good_class_add_lists, null);
        classBar = (LinearLayout) findViewById(R.id.good_class_bar);
        // classBar is detached from the inflated layout so it can be given a new parent as the
        // title view. Its width and height are copied into AbsListView.LayoutParams.
        AppUtils.removeFromParent(classBar);
        classBar.setLayoutParams(new AbsListView.LayoutParams(classBar.getLayoutParams()));
        titleBar.setCustomTitleView(classBar);
        classList = (HorizontalListView) classBar.findViewById(R.id.bar_list_view);

        // header view of the list
        headLayout = (LinearLayout) findViewById(R.id.hot_head_ll);
        // headLayout is detached for the same reason, because a ListView header needs
        // AbsListView.LayoutParams and no other parent. The header is added before setAdapter,
        // which older Android versions require.
        AppUtils.removeFromParent(headLayout);
        headLayout.setLayoutParams(new AbsListView.LayoutParams(headLayout.getLayoutParams()));
        hotGrid = (MyGridView) headLayout.findViewById(R.id.hot_grid_view);

        listView = (PullToRefreshListView) findViewById(R.id.hot_class_list_view);
        ListView ll = listView.getRefreshableView();
        // Passing false for isSelectable keeps the header from acting as a clickable list item.
        ll.addHeaderView(headLayout, null, false);

        // The adapters are kept in fields so the API callbacks and loadGoods can notify them after
        // the shared lists change.
        classList.setAdapter(categoryAdapter = new CategoryAdapter());
        hotGrid.setAdapter(hotAdapter = new HotGoodsAdapter());
        ll.setAdapter(goodsAdapter = new GoodsAdapter());
        ll.setOnScrollListener(new PageScrollListener(this));
        listView.setOnRefreshListener(new RefreshListener(this));
        classList.setOnItemClickListener(new ClassItemClickListener(this));
    }

    @Override
    public void onResume() {
        // Categories are fetched again on every resume. The new CategoryCallback clears
        // selectedCatId when it is built, so each resume chooses the first top-level category
        // again.
        AppUtils.executeTask(new ApiTask(), new CategoryCallback());
        super.onResume();
    }

    /**
     * position is a zero-based page index. For example, loadGoods(0, true) gives page 1: it
     * cancels any running task, clears the rows, shows the refreshing state and requests page 1.
     * loadGoods(1, false) gives page 2, which is appended, and it does nothing while an earlier
     * task is still running.
     */
    void loadGoods(int position, boolean refresh) {
        page = position + 1;
        if (page == 1) {
            if (request != null) {
                request.cancel(true);
                request = null;
            }
            loadedItems.clear();
            hotAdapter.notifyDataSetChanged();
            goodsAdapter.notifyDataSetChanged();
            listView.setRefreshing();
            nextPage = 1;
        }
        // For a first-page load, request was set to null just above, so the fetch always starts.
        if (request == null || !request.running) {
            request = new ApiTask();
            AppUtils.executeTask(request, new GoodsListCallback(refresh));
        }
    }

    /**
     * Parses the category response and regroups the lists. The finally block refreshes the tab bar
     * and the header grid whatever the outcome, including a rejected response or a parse error.
     */
    private void handleCategoryResponse(String rsp) {
        try {
            JSONObject jsonRoot = new JSONObject(rsp);
            // Grouping happens only when AppUtils.checkResponse accepts the root object; otherwise
            // the lists are left as they were.
            if (AppUtils.checkResponse(activity, jsonRoot)) {
                JSONObject data = jsonRoot.optJSONObject("data");
                if (data != null) {
                    JSONArray categories = data.optJSONArray("datas");
                    if (categories != null) {
                        groupCategories(categories);
                    }
                }
            }
        } catch (Exception ex) {
            // malformed response: keep the current lists
        } finally {
            categoryAdapter.notifyDataSetChanged();
            hotAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Splits the categories into top-level ones (pid 0) and children grouped by parent id,
     * and fills the list for the selected top-level category.
     */
    private void groupCategories(JSONArray categoryArray) throws JSONException {
        categories.clear();
        goods.clear();
        childCategories.clear();

        if (categoryArray != null && categoryArray.length() > 0) {
            JSONObject object = null;
            int length = categoryArray.length();
            for (int i = 0; i < length; i++) {
                object = categoryArray.getJSONObject(i);
                // optInt returns 0 when pid is missing or not a number, so such an entry counts as
                // a top-level category.
                int cid = object.optInt("pid");
                if (cid == 0) {
                    categories.add(object);
                } else {
                    String key = String.valueOf(cid);
                    if (childCategories.containsKey(key)) {
                        List<JSONObject> children = childCategories.get(key);
                        children.add(object);
                    } else {
                        List<JSONObject> children = new ArrayList<>();
                        children.add(object);

                        childCategories.put(key, children);
                    }
                }
            }
        }

        if (!categories.isEmpty()) {
            // The top-level entry itself is added to goods only when a selection is made here; if
            // selectedCatId was already set, goods holds only the children.
            if (TextUtils.isEmpty(selectedCatId)) {
                selectedCatId = categories.get(0).optString("cat_id");
                goods.add(categories.get(0));
            }
            List<JSONObject> children = childCategories.get(selectedCatId);
            if (children != null) {
                goods.addAll(children);
            }
        }
    }

    private class CategoryCallback implements ApiCallback {

        private CategoryCallback() {
            selectedCatId = "";
        }

        @Override
        public ApiRequest buildRequest() {
            ApiRequest request = null;
            showLoadingDialog();
            // Asks for page 1 with the largest int as page size, so that all categories come back
            // in a single response.
            request = new ApiRequest("http://www.store.example/index.php/api", "mobileapi.goods.get_cat").addParam("page_no", "1").addParam("page_size",
                    String.valueOf(Integer.MAX_VALUE));

            return request;
        }

        @Override
        public void onResponse(String rsp) {
            hideLoadingDialog();
            // The loading dialog shown in buildRequest is hidden before the response is parsed.
            handleCategoryResponse(rsp);

            // The goods load starts only after the categories are grouped, because its request
            // reads the selectedCatId chosen there.
            loadGoods(0, true);
        }
    }

    private class GoodsListCallback implements ApiCallback {
        private boolean refresh;

        /**
         * refresh decides only whether buildRequest shows the loading dialog.
         */
        public GoodsListCallback(boolean refresh) {
            this.refresh = refresh;
        }

        @Override
        public ApiRequest buildRequest() {
            ApiRequest request = null;
            if (refresh) {
                showLoadingDialog();
            }
            // selectedCatId and page are read when the request is built, not when this callback is
            // created, so it uses the values current at that moment.
            request = new ApiRequest("http://www.store.example/index.php/api", "mobileapi.goods.get_all_list").addParam("cat_id", selectedCatId).addParam("page_no", String.valueOf(page)).addParam("son_object", "json");

            return request;
        }

        @Override
        public void onResponse(String rsp) {
            try {
                JSONObject jsonRoot = new JSONObject(rsp);
                if (AppUtils.checkResponse(activity, jsonRoot)) {
                    JSONObject data = jsonRoot.optJSONObject("data");
                    if (data == null)
                        return;
                    data = data.optJSONObject("items");
                    if (data == null)
                        return;
                    JSONArray items = data.optJSONArray("item");
                    // A missing or empty item array adds nothing; the finally block still ends the
                    // pull-to-refresh state and hides the dialog.
                    if (items == null || items.length() <= 0) {
                        return;
                    }

                    // Entries are appended after any earlier pages, so positions already on screen
                    // keep their rows.
                    for (int i = 0, T = items.length(); i < T; i++) {
                        loadedItems.add(items.optJSONObject(i));
                    }
                }
            } catch (Exception ex) {
                // malformed response: nothing to add
            } finally {
                listView.onRefreshComplete();
                hideLoadingDialog();
                goodsAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * class tabs adapter
     * 类目集合
     */
    @SuppressLint("ResourceAsColor")
    class CategoryAdapter extends BaseAdapter {
        /**
         * Reassigned on every getView call, so it only holds the row being bound at that moment.
         */
        private CategoryHolder holder;

        private CategoryAdapter() {
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public Object getItem(int position) {
            return categories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new CategoryHolder();
                convertView = View.inflate(activity, R.layout.item_good_bar_view, null);
                holder.label = (TextView) convertView.findViewById(R.id.textView1);
                holder.colorView = convertView.findViewById(R.id.view_color);
                convertView.setTag(holder);
            } else {
                holder = (CategoryHolder) convertView.getTag();
            }

            // The indicator colour follows selectedPosition, while the label's selected state
            // below follows selectedCatId.
            if(selectedPosition == position){
                holder.colorView.setBackgroundColor(activity.getResources().getColor(R.color.list_select));
            }else{
                holder.colorView.setBackgroundColor(activity.getResources().getColor(R.color.white));
            }

            JSONObject object = (JSONObject) getItem(position);
            if (object != null) {
                // optString returns an empty string for a missing cat_id, so such a row is
                // selected only when selectedCatId is also empty.
                boolean selected = TextUtils.equals(selectedCatId, object.optString("cat_id"));
                holder.label.setText(object.optString("cat_name"));
                holder.label.setSelected(selected);
            }
            return convertView;
        }

        private class CategoryHolder {
            public TextView label;
            public View colorView;
        }
    }

    /**
     * 热搜重点推广模块
     */
    class HotGoodsAdapter extends BaseAdapter implements View.OnClickListener {
        private HotGoodsHolder holder;

        private HotGoodsAdapter() {
        }

        @Override
        public int getCount() {
            return goods.size();
        }

        @Override
        public Object getItem(int position) {
            return goods.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            if (v == null) {
                holder = new HotGoodsHolder();
                v = View.inflate(activity, R.layout.item_good_hot_view, null);
                holder.itemLayout = (LinearLayout) v.findViewById(R.id.item_good_hot_ll);
                holder.icon = (ImageView) v.findViewById(R.id.imageView1);
                holder.title = (TextView) v.findViewById(R.id.textView1);

                // The click listener is attached only when a row view is first created; the row's
                // JSON is stored in the tag on every bind, so a recycled view opens its current
                // category.
                holder.itemLayout.setOnClickListener(this);

                v.setTag(holder);
            } else {
                holder = (HotGoodsHolder) v.getTag();
            }

            JSONObject object = goods.get(position);
            if (object != null) {
                holder.itemLayout.setTag(object);

                // Only a picture value that contains "http" is loaded. Otherwise the bitmap is
                // cleared so a recycled view does not keep the previous image.
                if (object.optString("picture").contains("http")) {
                    imageLoader.displayImage(holder.icon, object.optString("picture"));
                }else{
                    holder.icon.setImageBitmap(null);
                }
                holder.title.setText(object.optString("cat_name"));
            }
            return v;
        }

        @Override
        public void onClick(View v) {
            JSONObject i = (JSONObject) v.getTag();
            // Opens AgentActivity on its goods-select fragment and passes the clicked category
            // JSON as a string extra.
            startActivity(AgentActivity.newIntent(activity, AgentActivity.FRAGMENT_GOODS_SELECT)
                    .putExtra("com.drararia.westore.EXTRA_DATA", i.toString()));
        }

        private class HotGoodsHolder {
            public LinearLayout itemLayout;
            public ImageView icon;
            public TextView title;
        }
    }

    /**
     * 重点推广商品列表
     */
    class GoodsAdapter extends BaseAdapter implements View.OnClickListener {
        private GoodsHolder holder;

        private GoodsAdapter() {
        }

        @Override
        public int getCount() {
            return loadedItems.size();
        }

        @Override
        public Object getItem(int position) {
            return loadedItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            if (v == null) {
                holder = new GoodsHolder();
                v = View.inflate(activity, R.layout.item_good_class_add_list_detail, null);
                holder.icon = (ImageView) v.findViewById(R.id.goods_icon);
                holder.title = (TextView) v.findViewById(R.id.goods_title);
                holder.price = (TextView) v.findViewById(R.id.goods_price);
                holder.commission = (TextView) v.findViewById(R.id.goods_commission);
                holder.salesVolume = (TextView) v.findViewById(R.id.goods_sales_volume);
                holder.collection = (TextView) v.findViewById(R.id.goods_collection);

                holder.shelfLayout = (LinearLayout) v.findViewById(R.id.goods_whether_on_the_shelf);
                holder.shelfIcon = (ImageView) v.findViewById(R.id.goods_shelf_statue_icon);
                holder.shelfText = (TextView) v.findViewById(R.id.goods_shelf_statue_text);

                holder.shelfLayout.setOnClickListener(this);

                v.setTag(holder);
            } else {
                holder = (GoodsHolder) v.getTag();
            }
            JSONObject object = loadedItems.get(position);

            imageLoader.displayImage(holder.icon, object.optString("ipad_image_url"));
            holder.title.setText(object.optString("title"));
            // Price and commission are both formatted with the confirm_order_fee string resource,
            // each from its own field.
            holder.price.setText(getResources().getString(R.string.confirm_order_fee, object.optString("price")));
            holder.commission.setText(getResources().getString(R.string.confirm_order_fee, object.optString("fx_1_price")));
            holder.salesVolume.setText(object.optString("buy_count"));
            holder.collection.setText(object.optString("goods_favorite_count"));

            // A marketable value of "true", after trimming, marks an item as on sale: the row then
            // offers the take-off-shelf label and icon, and any other value offers the
            // put-on-shelf ones.
            if("true".trim().equals(object.optString("marketable").trim())){
                holder.shelfText.setText("下架");
                holder.shelfIcon.setImageResource(R.drawable.icon_shopp_off_the_shelf);
            } else {
                holder.shelfText.setText("上架");
                holder.shelfIcon.setImageResource(R.drawable.icon_shopp_the_shelves);
            }

            // The row position is stored as the tag so onClick can find the item in loadedItems.
            holder.shelfLayout.setTag(position);

            return v;

        }

        @Override
        public void onClick(View v) {
            // The tag is the position set in getView; the switch on the view id means only the
            // shelf control is handled.
            int item = (Integer) v.getTag();
            JSONObject obj = loadedItems.get(item);
            switch (v.getId()) {
                case R.id.goods_whether_on_the_shelf:
                    boolean mark = false;
                    String tmp = obj.optString("marketable");
                    if ("true".trim().equals(tmp.trim())) {
                        mark = true;
                    }
                    // Only shows a toast with the item's current marketable state; no request is
                    // sent.
                    Toast.makeText(activity, "(正在建设)是否上架: " + mark, Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        }

        private class GoodsHolder {
            public ImageView icon;
            public TextView title;
            public TextView price, commission, salesVolume, collection;
            public LinearLayout shelfLayout;
            public ImageView shelfIcon;
            public TextView shelfText;
        }
    }
}
