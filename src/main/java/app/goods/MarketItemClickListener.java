/*
 * Applies a filter chosen in the market popup. It moves the check mark to the new entry, clears
 * rows and selection, posts the new title, reloads page 1 with the new marketable filter and
 * closes the popup.
 */
package app.goods;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import org.json.JSONObject;

/**
 * 市场Item的点击监听器
 */
class MarketItemClickListener implements AdapterView.OnItemClickListener {
    final GoodsManageFragment2 fragment;
    private final PopupWindow popupWindow;

    MarketItemClickListener(GoodsManageFragment2 fragment, PopupWindow popupWindow) {
        this.fragment = fragment;
        this.popupWindow = popupWindow;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        JSONObject nextMarket = (JSONObject) this.fragment.marketList.get(position);
        // Read before selectedMarketIndex is overwritten below, so this is the previously chosen
        // entry whose check mark must be cleared.
        JSONObject curMarket = (JSONObject) this.fragment.marketList.get(this.fragment.selectedMarketIndex);
        // Set before loadGoods so the page-1 request built there carries the new filter.
        this.fragment.marketableFilter = nextMarket.optString("type");
        this.fragment.goodsList.clear();
        this.fragment.selectedPositions.clear();
        //底层刷新数据，标题显示当前获取市场类型
        this.fragment.selectedMarketIndex = position;
        curMarket.remove("isSelect");
        nextMarket.remove("isSelect");
        Message mss = new Message();
        mss.obj = nextMarket.optString("name");
        mss.what = GoodsManageFragment2.MSG_SET_TITLE;
        this.fragment.handler.sendMessage(mss);
        try {
            curMarket.put("isSelect", false);
            nextMarket.put("isSelect", true);
            this.fragment.marketAdapter.notifyDataSetChanged();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Page 0 makes loadGoods request page 1, cancelling any running fetch and showing the
        // loading dialog.
        this.fragment.loadGoods(0, true);
        this.popupWindow.dismiss();
    }
}
