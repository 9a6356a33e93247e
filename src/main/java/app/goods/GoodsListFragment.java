/*
 * Shows a paged list of goods below two list headers, with a pair of tabs that filter on a
 * marketable flag and a popup that picks the sort type. The tab row inside headerTwoView is copied
 * in floatingView, and the two copies share one TabClickListener and one sortAdapter, so either
 * copy changes the same state. Each filter or sort change updates sortType, sortIndex or
 * marketable and then calls loadGoods(0, true). That call cancels the running load, clears
 * goodsList and sends a request whose LoadGoodsCallback appends the returned page. A swiped row is
 * deleted on the server first, and after each load or delete the empty footer is attached only
 * while goodsList is empty.
 */
package app.goods;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Xiyoums.R;
import com.android.volley.toolbox.NetworkImageView;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.drararia.westore.AgentApplication;
import com.drararia.westore.AppUtils;
import com.drararia.westore.BaseFragment;
import com.drararia.westore.activity.AgentActivity;
import com.drararia.westore.ui.pulltorefresh.lib.PullToRefreshSwipeListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import api.ApiCallback;
import api.ApiRequest;
import api.ApiTask;
import image.ImageLoader2;

public class GoodsListFragment extends BaseFragment {

    /**
     * Wraps swipeListView; a pull-down on it reloads page one through GoodsRefreshListener.
     */
    private PullToRefreshSwipeListView refreshListView;
    private SwipeMenuListView swipeListView;
    private ImageLoader2 imageLoader;
    private LayoutInflater inflater;

    /**
     * No other footer is added in this class, so the footer count checks in the callbacks stand
     * for whether this view is attached.
     */
    private View emptyFooterView;
    private View headerOneView;
    private View headerTwoView;
    /**
     * Holds the floating copy of the tab row; its views use the same ids as the copy in
     * headerTwoView.
     */
    private View floatingView;

    /**
     * Values of tabState. TAB_MODE_MARKET is set when the sort control is tapped; it opens a popup
     * and leaves the tabs' selected and enabled states as they were.
     */
    private static final int TAB_MODE_TOMARKET = 0;
    private static final int TAB_MODE_NOMARKET = 1;
    private static final int TAB_MODE_MARKET = 2;

    private TextView toMarketTabHeader;
    private TextView noMarketTabHeader;
    private LinearLayout marketSearchHeader;

    private TextView toMarketTabFloat;
    private TextView noMarketTabFloat;
    private LinearLayout marketSearchFloat;

    /**
     * Titles of the sort control in both copies; their right-hand drawable becomes all_up when a
     * popup opens and all_down when it is dismissed.
     */
    TextView marketTitleHeader;
    TextView marketTitleFloat;

    /**
     * Sent as the marketable request parameter: true after the to-market tab, false after the
     * no-market tab.
     */
    private boolean marketable = true;
    /**
     * The last page load; loadGoods cancels it before a first-page load and skips a later page
     * while it is still RUNNING.
     */
    private ApiTask loadTask;
    /**
     * Set when a response carries no data rows; it blocks further pages until the next first-page
     * load resets it.
     */
    private boolean noMoreData;
    /**
     * 1-based number of the last requested page. GoodsScrollListener passes it back as pNO, so
     * after page 1 the next call is loadGoods(1, false), which requests page 2.
     */
    int pageNo;

    private GoodsAdapter goodsAdapter;
    /**
     * Raw list of row JSONObjects; adapter positions index it directly, while list view positions
     * are two higher because of the headers.
     */
    ArrayList goodsList = new ArrayList();

    /**
     * Hidden by GoodsScrollListener while either header is still on screen; also the anchor of the
     * floating popup.
     */
    View floatBar;
    /**
     * Reassigned each time a popup is shown, so the close and item listeners act only on the
     * latest popup of each kind.
     */
    PopupWindow headerSortPopup;
    PopupWindow floatSortPopup;

    /**
     * Shared by both popups, so a selection made in one shows in the other.
     */
    MarketSortAdapter sortAdapter;
    /**
     * Four entries with name, isSelect and type. The listeners keep isSelect true only on the
     * entry at sortIndex; when old and new are the same object, the true put runs last.
     */
    ArrayList sortList = new ArrayList();

    /**
     * Starts on the to-market tab, which matches marketable true and the tabs selected in
     * initView.
     */
    private int tabState=TAB_MODE_TOMARKET;
    /**
     * Matches the type of sortList entry 0, which starts selected with sortIndex 0.
     */
    String sortType="time";
    int sortIndex=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared image loader is taken from the application object; the row views use it for
        // product pictures.
        imageLoader = ((AgentApplication) activity.getApplication()).getImageLoader();
        // The base title bar is hidden; the back, search and preview controls in this layout are
        // handled in onClick.
        titleBar.setShowTitleBar(false);
    }

    @Override
    public void initView(LayoutInflater inflater, ViewGroup pContainer, Bundle savedInstanceState) {
        super.initView(inflater, pContainer, savedInstanceState);

        this.inflater = inflater;
        // Inflated with no parent; the header and footer views below use refreshListView only for
        // their layout params and are not attached by inflate.
        rootView = inflater.inflate(R.layout.fragment_goods_list_main, null);

        floatBar=findViewById(R.id.float_bar);
        refreshListView = (PullToRefreshSwipeListView) findViewById(R.id.goods_list_listview);

        floatingView = findViewById(R.id.goods_lis_floating);
        // These layout ids are spelled hander in the resources and are used as they stand.
        headerOneView = inflater.inflate(R.layout.fragment_goods_hander_one, refreshListView, false);
        headerTwoView = inflater.inflate(R.layout.fragment_goods_hander_two, refreshListView, false);
        emptyFooterView = inflater.inflate(R.layout.goods_list_null, refreshListView, false);

        AppUtils.initEmptyView(emptyFooterView);

        swipeListView = (SwipeMenuListView) refreshListView.getRefreshableView();
        // Views added to a ListView need AbsListView.LayoutParams, so each view's inflated params
        // are copied into that type.
        headerOneView.setLayoutParams(new AbsListView.LayoutParams(headerOneView.getLayoutParams()));
        headerTwoView.setLayoutParams(new AbsListView.LayoutParams(headerTwoView.getLayoutParams()));
        emptyFooterView.setLayoutParams(new AbsListView.LayoutParams(emptyFooterView.getLayoutParams()));
        // Both headers are not selectable. They take list positions 0 and 1, so goods row n sits
        // at list position n + 2, and a firstVisibleItem of 2 or more means both headers are off
        // screen.
        swipeListView.addHeaderView(headerOneView, null, false);
        swipeListView.addHeaderView(headerTwoView, null, false);

        // The empty-state footer starts attached. LoadGoodsCallback and DeleteGoodsRequest add or
        // remove it as the list fills or empties.
        swipeListView.addFooterView(emptyFooterView, null, false);
        // Starts visible; the first onScroll call sets it from firstVisibleItem.
        floatBar.setVisibility(View.VISIBLE);

        goodsAdapter = new GoodsAdapter();

        refreshListView.getRefreshableView()
                .setOnScrollListener(new GoodsScrollListener(this));
        swipeListView.setOnItemClickListener(new GoodsItemClickListener2(this));
        refreshListView.setOnRefreshListener(new GoodsRefreshListener(this));

        toMarketTabHeader = (TextView) headerTwoView
                .findViewById(R.id.goods_list_to_market);
        noMarketTabHeader = (TextView) headerTwoView
                .findViewById(R.id.goods_list_no_market);
        marketSearchHeader = (LinearLayout) headerTwoView
                .findViewById(R.id.goods_list_market_sear);

        toMarketTabFloat = (TextView) floatingView
                .findViewById(R.id.goods_list_to_market);
        noMarketTabFloat = (TextView) floatingView
                .findViewById(R.id.goods_list_no_market);
        marketSearchFloat = (LinearLayout) floatingView
                .findViewById(R.id.goods_list_market_sear);

        marketTitleHeader = (TextView) headerTwoView
                .findViewById(R.id.goods_list_market_tex);
        marketTitleFloat = (TextView) floatingView
                .findViewById(R.id.goods_list_market_tex);

        // One listener serves all six views and tells them apart by object identity.
        TabClickListener tabLsn = new TabClickListener();

        toMarketTabHeader.setOnClickListener(tabLsn);
        noMarketTabHeader.setOnClickListener(tabLsn);
        marketSearchHeader.setOnClickListener(tabLsn);

        toMarketTabFloat.setOnClickListener(tabLsn);
        noMarketTabFloat.setOnClickListener(tabLsn);
        marketSearchFloat.setOnClickListener(tabLsn);

        toMarketTabHeader.setSelected(true);
        toMarketTabFloat.setSelected(true);

        // These ids go to onClick below, after BaseFragment's own onClick has run.
        findViewById(R.id.goods_list_search).setOnClickListener(this);
        findViewById(R.id.goods_list_preview).setOnClickListener(this);
        findViewById(R.id.goods_list_back).setOnClickListener(this);

        headerOneView.findViewById(R.id.goods_list_add_car)
                .setOnClickListener(this);
        headerOneView.findViewById(R.id.goods_list_add_category)
                .setOnClickListener(this);
        headerOneView.findViewById(R.id.goods_list_manage)
                .setOnClickListener(this);

        // Set only after addHeaderView and addFooterView, because older ListView versions need
        // headers added before an adapter is set.
        swipeListView.setAdapter(goodsAdapter);

        // Created before initSortList fills sortList; it is first attached to a view when a popup
        // opens.
        sortAdapter=new MarketSortAdapter();
        initSwipeMenu();
        initSortList();
        // First load: pNO 0 requests page 1, and isClean true shows the loading dialog rather than
        // the pull-to-refresh indicator.
        loadGoods(0,true);
    }

    /**
     * pNO is the last loaded page, so the request asks for page pNO + 1. isClean is passed on as
     * LoadGoodsCallback's refresh flag: when true, buildRequest shows the loading dialog; when
     * false, a first-page load calls setRefreshing instead.
     */
    void loadGoods(int pNO,boolean isClean){
        // A first-page request always goes out, in place of a page still loading. The list is
        // emptied first so stale rows are not shown while it loads.
        if(pNO+1==1){
            if(loadTask != null) {
                loadTask.cancel(true);
            }
            noMoreData = false;
            goodsList.clear();
            goodsAdapter.notifyDataSetChanged();
            if(!isClean) {
                refreshListView.setRefreshing();
            }
        }else{
            // Keep the current page while a page is still loading, and stop after the last one
            if(noMoreData || loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING){
                return;
            }
        }
        // Set before the task starts, because buildRequest reads pageNo for page_no; for example
        // loadGoods(2, false) sends page 3.
        pageNo=pNO+1;

        loadTask = new ApiTask();
        // LoadGoodsCallback supplies the request for this task and handles its reply.
        AppUtils.executeTask(loadTask, new LoadGoodsCallback(isClean));
    }

    /**
     * The type values become the type request parameter through sortType. Entry 0 starts selected
     * so that it matches the initial sortType and sortIndex.
     */
    public void initSortList(){
        try {
            sortList.add(new JSONObject().put("name","最新排序").put("isSelect",true).put("type","time"));
            sortList.add(new JSONObject().put("name","销量排序").put("isSelect",false).put("type","buy"));
            sortList.add(new JSONObject().put("name","收藏排序").put("isSelect",false).put("type","fav"));
            sortList.add(new JSONObject().put("name","佣金排序").put("isSelect",false).put("type","fx"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each id except back opens an AgentActivity screen chosen by fragment constant; back finishes
     * the host activity. Search and preview open the same screen.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.goods_list_add_car:
                startActivity(AgentActivity.newIntent(activity, AgentActivity.FRAGMENT_GOODS_CATEGORY));
                break;

            case R.id.goods_list_add_category:
                startActivity(AgentActivity.newIntent(activity, AgentActivity.FRAGMENT_ADD_GOODS_CLASS));
                break;

            case R.id.goods_list_manage:
                startActivity(AgentActivity.newIntent(activity, AgentActivity.FRAGMENT_GOODS_EDIT));
                break;

            case R.id.goods_list_back:
                getActivity().finish();
                break;

            case R.id.goods_list_search:
                startActivity(AgentActivity.newIntent(activity, AgentActivity.FRAGMENT_EDIT_GOODS_CLASS));
                break;
            case R.id.goods_list_preview:
                startActivity(AgentActivity.newIntent(activity, AgentActivity.FRAGMENT_EDIT_GOODS_CLASS));
                break;

            default:
                break;
        }
    }

    private class TabClickListener implements View.OnClickListener {

        /**
         * A tab tap resets the sort to entry 0 and reloads page one with the tab's marketable
         * value. The switch then syncs both tab copies, and the active tab is disabled so tapping
         * it again fires no click.
         */
        @Override
        public void onClick(View v) {
            if (v == noMarketTabFloat || v == noMarketTabHeader) {
                // Here old is entry 0, which becomes selected, and newly is the current entry,
                // which is cleared.
                JSONObject old=(JSONObject) sortList.get(0);
                JSONObject newly=(JSONObject) sortList.get(sortIndex);
                sortType=old.optString("type");
                sortIndex=0;
                newly.remove("isSelect");
                old.remove("isSelect");
                try {
                    newly.put("isSelect",false);
                    old.put("isSelect",true);
                    sortAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                goodsList.clear();
                goodsAdapter.notifyDataSetChanged();
                tabState = TAB_MODE_NOMARKET;
                // Read by the next buildRequest, which sends it as the text false.
                marketable = false;
                loadGoods(0,true);
            } else if (v == toMarketTabFloat || v == toMarketTabHeader) {
                JSONObject old=(JSONObject) sortList.get(0);
                JSONObject newly=(JSONObject) sortList.get(sortIndex);
                sortType=old.optString("type");
                sortIndex=0;
                newly.remove("isSelect");
                old.remove("isSelect");
                try {
                    newly.put("isSelect",false);
                    old.put("isSelect",true);
                    sortAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                goodsList.clear();
                goodsAdapter.notifyDataSetChanged();
                tabState = TAB_MODE_TOMARKET;
                marketable = true;
                loadGoods(0,true);
            } else if (v == marketSearchFloat || v == marketSearchHeader) {
                // Both titles show the up arrow while the popup is open; each popup's dismiss
                // listener turns them back.
                marketTitleFloat.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.all_up, 0);
                marketTitleHeader.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.all_up, 0);
                tabState = TAB_MODE_MARKET;
            }
            switch (tabState) {
                case TAB_MODE_TOMARKET:
                    toMarketTabFloat.setSelected(true);
                    toMarketTabHeader.setSelected(true);
                    noMarketTabFloat.setSelected(false);
                    noMarketTabHeader.setSelected(false);

                    toMarketTabFloat.setEnabled(false);
                    toMarketTabHeader.setEnabled(false);
                    noMarketTabFloat.setEnabled(true);
                    noMarketTabHeader.setEnabled(true);

                    break;
                case TAB_MODE_NOMARKET:
                    toMarketTabFloat.setSelected(false);
                    toMarketTabHeader.setSelected(false);
                    noMarketTabFloat.setSelected(true);
                    noMarketTabHeader.setSelected(true);

                    toMarketTabFloat.setEnabled(true);
                    toMarketTabHeader.setEnabled(true);
                    noMarketTabFloat.setEnabled(false);
                    noMarketTabHeader.setEnabled(false);
                    break;
                case TAB_MODE_MARKET:
                    // The header copy's popup drops below headerTwoView, and the float copy's
                    // popup drops below floatBar. tabState stays MARKET, so tab states are only
                    // touched again when a tab is tapped.
                    if (v == marketSearchHeader) {
                        showHeaderSortPopup();
                    } else {
                        showFloatSortPopup();
                    }
                    break;
            }

        }
    }


    ///侧滑删除 开始
    private void initSwipeMenu() {
        // Every row gets the same one-item delete menu; a tap on it goes to SwipeDeleteListener.
        SwipeMenuCreator creator = new GoodsSwipeMenuCreator(this);

        swipeListView.setMenuCreator(creator);
        swipeListView.setOnMenuItemClickListener(new SwipeDeleteListener());

    }

    /**
     * Converts dp to pixels with the current display density, cast down to int; for example 80 dp
     * at density 2.0 gives 160.
     */
    int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
    ///侧滑删除 结束


    /**
     * 上部分排序
     */
    private void showHeaderSortPopup() {
        // Each call inflates a new content view and a new PopupWindow and stores the window in
        // headerSortPopup for TypeSelectListener and PopupCloseClickListener.
        PopupWindow popupWindow = null;
        View customView = inflater.inflate(R.layout.fragment_goods_list, null,
                false);
        ListView listView = (ListView) customView.findViewById(R.id.goods_list_listview);

        listView.setAdapter(sortAdapter);
        popupWindow = new PopupWindow(activity);
        headerSortPopup= popupWindow;
        popupWindow.setOnDismissListener(new PopupArrowResetListener());

        listView.setOnItemClickListener(new TypeSelectListener());

        // The content view fills the screen, so a tap on it outside the sort rows closes the
        // popup.
        customView.setOnClickListener(new PopupCloseClickListener());

        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A background drawable is set because on older Android a PopupWindow without one does not
        // close on an outside touch or the back key.
        popupWindow.setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        popupWindow.setContentView(customView);
        // Focusable lets the popup take the back key and close on it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(headerTwoView, 10, 0);
    }

    /**
     * Same popup as showHeaderSortPopup, but stored in floatSortPopup and anchored to floatBar,
     * with item and close handling in separate classes that read floatSortPopup.
     */
    private void showFloatSortPopup() {
        PopupWindow popupWindow = null;
        View customView = inflater.inflate(R.layout.fragment_goods_list, null,
                false);
        ListView listView = (ListView) customView.findViewById(R.id.goods_list_listview);

        listView.setAdapter(sortAdapter);
        popupWindow = new PopupWindow(activity);
        floatSortPopup= popupWindow;
        popupWindow.setOnDismissListener(new PopupArrowResetDismissListener());
        customView.setOnClickListener(new SortPopupDismissListener(this));

        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        popupWindow.setContentView(customView);

        listView.setOnItemClickListener(new FloatSortItemClickListener(this));

        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(floatBar, 10, 0);
    }


    /**
     * Row views are found once per inflated row and kept in the row's tag, so recycled rows skip
     * findViewById.
     */
    private class GoodsItemHolder {

        private NetworkImageView iconView;
        private TextView nameText, priceText, commissionText, surplusText,
                marketText, collectText;

    }

    /**
     * Positions here are goodsList indices without the header offset. getItemId returns the
     * position, which GoodsItemClickListener2 uses as the goodsList index.
     */
    class GoodsAdapter extends BaseAdapter {

        // the screen, for the row listeners
        final GoodsListFragment fragment = GoodsListFragment.this;
        @Override
        public Object getItem(int position) {
            return getItemJson(position);
        }

        @Override
        public int getCount() {
            return goodsList.size();
        }

        public JSONObject getItemJson(int position) {
            return (JSONObject) goodsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GoodsItemHolder holder;
            // A new row is inflated only when there is no recycled view to reuse.
            if(convertView==null){
                holder=new GoodsItemHolder();
                convertView=inflater.inflate(R.layout.goods_list_item,null);
                holder.iconView = (NetworkImageView) convertView
                        .findViewById(R.id.goods_list_item_icon);
                holder.nameText = (TextView) convertView
                        .findViewById(R.id.goods_item_name);
                holder.priceText = (TextView) convertView
                        .findViewById(R.id.goods_item_price);
                holder.commissionText = (TextView) convertView
                        .findViewById(R.id.goods_item_commission);
                holder.surplusText = (TextView) convertView
                        .findViewById(R.id.goods_item_surplus);
                holder.marketText = (TextView) convertView
                        .findViewById(R.id.goods_item_market);
                holder.collectText = (TextView) convertView
                        .findViewById(R.id.goods_item_collect);
                convertView.setTag(holder);
            }else{
                holder=(GoodsItemHolder) convertView.getTag();
            }
            final JSONObject goodsDataObj=(JSONObject) goodsList.get(position);
            // The row JSON goes under its own tag key so that it does not replace the holder
            // stored in the default tag.
            convertView.setTag(R.id.tag_object, goodsDataObj);
            if(goodsDataObj!=null){
                JSONObject datasObj =goodsDataObj.optJSONObject("detail");
                // A fresh listener is set on every bind, so a recycled row's icon opens the
                // promote image screen for the item it shows now, passing the whole row JSON.
                holder.iconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JSONObject temp=goodsDataObj;
                        if(temp!=null){
                            startActivity(AgentActivity.newIntent(activity,
                                    AgentActivity.FRAGMENT_GOODS_PROMOTE_IMAGE_SHOW).putExtra(
                                    "com.drararia.westore.EXTRA_DATA",
                                    temp.toString()));
                        }
                    }
                });
                if(datasObj!=null){
                    JSONObject productImageObj=datasObj.optJSONObject("images");
                    if(productImageObj!=null){
                        imageLoader.displayImage(holder.iconView, productImageObj.optString("big_url"));
                    }
                    holder.collectText.setText("收藏："+datasObj.optString("fav_num"));
                    holder.nameText.setText(datasObj.optString("name"));
                    holder.commissionText.setText("￥"+datasObj.optString("fx_1_price"));
                    // optInt gives 0 for a missing or non-numeric field. For example, store 50 and
                    // buy_count 12 show 38 between the two literal labels.
                    holder.surplusText.setText("剩余"+(datasObj.optInt("store")-datasObj.optInt("buy_count"))+"件");
                    holder.marketText.setText("销量："+datasObj.optString("buy_count"));
                    holder.priceText.setText("￥"+datasObj.optString("price"));
                }
            }
            return convertView;
        }

    }

    private class SortItemHolder{
        private TextView nameText;
        private ImageView icon;
    }
    /**
     * Renders sortList for both popups. The icon is cleared for unselected entries because a
     * recycled row may still hold the select drawable.
     */
    class MarketSortAdapter extends BaseAdapter{
        @Override
        public int getCount(){
            return sortList.size();
        }
        @Override
        public Object getItem(int i) {
            return getSortItem(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }
        public JSONObject getSortItem(int position){
            return (JSONObject) sortList.get(position);
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            SortItemHolder holder;
            if(view==null){
                holder=new SortItemHolder();
                view=inflater.inflate(R.layout.goods_market_item,null);
                holder.icon=(ImageView) view.findViewById(R.id.goods_market_icon);
                holder.nameText=(TextView) view.findViewById(R.id.goods_market_name);
                view.setTag(holder);
            }else{
                holder=(SortItemHolder)view.getTag();
            }
            JSONObject sortObj=getSortItem(i);
            if(sortObj!=null){
                holder.nameText.setText(sortObj.optString("name"));
                if(sortObj.optBoolean("isSelect")){
                    holder.icon.setImageResource(R.drawable.goods_market_select);
                }else{
                    holder.icon.setImageDrawable(null);

                }
            }
            return view;
        }
    }

    // 左滑删除类
    private class SwipeDeleteListener implements SwipeMenuListView.OnMenuItemClickListener{

        @Override
        public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
            // Deletes on the server first. The row is removed locally only in DeleteGoodsRequest
            // after the server answers OK.
            JSONObject goodsData = (JSONObject) goodsList.get(position);
            if(goodsData!=null){
                String goodsId=goodsData.optJSONObject("detail").optString("goods_id");
                // The position is passed so that DeleteGoodsRequest captures the row object now,
                // before later loads can shift indexes.
                AppUtils.executeTask(new ApiTask(), new DeleteGoodsRequest(goodsId,position));
            }
            // Returning false lets the swipe menu close itself after the tap.
            return false;
        }

    }


    //filter
    private class TypeSelectListener implements AdapterView.OnItemClickListener{
        /**
         * Header popup counterpart of FloatSortItemClickListener: it moves isSelect to the tapped
         * entry, stores sortType and sortIndex, reloads page one and closes headerSortPopup if it
         * is showing.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            JSONObject newer=(JSONObject) sortList.get(position);
            JSONObject old=(JSONObject) sortList.get(sortIndex);
            sortType=newer.optString("type");
            sortIndex=position;
            old.remove("isSelect");
            newer.remove("isSelect");
            try {
                old.put("isSelect",false);
                newer.put("isSelect",true);
                sortAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
            goodsList.clear();
            loadGoods(0,true);
            if (headerSortPopup.isShowing()) {
                headerSortPopup.dismiss();
            }
        }
    }

    /**
     * Runs however the header popup closes, by item, by content tap, outside touch or back key,
     * and resets both title arrows.
     */
    private class PopupArrowResetListener implements PopupWindow.OnDismissListener{
        @Override
        public void onDismiss() {
            marketTitleFloat.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.all_down, 0);
            marketTitleHeader.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.all_down, 0);
        }
    }

    /**
     * Handles a tap on the header popup's content view; the isShowing check skips dismissing a
     * popup that has already closed.
     */
    private class PopupCloseClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            if (headerSortPopup.isShowing()) {
                headerSortPopup.dismiss();
            }
        }
    }

    /**
     * Runs however the floating popup closes and resets both title arrows to all_down.
     */
    private class PopupArrowResetDismissListener implements PopupWindow.OnDismissListener{
        @Override
        public void onDismiss() {
            marketTitleFloat.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.all_down, 0);
            marketTitleHeader.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.all_down, 0);
        }
    }


    /**
     * refresh is the isClean flag from loadGoods; it only decides whether buildRequest shows the
     * loading dialog.
     */
    private class LoadGoodsCallback implements ApiCallback {
        private boolean refresh;

        public LoadGoodsCallback(boolean refresh) {
            this.refresh = refresh;

        }

        @Override
        public void onResponse(String result) {
            try {
                // Both progress indicators are stopped first, so they end even when parsing fails
                // or checkResponse rejects the reply.
                refreshListView.onRefreshComplete();
                hideLoadingDialog();

                JSONObject json = new JSONObject(result);

                // A rejected reply returns here, but the finally block still redraws the list and
                // updates the footer.
                if (!AppUtils.checkResponse(activity, json)) {
                    return;
                }

                JSONArray jsonArray = json.optJSONArray("data");
                // A missing or empty data array adds nothing and ends the paging.
                noMoreData = jsonArray == null || jsonArray.length() == 0;
                if(jsonArray != null && jsonArray.length() > 0){
                    for(int i=0;i<jsonArray.length();i++){
                        // Rows are appended, so later pages follow earlier ones. An entry that is
                        // not an object is added as null, and getView then fills nothing for it.
                        goodsList.add(jsonArray.optJSONObject(i));
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The footer is attached while goodsList is empty and removed otherwise; the count
                // checks stop it from being added twice or removed when absent.
                goodsAdapter.notifyDataSetChanged();
                if(goodsList.size()<=0){
                    if(swipeListView.getFooterViewsCount()<=0){
                        swipeListView.addFooterView(emptyFooterView,null,false);
                    }
                }else{
                    if(swipeListView.getFooterViewsCount()>=1){
                        swipeListView.removeFooterView(emptyFooterView);
                    }

                }
            }
        }

        @Override
        public ApiRequest buildRequest() {

            if (refresh) {
                showLoadingDialog();
            }

            // The parameters read marketable, pageNo and sortType at the time the request is
            // built, not at the time loadGoods was called.
            ApiRequest req = new ApiRequest("http://shop.example/index.php/api",
                    "microshop.special.screen");
            //参数东西
            req.addParam("marketable", String.valueOf(marketable));
            // page_no is 1-based, as set by loadGoods, and the sort order is always desc.
            req.addParam("page_no", String.valueOf(pageNo));
            req.addParam("type", sortType);
            req.addParam("sort", "desc");
            return req;
        }

    }

    /**
     * Removes one goods item on the server and then drops the row of the goods swiped, taken at
     * swipe time.
     */
    class DeleteGoodsRequest implements ApiCallback{

        private String goodsId;
        private Object goods;

        public DeleteGoodsRequest(String goodsId,int position){
            this.goodsId=goodsId;
            // The row object is kept instead of the index. JSONObject does not override equals, so
            // remove matches this exact object; if a reload has replaced the rows, remove finds
            // nothing and the list stays as it is.
            this.goods=goodsList.get(position);
        }

        @Override
        public void onResponse(String result) {
            // Hidden before parsing, so the dialog from buildRequest closes even when the reply is
            // not valid JSON.
            hideLoadingDialog();
            JSONObject jsData = null;
            try {
                jsData=new JSONObject(result);
                // Only a reply accepted by checkResponse shows the toast, removes the row and
                // syncs the footer the same way LoadGoodsCallback does.
                if (AppUtils.checkResponse(activity, jsData)) {
                    AppUtils.showToast(activity,"删除成功");
                    goodsList.remove(goods);
                    goodsAdapter.notifyDataSetChanged();
                    if(goodsList.size()<=0){
                        if(swipeListView.getFooterViewsCount()<=0){
                            swipeListView.addFooterView(emptyFooterView,null,false);
                        }
                    }else{
                        if(swipeListView.getFooterViewsCount()>=1){
                            swipeListView.removeFooterView(emptyFooterView);
                        }

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public ApiRequest buildRequest() {
            // Shows the dialog that onResponse hides.
            showLoadingDialog();
            ApiRequest req = new ApiRequest("http://shop.example/index.php/api",
                    "microshop.special.edit_products");
            //参数东西
            req.addParam("marketable", "del");
            req.addParam("goods_id", this.goodsId);
            return req;
        }
    }
}
