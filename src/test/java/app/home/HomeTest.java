/*
 * Robolectric tests for the home screen in MainTabFragmentActivity. They cover the sign-in gate
 * that home starts for a result, the account header, the function grid cells and header buttons,
 * and the scan screen. They also cover deleting and reordering cells, the more screen and
 * pull-to-refresh. Sign-in goes either through AppTestCase.signIn or through the sign-in screen's
 * own views. Grid gestures are built as raw MotionEvents by touch and drag, which must run in the
 * order down, long-press wait, move, up. The saved grid layout survives a new activity, and the
 * more screen shares it.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.Xiyoums.R;
import com.drararia.westore.AgentApplication;
import com.drararia.westore.AppTestCase;
import com.drararia.westore.activity.AgentActivity;
import com.drararia.westore.activity.MainTabFragmentActivity;

import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.drararia.westore.activity.MyChartActivity;
import com.drararia.westore.ui.DragHeaderGridView;
import com.drararia.westore.ui.pulltorefresh.lib.PullToRefreshBase;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTestCase {

    /**
     * Builds home through the whole lifecycle without signing in, then idles so posted work runs
     * before the caller inspects it.
     */
    private MainTabFragmentActivity openHome() {
        MainTabFragmentActivity home = Robolectric.buildActivity(MainTabFragmentActivity.class,
                MainTabFragmentActivity.newIntent(app())).setup().get();
        idle();
        return home;
    }

    @Test
    public void loginGateSignsInAndShowsTheAccount() {
        MainTabFragmentActivity home = openHome();
        // A home opened without sign-in starts the sign-in fragment for a result.
        ShadowActivity.IntentForResult gate = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(AgentActivity.FRAGMENT_AGENT_DETAIL, gate.intent.getIntExtra(AgentActivity.EXTRA_FRAGMENT, -1));

        Activity signIn = open(gate.intent);
        type(signIn, R.id.sign_in_user, "13800000001");
        type(signIn, R.id.sign_in_password, "123456");
        click(signIn, R.id.sign_in_submit);
        waitFor(signIn::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());

        // Feeding RESULT_OK back to home makes it load the account; the fourth statistic reading
        // "2" shows the header has been filled.
        shadowOf(home).receiveResult(gate.intent, Activity.RESULT_OK, new Intent());
        waitFor(() -> "2".equals(text(home, R.id.main_statistics4_tv)));
        assertEquals("张店主", text(home, R.id.main_account_tv));
        assertEquals("张记小店", text(home, R.id.main_shop_name_tv));
        assertEquals("广东省 深圳市 南山区", text(home, R.id.main_address_tv));
        assertEquals("120.00", text(home, R.id.main_statistics1_tv));
        assertEquals("1280.50", text(home, R.id.main_statistics2_tv));
        assertEquals("36", text(home, R.id.main_statistics3_tv));
        // After sign-in, the application's cart counter reports that someone is logged in.
        assertTrue(AgentApplication.getCartCounter(app()).isLoggedIn());
    }

    @Test
    public void signInRefusalsKeepTheScreenAndCancellingClosesHome() {
        Activity signIn = open(AgentActivity.FRAGMENT_AGENT_DETAIL);
        // Submitting with an empty user field is refused with a toast and stays on the screen.
        click(signIn, R.id.sign_in_submit);
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        type(signIn, R.id.sign_in_user, "13800000001");
        type(signIn, R.id.sign_in_password, "wrong");
        click(signIn, R.id.sign_in_submit);
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(signIn.isFinishing());

        MainTabFragmentActivity home = openHome();
        ShadowActivity.IntentForResult gate = shadowOf(home).getNextStartedActivityForResult();
        // Returning RESULT_CANCELED to the sign-in gate finishes home.
        shadowOf(home).receiveResult(gate.intent, Activity.RESULT_CANCELED, null);
        assertTrue(home.isFinishing());
    }

    /**
     * Signs in and opens home with the account shown.
     */
    private MainTabFragmentActivity signedInHome() {
        signIn("13800000001", "123456");
        MainTabFragmentActivity home = openHome();
        // Waits on the fourth statistic because it is the last header value to arrive.
        waitFor(() -> "2".equals(text(home, R.id.main_statistics4_tv)));
        return home;
    }

    /**
     * Looks in the home grid first and falls back to the more screen's grid, returning the parent
     * of the cell's text view.
     */
    private static View cell(Activity activity, String name) {
        View grid = activity.findViewById(R.id.pull_refresh_gridview);
        if (grid == null) {
            grid = activity.findViewById(R.id.more_grid);
        }
        return (View) viewWithText(grid, name).getParent();
    }

    @Test
    public void functionCellsOpenTheirScreens() {
        MainTabFragmentActivity home = signedInHome();
        String[] names = {"收钱", "保税仓", "店铺商品", "订单管理", "客户管理", "芝麻开门", "银行卡", "学院"};
        // The codes pair with the names by index; only the fragment code of each started intent is
        // compared.
        int[] codes = {4373, 594195, 4369, 594194, 308, 150, 400, 402};
        for (int i = 0; i < names.length; i++) {
            assertTrue(cell(home, names[i]).performClick());
            assertEquals(codes[i], shadowOf(home).getNextStartedActivity().getIntExtra(AgentActivity.EXTRA_FRAGMENT, -1));
        }
        cell(home, "统计").performClick();
        assertEquals(MyChartActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void headerButtonsOpenTheirScreens() {
        MainTabFragmentActivity home = signedInHome();
        click(home, R.id.fragment_main_set);
        assertEquals(AgentActivity.FRAGMENT_ADD_MEMBER, shadowOf(home).getNextStartedActivity().getIntExtra(AgentActivity.EXTRA_FRAGMENT, -1));

        click(home, R.id.main_statistics4_ll);
        AgentActivity payMessages = open(shadowOf(home).getNextStartedActivity());
        android.widget.ListView orders = (android.widget.ListView) payMessages.findViewById(R.id.customer_order_listview);
        // The fourth statistic opens the pay-messages screen, which lists five orders.
        waitFor(() -> rows(orders).size() == 5);
        assertEquals("待付款订单共计佣金： ", text(payMessages, R.id.order_statue_stutas));

        click(home, R.id.main_scan_btn);
        AgentActivity scan = open(shadowOf(home).getNextStartedActivity());
        assertEquals("扫一扫", text(scan, R.id.action_bar_titlebar_title));
        // The scan screen starts CaptureActivity for a result and shows the returned text in its
        // view tree.
        ShadowActivity.IntentForResult scanner = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(com.google.zxing.CaptureActivity.class.getName(), scanner.intent.getComponent().getClassName());
        shadowOf(scan).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra("result", "http://shop.example/index.php/wap"));
        assertTrue(viewWithText(scan.getWindow().getDecorView(), "http://shop.example/index.php/wap") != null);
        AgentActivity noScan = open(AgentActivity.FRAGMENT_ACCOUNT_DETAIL);
        // A cancelled scan finishes the screen.
        shadowOf(noScan).receiveResult(shadowOf(noScan).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(noScan.isFinishing());
    }

    private static void touch(View view, int action, View at) {
        int[] origin = new int[2];
        int[] target = new int[2];
        view.getLocationInWindow(origin);
        at.getLocationInWindow(target);
        // Dispatched coordinates are relative to the receiving view, so the target's window offset
        // is taken away and half its size added. For example, a view at (0,100) and a 100×80 cell
        // at (200,300) give x 250, y 240.
        float x = target[0] - origin[0] + at.getWidth() / 2f;
        float y = target[1] - origin[1] + at.getHeight() / 2f;
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event is recycled once dispatched, since it came from obtain.
        event.recycle();
    }

    /**
     * A long press on the cell, then a drag onto the other one.
     */
    static void drag(View grid, View from, View to) {
        touch(grid, MotionEvent.ACTION_DOWN, from);
        // Holding past the long-press timeout, plus 100 ms, puts the grid into drag mode before
        // the move arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        touch(grid, MotionEvent.ACTION_MOVE, to);
        touch(grid, MotionEvent.ACTION_UP, to);
        idle();
    }

    @Test
    public void deletingAndDraggingFunctionsIsKept() {
        MainTabFragmentActivity home = signedInHome();
        DragHeaderGridView grid = (DragHeaderGridView) ((PullToRefreshBase<?>) home.findViewById(R.id.pull_refresh_gridview)).getRefreshableView();
        // Dragging a cell onto itself is just a long press, which shows the cells' delete badges.
        drag(grid, cell(home, "收钱"), cell(home, "收钱"));
        View delete = ((View) cell(home, "收钱").getParent()).findViewById(R.id.iv_main_delect);
        assertEquals(View.VISIBLE, delete.getVisibility());
        assertTrue(delete.performClick());
        idle();
        assertNull(viewWithText(grid, "收钱"));
        // Once a function cell is deleted, a 更多 cell appears in the grid.
        assertTrue(viewWithText(grid, "更多") != null);

        drag(grid, cell(home, "保税仓"), cell(home, "订单管理"));
        // Dropping 保税仓 onto 订单管理 moves it to grid position 3 + 2.
        assertEquals(3 + 2, grid.getPositionForView(cell(home, "保税仓")));

        // A fresh home activity reads the saved layout, so the deletion and the new position both
        // persist.
        MainTabFragmentActivity again = Robolectric.buildActivity(MainTabFragmentActivity.class,
                MainTabFragmentActivity.newIntent(app())).setup().get();
        idle();
        View againGrid = ((PullToRefreshBase<?>) again.findViewById(R.id.pull_refresh_gridview)).getRefreshableView();
        assertNull(viewWithText(againGrid, "收钱"));
        assertEquals(3 + 2, ((DragHeaderGridView) againGrid).getPositionForView(cell(again, "保税仓")));
    }

    @Test
    public void moreCellAndMoreScreenWorkTheSameGrid() {
        MainTabFragmentActivity home = signedInHome();
        DragHeaderGridView grid = (DragHeaderGridView) ((PullToRefreshBase<?>) home.findViewById(R.id.pull_refresh_gridview)).getRefreshableView();
        drag(grid, cell(home, "学院"), cell(home, "学院"));
        ((View) cell(home, "学院").getParent()).findViewById(R.id.iv_main_delect).performClick();
        idle();
        cell(home, "更多").performClick();
        Intent more = shadowOf(home).getNextStartedActivity();
        assertEquals(AgentActivity.FRAGMENT_MORE_FUNCTION, more.getIntExtra(AgentActivity.EXTRA_FRAGMENT, -1));

        AgentActivity moreScreen = open(more);
        assertEquals("更多", text(moreScreen, R.id.action_bar_titlebar_title));
        // The more screen leaves out the cell deleted from home.
        assertNull(viewWithText(moreScreen.findViewById(R.id.more_grid), "学院"));
        cell(moreScreen, "客户管理").performClick();
        assertEquals(308, shadowOf(moreScreen).getNextStartedActivity().getIntExtra(AgentActivity.EXTRA_FRAGMENT, -1));
        View moreGrid = moreScreen.findViewById(R.id.more_grid);
        drag(moreGrid, cell(moreScreen, "银行卡"), cell(moreScreen, "收钱"));
        // Dropping 银行卡 onto 收钱 moves it to position 0 of the more grid.
        assertEquals(0, ((DragHeaderGridView) moreGrid).getPositionForView(cell(moreScreen, "银行卡")));
        drag(moreGrid, cell(moreScreen, "统计"), cell(moreScreen, "统计"));
        ((View) cell(moreScreen, "统计").getParent()).findViewById(R.id.iv_main_delect).performClick();
        idle();
        assertNull(viewWithText(moreGrid, "统计"));
        SharedPreferences slots = app().getSharedPreferences("FunctBean", 0);
        // The layout is saved in SharedPreferences "FunctBean"; these two slot values are checked
        // as raw numbers.
        assertEquals(8, slots.getInt("0x01", 0));
        assertEquals(-7, slots.getInt("0x08", 0));
    }

    @Test
    public void pullingDownSignsInAgainAndReloadsTheHeader() throws Exception {
        MainTabFragmentActivity home = signedInHome();
        // The server member is changed first, so only a real reload can show the new name and the
        // new first statistic.
        server.member("1001").put("name", "张老板").put("advance_td", "200.00");
        View pull = home.findViewById(R.id.pull_refresh_gridview);
        View top = home.findViewById(R.id.main_account_rl);
        touch(pull, MotionEvent.ACTION_DOWN, top);
        // The move and up events are dispatched at a fixed point (100,400), below the press on the
        // account area, which makes the gesture a pull-down.
        MotionEvent move = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 400, 0);
        pull.dispatchTouchEvent(move);
        MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 400, 0);
        pull.dispatchTouchEvent(up);
        waitFor(() -> "张老板".equals(text(home, R.id.main_account_tv)));
        assertEquals("200.00", text(home, R.id.main_statistics1_tv));
    }
}
