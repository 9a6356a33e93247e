/*
 * Robolectric tests for the goods screens reached from AgentActivity: my goods list, goods manage,
 * sharing, goods classes, the class editor, the supplier catalogue, category goods and bulk
 * manage. Each test signs in, opens a screen by fragment code and polls with waitFor until the
 * asynchronous data has arrived. It then taps views and checks the rows, toasts, started intents
 * and the server tables kept by AppTestCase. Some cases use whileServerWaits so that one tap's
 * request is still pending while a second tap runs, which checks that a late response does not
 * overwrite the newer screen. openManage chains the list and the manage screen, so it requires a
 * prior signIn.
 */
package app.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.Xiyoums.R;
import com.drararia.westore.AppTestCase;
import com.drararia.westore.activity.AgentActivity;
import com.drararia.westore.ui.pulltorefresh.lib.PullToRefreshListView;
import com.drararia.westore.ui.pulltorefresh.lib.PullToRefreshSwipeListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class GoodsTest extends AppTestCase {

    /**
     * Takes Object because some row lists are untyped; every row is a JSONObject whose name sits
     * inside "detail".
     */
    private static String name(Object row) {
        return ((JSONObject) row).optJSONObject("detail").optString("name");
    }

    /**
     * Empty-safe, so it can run inside waitFor before the first page arrives.
     */
    private static String first(java.util.List<?> rows) {
        return rows.isEmpty() ? "" : name(rows.get(0));
    }

    @Test
    public void myGoodsPagesSortsAndSwitchesTabs() throws Exception {
        signIn("13800000001", "123456");
        AgentActivity activity = open(AgentActivity.FRAGMENT_GOODS_LIST);
        GoodsListFragment goods = screen(activity);
        waitFor(() -> goods.goodsList.size() == 10);
        assertEquals("连衣裙", first(goods.goodsList));
        PullToRefreshSwipeListView pull = (PullToRefreshSwipeListView) activity.findViewById(R.id.goods_list_listview);
        ListView list = pull.getRefreshableView();
        // Goods 2014 is the row named 连衣裙 (the manage test below takes it off the shelf). Marking
        // it not marketable and then pulling down removes it from this tab and brings 背心 to the
        // top.
        server.find("shop_goods", "goods_id", "2014").put("marketable", false);
        // A drag at x 100 from y 10 to y 400 is the pull-down gesture that refreshes the list.
        drag(pull, 100, 10, 100, 400);
        waitFor(() -> "背心".equals(first(goods.goodsList)));
        list.setSelection(list.getCount() - 1);
        // Paging to the last row brings the total to 13 once the next page is added.
        waitFor(() -> goods.goodsList.size() == 13);

        ((View) goods.marketTitleHeader.getParent()).performClick();
        idle();
        assertTrue(goods.headerSortPopup.isShowing());
        clickItem(goods.headerSortPopup.getContentView().findViewById(R.id.goods_list_listview), "销量排序");
        assertFalse(goods.headerSortPopup.isShowing());
        // Choosing a sort reloads from page one, so both the count and the first name are checked
        // together.
        waitFor(() -> goods.goodsList.size() == 10 && "风衣".equals(first(goods.goodsList)));

        // Selecting position 5 both loads the next page and scrolls the header out of view, so the
        // float bar with its own sort popup becomes visible.
        list.setSelection(5);
        waitFor(() -> goods.goodsList.size() == 13);
        settle();
        assertEquals(View.VISIBLE, goods.floatBar.getVisibility());
        ((View) goods.marketTitleFloat.getParent()).performClick();
        idle();
        assertTrue(goods.floatSortPopup.isShowing());
        clickItem(goods.floatSortPopup.getContentView().findViewById(R.id.goods_list_listview), "佣金排序");
        assertFalse(goods.floatSortPopup.isShowing());
        waitFor(() -> "运动裤".equals(first(goods.goodsList)));
        settle();

        // The tabs are the grandparent of the header market title; child 1 is the second tab.
        ViewGroup tabs = (ViewGroup) goods.marketTitleHeader.getParent().getParent();
        tabs.getChildAt(1).performClick();
        idle();
        waitFor(() -> goods.goodsList.size() == 5);
        // The second tab sorts by "time" and lists five goods, the first of them off the shelf.
        assertEquals("time", goods.sortType);
        assertFalse(((JSONObject) goods.goodsList.get(0)).getBoolean("marketable"));
        // a tab tapped while the other tab's goods are still loading shows its own goods only
        whileServerWaits(() -> tabs.getChildAt(0).performClick(), () -> tabs.getChildAt(1).performClick());
        settle();
        // After the overlapping requests settle, the list still holds the second tab's five rows.
        assertEquals(5, goods.goodsList.size());
    }

    @Test
    public void myGoodsSwipeDeleteRowAndButtons() throws Exception {
        signIn("13800000001", "123456");
        AgentActivity activity = open(AgentActivity.FRAGMENT_GOODS_LIST);
        GoodsListFragment goods = screen(activity);
        waitFor(() -> goods.goodsList.size() == 10);
        ListView list = ((PullToRefreshSwipeListView) activity.findViewById(R.id.goods_list_listview)).getRefreshableView();
        View row = list.getChildAt(2);
        // The first swipe-menu item of the third row deletes goods 2014 on the server and reloads
        // the list.
        swipeMenuItem(list, row, 0);
        waitFor(() -> "背心".equals(first(goods.goodsList)));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(null, server.find("shop_goods", "goods_id", "2014"));

        // The row's icon opens a promote screen showing the same goods name.
        rowOf(list, "背心").findViewById(R.id.goods_list_item_icon).performClick();
        AgentActivity image = open(shadowOf(activity).getNextStartedActivity());
        assertEquals("背心", text(image, R.id.goods_promote_name));
        clickItem(list, "背心");
        Intent manage = shadowOf(activity).getNextStartedActivity();
        assertEquals(AgentActivity.FRAGMENT_GOODS_MANAGE, code(manage));
        // EXTRA_DATA carries the tapped row as a JSON string; 背心 is goods 2013.
        assertEquals("2013", new JSONObject(manage.getStringExtra("com.drararia.westore.EXTRA_DATA")).getString("goods_id"));
        click(activity, R.id.goods_list_add_car);
        assertEquals(594195, nextCode(activity));
        click(activity, R.id.goods_list_add_category);
        assertEquals(277, nextCode(activity));
        click(activity, R.id.goods_list_manage);
        assertEquals(4368, nextCode(activity));
        click(activity, R.id.goods_list_search);
        assertEquals(594197, nextCode(activity));
        click(activity, R.id.goods_list_back);
        assertTrue(activity.isFinishing());
    }

    /**
     * Opens the goods list, waits for its first page, taps the named row and returns the manage
     * activity built from the intent that tap started.
     */
    private AgentActivity openManage(String name) {
        AgentActivity list = open(AgentActivity.FRAGMENT_GOODS_LIST);
        GoodsListFragment goods = screen(list);
        waitFor(() -> goods.goodsList.size() == 10);
        clickItem(((PullToRefreshSwipeListView) list.findViewById(R.id.goods_list_listview)).getRefreshableView(), name);
        return open(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void goodsManageShelfClassInfoAndDelete() throws Exception {
        signIn("13800000001", "123456");
        AgentActivity activity = openManage("连衣裙");
        GoodsManageFragment manage = screen(activity);
        assertEquals("商品管理", text(activity, R.id.action_bar_titlebar_title));
        assertEquals("热销", text(activity, R.id.goods_mange_class_name));
        assertEquals("下架", text(activity, R.id.goods_manage_undercarriage_text));
        click(activity, R.id.goods_manage_undercarriage);
        // The toggle's label flips from 下架 to 上架, and the server marks goods 2014 not marketable.
        waitFor(() -> "上架".equals(text(activity, R.id.goods_manage_undercarriage_text)));
        assertEquals("下架成功", ShadowToast.getTextOfLatestToast());
        assertFalse(server.find("shop_goods", "goods_id", "2014").getBoolean("marketable"));

        click(activity, R.id.goods_manage_class_rel);
        // dialogWith finds the showing dialog that contains the given view id.
        Dialog classes = dialogWith(R.id.goods_dialog_listview);
        waitFor(() -> manage.classList.size() == 3);
        ListView classList = (ListView) classes.findViewById(R.id.goods_dialog_listview);
        ((View) viewWithText(classList, "特价").getParent()).performClick();
        classes.findViewById(R.id.goods_new_class_confirm).performClick();
        waitFor(() -> "特价".equals(text(activity, R.id.goods_mange_class_name)));
        assertEquals("504", server.find("shop_goods", "goods_id", "2014").getString("special_id"));
        // The dialog is reopened and its class request is held while confirm is pressed. The
        // result is the prompt to choose a class, not a second move.
        whileServerWaits(() -> click(activity, R.id.goods_manage_class_rel),
                () -> classes.findViewById(R.id.goods_new_class_confirm).performClick());
        assertEquals("请选择商品分类", ShadowToast.getTextOfLatestToast());
        settle();

        click(activity, R.id.goods_manage_class_rel);
        // The new-class line in the class dialog opens a second dialog for entering a name.
        classes.findViewById(R.id.goods_new_class_line).performClick();
        Dialog add = dialogWith(R.id.goods_class_content);
        // Submitting an empty name is refused with a toast, and no request is sent.
        add.findViewById(R.id.goods_class_submit).performClick();
        assertEquals("请输入分类名称", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.goods_class_content)).setText("秋装");
        add.findViewById(R.id.goods_class_submit).performClick();
        waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        // The new class is stored under shop 132, the shop of the signed-in account.
        assertEquals("132", server.find("specials", "special_name", "秋装").getString("shop_id"));

        click(activity, R.id.goods_manage_info);
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(259, code(info));
        // The info button passes the goods id, 2014, in EXTRA_CLASS_ID, and the detail page opens
        // as fragment 259.
        assertEquals("2014", info.getStringExtra("com.drararia.westore.EXTRA_CLASS_ID"));
        AgentActivity detail = open(info);
        assertEquals("商品详情", text(detail, R.id.action_bar_titlebar_title));
        // The web view is the second child of the first child of the fragment's root view; its URL
        // ends with the goods id.
        WebView page = (WebView) ((ViewGroup) ((ViewGroup) screen(detail).getView()).getChildAt(0)).getChildAt(1);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("agoods-info.html?goods_id=2014"));
        click(activity, R.id.goods_manage_preview);
        assertEquals(AgentActivity.FRAGMENT_GOODS_LIST, nextCode(activity));
        click(activity, R.id.goods_manage_delect);
        // Delete closes the manage screen once the server has removed the goods.
        waitFor(activity::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(null, server.find("shop_goods", "goods_id", "2014"));
    }

    @Test
    public void goodsManageShareGridDoesEachShare() throws Exception {
        signIn("13800000001", "123456");
        AgentActivity activity = openManage("背心");
        GridView grid = (GridView) activity.findViewById(R.id.goods_manage_grid);
        // Each share cell records its last share on the matching ShareSDK platform; the URL ends
        // with goods 2013, the id of 背心.
        clickItem(grid, "微信");
        assertTrue(((String) ShareSDK.getPlatform(activity, Wechat.NAME).getLastShare().get("url")).endsWith("goods_id=2013"));
        clickItem(grid, "朋友圈");
        assertEquals("我向你推荐一件极品好货:背心点击链接直接去购买",
                ShareSDK.getPlatform(activity, WechatMoments.NAME).getLastShare().get("title"));
        clickItem(grid, "QQ空间");
        assertTrue(ShareSDK.getPlatform(activity, QZone.NAME).getLastShare() != null);
        clickItem(grid, "QQ");
        assertTrue(ShareSDK.getPlatform(activity, QQ.NAME).getLastShare() != null);
        clickItem(grid, "二维码");
        assertEquals(148, nextCode(activity));
        clickItem(grid, "复制链接");
        assertEquals("复制分享成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy link puts the same goods URL on the clipboard and shows a toast.
        assertTrue(clipboard.getText().toString().endsWith("goods_id=2013"));
        clickItem(grid, "发短信");
        Intent sms = shadowOf(activity).getNextStartedActivity();
        // The SMS cell starts an ACTION_SENDTO intent whose body begins with the share title.
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertTrue(sms.getStringExtra("sms_body").startsWith("我向你推荐一件极品好货:背心"));
    }

    /**
     * Finds a class row by going from its name text view up to the parent that holds the arrows
     * and delete button.
     */
    private static View classRow(ListView list, String name) {
        return (View) viewWithText(list, name).getParent();
    }

    @Test
    public void goodsClassesAddReorderDeleteAndOpen() throws Exception {
        signIn("13800000001", "123456");
        AgentActivity activity = open(AgentActivity.FRAGMENT_ADD_GOODS_CLASS);
        GoodsClassFragment classes = screen(activity);
        ListView list = (ListView) activity.findViewById(R.id.goods_class_listview);
        waitFor(() -> classes.classList.size() == 3);
        // Each class row shows how many goods it holds, here five for 新品.
        assertEquals("(5件商品)", text(classRow(list, "新品"), R.id.class_goods_num));

        click(activity, R.id.goods_class_add);
        Dialog add = dialogWith(R.id.goods_class_content);
        add.findViewById(R.id.goods_class_submit).performClick();
        assertEquals("请输入分类名称", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.goods_class_content)).setText("秋装");
        add.findViewById(R.id.goods_class_submit).performClick();
        waitFor(() -> classes.classList.size() == 4);
        assertEquals("132", server.find("specials", "special_name", "秋装").getString("shop_id"));

        click(activity, R.id.goods_class_edit);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.goods_class_save).getVisibility());
        // In edit mode the save button shows, and the first row 新品 has no up arrow.
        assertEquals(View.GONE, classRow(list, "新品").findViewById(R.id.class_item_up).getVisibility());
        // Moving 新品 down and then 秋装 up leaves 502 first, 秋装 third and 504 fourth in the order
        // numbers written on save.
        classRow(list, "新品").findViewById(R.id.class_item_down).performClick();
        idle();
        classRow(list, "秋装").findViewById(R.id.class_item_up).performClick();
        click(activity, R.id.goods_class_save);
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", server.find("specials", "special_id", "502").getString("ordernum"));
        assertEquals("3", server.find("specials", "special_name", "秋装").getString("ordernum"));
        assertEquals("4", server.find("specials", "special_id", "504").getString("ordernum"));

        click(activity, R.id.goods_class_edit);
        // Back while in edit mode only leaves edit mode: the activity keeps running and the delete
        // buttons hide again.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertFalse(activity.isFinishing());
        assertEquals(View.GONE, classRow(list, "新品").findViewById(R.id.class_delect).getVisibility());
        click(activity, R.id.goods_class_edit);
        classRow(list, "特价").findViewById(R.id.class_delect).performClick();
        waitFor(() -> classes.classList.size() == 3);
        assertEquals(null, server.find("specials", "special_id", "504"));
        // Deleting class 504 clears special_id to an empty string on its goods, such as 2003.
        assertEquals("", server.find("shop_goods", "goods_id", "2003").getString("special_id"));

        // This first back press only leaves the edit mode opened above; the back press further
        // down is the one that finishes.
        click(activity, R.id.goods_class_back);
        clickItem(list, "热销");
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(AgentActivity.FRAGMENT_EDIT_GOODS_CLASS, code(edit));
        // Tapping a class opens the class editor with the class row as a JSON extra.
        assertEquals("502", new JSONObject(edit.getStringExtra("com.drararia.westore.EXTRA_DATA")).getString("special_id"));
        click(activity, R.id.goods_class_back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void classEditorRenamesAndMovesGoods() throws Exception {
        signIn("13800000001", "123456");
        AgentActivity classes = open(AgentActivity.FRAGMENT_GOODS_CLASS);
        ListView list = (ListView) classes.findViewById(R.id.goods_class_listview);
        waitFor(() -> list.getAdapter().getCount() == 3);
        clickItem(list, "新品");
        AgentActivity activity = open(shadowOf(classes).getNextStartedActivity());
        GoodsEditActivity editor = screen(activity);
        // The editor lists all 18 goods; five of them are already in this class.
        waitFor(() -> editor.goods.size() == 18);
        assertEquals("选择商品(5/18)", text(activity, R.id.goods_edit_num));
        assertEquals("新品", text(activity, R.id.goods_edit_name));
        ListView goods = (ListView) activity.findViewById(R.id.goods_edit_listview);
        type(activity, R.id.goods_edit_name, "");
        click(activity, R.id.goods_edit_save);
        // Saving with an empty name is refused with a toast before any request is sent.
        assertEquals("类名不能为空", ShadowToast.getTextOfLatestToast());
        rowOf(goods, "衬衫").performClick();
        rowOf(goods, "夹克").performClick();
        // One tap removes 衬衫 (2001) and the other adds 夹克 (2002), so the selected count stays 5 of
        // 18, as the server rows checked below show.
        assertEquals("选择商品(5/18)", text(activity, R.id.goods_edit_num));
        type(activity, R.id.goods_edit_name, "上新");
        click(activity, R.id.goods_edit_save);
        // Save renames class 501 and finishes the editor.
        waitFor(() -> "上新".equals(server.find("specials", "special_id", "501").optString("special_name")));
        assertTrue(activity.isFinishing());
        assertEquals("", server.find("shop_goods", "goods_id", "2001").getString("special_id"));
        assertEquals("501", server.find("shop_goods", "goods_id", "2002").getString("special_id"));
    }

    @Test
    public void searchOpensTheGoodsWithoutAClass() throws Exception {
        signIn("13800000001", "123456");
        AgentActivity list = open(AgentActivity.FRAGMENT_GOODS_LIST);
        click(list, R.id.goods_list_search);
        AgentActivity activity = open(shadowOf(list).getNextStartedActivity());
        GoodsEditActivity editor = screen(activity);
        waitFor(() -> editor.goods.size() == 18);
        // Opened from search, the editor starts with an empty class name.
        assertEquals("", text(activity, R.id.goods_edit_name));
        rowOf((ListView) activity.findViewById(R.id.goods_edit_listview), "衬衫").performClick();
        idle();
        // Selecting one row raises the count from 0 to 1 of 18.
        assertEquals("选择商品(1/18)", text(activity, R.id.goods_edit_num));
        click(activity, R.id.goods_edit_save);
        settle();
        // After save, goods 2001 carries special_id 501.
        assertEquals("501", server.find("shop_goods", "goods_id", "2001").getString("special_id"));
        click(activity, R.id.goods_edit_back);
        assertTrue(activity.isFinishing());
    }

    private static String title(Object row) {
        return ((JSONObject) row).optString("title");
    }

    @Test
    public void supplierCategoriesBarHotPagingAndStock() throws Exception {
        signIn("13800000001", "123456");
        // The activity is built through a controller so the test can pause and resume it later.
        ActivityController<AgentActivity> controller = Robolectric.buildActivity(AgentActivity.class,
                AgentActivity.newIntent(app(), AgentActivity.FRAGMENT_GOODS_CATEGORY)).setup();
        AgentActivity activity = controller.get();
        GoodClassFragment catalogue = screen(activity);
        waitFor(() -> catalogue.goodsList.size() == 20);
        // The first page holds 20 rows, and the stock counter reads 14 before anything is added.
        assertEquals("14", text(activity, R.id.add_list_count));
        assertEquals("打底衫", title(catalogue.goodsList.get(0)));
        GridView hot = (GridView) activity.findViewById(R.id.hot_grid_view);
        assertEquals(2, hot.getAdapter().getCount());
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.hot_class_list_view)).getRefreshableView();
        list.setSelection(list.getCount() - 1);
        // Paging adds five rows, 20 + 5 = 25.
        waitFor(() -> catalogue.goodsList.size() == 25);
        // Scrolling back a little keeps the 吊带裙 row laid out so rowOf can find it.
        list.setSelection(list.getCount() - 4);
        idle();

        View row = rowOf(list, "吊带裙");
        assertEquals("进货", text(row, R.id.goods_shelf_statue_text));
        row.findViewById(R.id.goods_whether_on_the_shelf).performClick();
        // The stock button turns 进货 into 下架, raises the counter from 14 to 15 and marks goods 2022
        // marketable on the server.
        waitFor(() -> "下架".equals(text(rowOf(list, "吊带裙"), R.id.goods_shelf_statue_text)));
        assertEquals("15", text(activity, R.id.add_list_count));
        assertTrue(server.find("shop_goods", "goods_id", "2022").getBoolean("marketable"));

        ((View) viewWithText(hot, "女装").getParent()).performClick();
        Intent child = shadowOf(activity).getNextStartedActivity();
        assertEquals(AgentActivity.FRAGMENT_GOODS_SELECT, code(child));
        // A hot-grid cell opens the goods-select screen with its category row, here cat_id 102.
        assertEquals("102", new JSONObject(child.getStringExtra("com.drararia.westore.EXTRA_DATA")).getString("cat_id"));

        ((View) viewWithText(activity.findViewById(R.id.bar_list_view), "食品").getParent()).performClick();
        // A bar entry switches the category: the list reloads with seven rows and the hot grid
        // refills.
        waitFor(() -> catalogue.goodsList.size() == 7);
        assertEquals("零食", ((JSONObject) hot.getAdapter().getItem(0)).getString("cat_name"));
        // after the last page, coming back still loads the first page again
        server.table("products").put(new JSONObject(server.find("products", "cat_id", "201").toString()).put("goods_id", "2099"));
        controller.pause().resume();
        waitFor(() -> catalogue.goodsList.size() == 8);
        click(activity, R.id.add_list_search);
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(594197, code(search));
        // The search button passes EXTRA_VALUE true.
        assertTrue(search.getBooleanExtra("com.drararia.westore.EXTRA_VALUE", false));
        click(activity, R.id.add_list);
        assertEquals(4369, nextCode(activity));
    }

    @Test
    public void categoryGoodsSortPagingAndStock() throws Exception {
        signIn("13800000001", "123456");
        AgentActivity activity = open(AgentActivity.newIntent(app(), AgentActivity.FRAGMENT_GOODS_SELECT).putExtra(
                "com.drararia.westore.EXTRA_DATA", "{\"cat_id\":\"102\",\"cat_name\":\"女装\",\"pid\":\"100\"}"));
        assertEquals("女装", text(activity, R.id.action_bar_titlebar_title));
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.listView1)).getRefreshableView();
        // The first page holds ten rows; paging adds two more, making 12.
        waitFor(() -> rows(list).size() == 10);
        assertEquals("棉服", title(rows(list).get(0)));
        list.setSelection(list.getCount() - 1);
        waitFor(() -> rows(list).size() == 12);

        click(activity, R.id.add_list_sales_rl);
        // Each sort tab reloads from page one with its own first row.
        waitFor(() -> rows(list).size() == 10 && "打底衫".equals(title(rows(list).get(0))));
        click(activity, R.id.add_list_commission_rl);
        waitFor(() -> rows(list).size() == 10 && "雪纺衫".equals(title(rows(list).get(0))));

        View row = rowOf(list, "雪纺衫");
        assertEquals("进货", text(row, R.id.goods_shelf_statue_text));
        row.findViewById(R.id.goods_whether_on_the_shelf).performClick();
        waitFor(() -> "下架".equals(text(rowOf(list, "雪纺衫"), R.id.goods_shelf_statue_text)));
        // Stocking one goods raises the counter from 14 to 15 and marks goods 2017 marketable.
        assertEquals("15", text(activity, R.id.add_list_count));
        assertTrue(server.find("shop_goods", "goods_id", "2017").getBoolean("marketable"));

        // a sort tapped while a stock call is under way shows the sorted goods
        View next = rowOf(list, title(rows(list).get(1)));
        // The stock request is held while the sales sort is tapped; after settling, the list shows
        // the sales order, with 打底衫 first.
        whileServerWaits(() -> next.findViewById(R.id.goods_whether_on_the_shelf).performClick(),
                () -> click(activity, R.id.add_list_sales_rl));
        settle();
        assertEquals("打底衫", title(rows(list).get(0)));
    }

    @Test
    public void bulkManageFiltersSelectsAndActs() throws Exception {
        signIn("13800000001", "123456");
        AgentActivity activity = open(AgentActivity.FRAGMENT_GOODS_EDIT);
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.goods_all_manage_listview)).getRefreshableView();
        waitFor(() -> rows(list).size() == 10);
        list.setSelection(list.getCount() - 1);
        waitFor(() -> rows(list).size() == 18);

        click(activity, R.id.goods_all_manage_tit);
        // The filter popup is fetched as the latest popup window shown in the application.
        PopupWindow filters = shadowOf(app()).getLatestPopupWindow();
        clickItem(filters.getContentView().findViewById(R.id.goods_list_listview), "未上架商品");
        assertFalse(filters.isShowing());
        // The 未上架商品 filter leaves four goods, and the title takes the filter's name.
        waitFor(() -> rows(list).size() == 4);
        assertEquals("未上架商品", text(activity, R.id.goods_all_manage_tit));

        click(activity, R.id.goods_all_manage_putaway);
        // With nothing selected, both putaway and delete are refused with their own toasts.
        assertEquals("请选择要上架的商品", ShadowToast.getTextOfLatestToast());
        click(activity, R.id.goods_all_manage_delect);
        assertEquals("请选择要删除的商品", ShadowToast.getTextOfLatestToast());
        // a pull drops the selection with the rows
        rowOf(list, "阔腿裤").performClick();
        // A pull on the list view reloads the rows and clears the selection, so the next putaway
        // is refused again.
        drag(activity.findViewById(R.id.goods_all_manage_listview), 100, 10, 100, 400);
        settle();
        click(activity, R.id.goods_all_manage_putaway);
        assertEquals("请选择要上架的商品", ShadowToast.getTextOfLatestToast());
        rowOf(list, "阔腿裤").performClick();
        click(activity, R.id.goods_all_manage_putaway);
        // Putting 阔腿裤 (goods 2018) on the shelf removes it from this filter, dropping the rows
        // from four to three.
        waitFor(() -> rows(list).size() == 3);
        assertEquals("上架成功", ShadowToast.getTextOfLatestToast());
        assertTrue(server.find("shop_goods", "goods_id", "2018").getBoolean("marketable"));

        // The select-all icon selects the three remaining rows, so delete clears the list. Goods
        // 2015 is deleted, but 2018 stays because it had already left this filter.
        click(activity, R.id.goods_all_icon);
        click(activity, R.id.goods_all_manage_delect);
        waitFor(() -> rows(list).isEmpty());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(null, server.find("shop_goods", "goods_id", "2015"));
        assertTrue(server.find("shop_goods", "goods_id", "2018") != null);
    }
}
