/*
 * Shows the visible functions on a separate more screen as a drag grid with no leading header
 * cells. It reads and writes the same FunctBean preferences as MainFragment, so reordering or
 * hiding a function here changes the home grid once MainFragment reloads on resume. The adapter, a
 * GridDragListener with offset 0 and this fragment all share functionItems, and taps open the same
 * screens as on the home grid.
 */
package app.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drararia.westore.BaseFragment;
import com.drararia.westore.activity.AgentActivity;
import com.drararia.westore.activity.MyChartActivity;
import com.drararia.westore.ui.DragMoreHeaderGridView;

import java.util.ArrayList;
import java.util.List;

public class MoreFunctionFragment extends BaseFragment implements FunctionGridAdapter.OnItemActionListener {
    /**
     * Same codes and defaults as in MainFragment; the two copies must agree for values written by
     * one screen to load correctly in the other.
     */
    private static final int FUNCTION_CODE_1 = 1;
    private static final int FUNCTION_CODE_2 = 2;
    private static final int FUNCTION_CODE_3 = 3;
    private static final int FUNCTION_CODE_4 = 4;
    private static final int FUNCTION_CODE_5 = 5;
    private static final int FUNCTION_CODE_6 = 6;
    private static final int FUNCTION_CODE_7 = 7;
    private static final int FUNCTION_CODE_8 = 8;
    private static final int FUNCTION_CODE_9 = 9;

    private DragMoreHeaderGridView gridView;
    /**
     * Shared by reference with the adapter and GridDragListener, which reorder it in place.
     */
    List functionItems;
    FunctionGridAdapter gridAdapter;
    /**
     * Set by loadFunctions, which initView calls before creating the adapter.
     */
    SharedPreferences preferences;

    public MoreFunctionFragment() {
        functionItems = new ArrayList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the title is set here; the grid is built in initView.
        titleBar.setTitle("更多");
    }

    @Override
    public void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.initView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(com.Xiyoums.R.layout.fragment_more_main, null);
        gridView = ((DragMoreHeaderGridView)findViewById(com.Xiyoums.R.id.more_grid));
        // Runs before the adapter is created, since it assigns the preferences that the adapter
        // receives.
        loadFunctions();
        gridAdapter = new FunctionGridAdapter(activity, functionItems, preferences);
        gridAdapter.setActionListener(this);
        gridView.setAdapter(gridAdapter);
        // The constructor taking this fragment uses a header offset of 0, matching a grid with no
        // header cells.
        gridView.setOnChangeListener(new GridDragListener(this));
    }

    @Override
    public void onClick(View view) {
        // Adds nothing to the base click handling.
        super.onClick(view);
    }

    /**
     * Unlike MainFragment's version it does not clear functionItems first; initView is its only
     * caller here.
     */
    private void loadFunctions() {
        preferences = activity.getSharedPreferences("FunctBean", Context.MODE_PRIVATE);
        // Negative or unknown stored codes add nothing, so hidden functions are left out of this
        // grid.
        addFunction(preferences.getInt("0x01", FUNCTION_CODE_1), "0x01");
        addFunction(preferences.getInt("0x02", FUNCTION_CODE_2), "0x02");
        addFunction(preferences.getInt("0x03", FUNCTION_CODE_3), "0x03");
        addFunction(preferences.getInt("0x04", FUNCTION_CODE_4), "0x04");
        addFunction(preferences.getInt("0x05", FUNCTION_CODE_5), "0x05");
        addFunction(preferences.getInt("0x06", FUNCTION_CODE_6), "0x06");
        addFunction(preferences.getInt("0x07", FUNCTION_CODE_7), "0x07");
        addFunction(preferences.getInt("0x08", FUNCTION_CODE_8), "0x08");
        addFunction(preferences.getInt("0x09", FUNCTION_CODE_9), "0x09");
    }

    @Override
    public void onItemClick(View v, FunctionItem fitem) {
        // Selected items never navigate; GridItemClickListener clears a selection instead of
        // calling here while one exists.
        if (!fitem.selected) {
            switch (fitem.id) {
                case FUNCTION_CODE_1:
                    startActivity(AgentActivity.newIntent(activity, AgentActivity.FRAGMENT_SHARE));
                    break;
                case FUNCTION_CODE_2:
                    startActivity(AgentActivity.newIntent(activity, AgentActivity.FRAGMENT_GOODS_CATEGORY));
                    break;
                case FUNCTION_CODE_3:
                    startActivity(AgentActivity.newIntent(activity, AgentActivity.FRAGMENT_GOODS_STORE));
                    break;
                case FUNCTION_CODE_4:
                    startActivity(AgentActivity.newIntent(activity, AgentActivity.FRAGMENT_ORDER_LIST));
                    break;
                case FUNCTION_CODE_5:
                    startActivity(AgentActivity.newIntent(activity, AgentActivity.FRAGMENT_CUSTOMER_MANAGE));
                    break;
                case FUNCTION_CODE_6:
                    startActivity(AgentActivity.newIntent(activity, AgentActivity.FRAGMENT_SHOP_QR_CODE_INVITE));
                    break;
                case FUNCTION_CODE_7:
                    startActivity(new Intent(getContext(), MyChartActivity.class));
                    break;
                case FUNCTION_CODE_8:
                    startActivity(AgentActivity.newIntent(activity, AgentActivity.FRAGMENT_BANK_CARD_LIST));
                    break;
                case FUNCTION_CODE_9:
                    startActivity(AgentActivity.newIntent(activity, AgentActivity.FRAGMENT_WITHDRAW_RULE));
                    break;
            }
        }
    }

    /**
     * Same mapping as MainFragment.addFunction; the key recorded is the slot the code was read
     * from, so drags here write back to that slot.
     */
    public void addFunction(int id, String key) {
        switch (id) {
            case FUNCTION_CODE_1:
                functionItems.add(new FunctionItem(FUNCTION_CODE_1, com.Xiyoums.R.drawable.main_money, "收钱", key, false, FUNCTION_CODE_1));
                break;
            case FUNCTION_CODE_2:
                functionItems.add(new FunctionItem(FUNCTION_CODE_2, com.Xiyoums.R.drawable.main_good, "保税仓", key, false, FUNCTION_CODE_2));
                break;
            case FUNCTION_CODE_3:
                functionItems.add(new FunctionItem(FUNCTION_CODE_3, com.Xiyoums.R.drawable.main_carrier, "店铺商品", key, false, FUNCTION_CODE_3));
                break;
            case FUNCTION_CODE_4:
                functionItems.add(new FunctionItem(FUNCTION_CODE_4, com.Xiyoums.R.drawable.main_order, "订单管理", key, false, FUNCTION_CODE_4));
                break;
            case FUNCTION_CODE_5:
                functionItems.add(new FunctionItem(FUNCTION_CODE_5, com.Xiyoums.R.drawable.main_customer, "客户管理", key, false, FUNCTION_CODE_5));
                break;
            case FUNCTION_CODE_6:
                functionItems.add(new FunctionItem(FUNCTION_CODE_6, com.Xiyoums.R.drawable.main_partner, "芝麻开门", key, false, FUNCTION_CODE_6));
                break;
            case FUNCTION_CODE_7:
                functionItems.add(new FunctionItem(FUNCTION_CODE_7, com.Xiyoums.R.drawable.main_statistics, "统计", key, false, FUNCTION_CODE_7));
                break;
            case FUNCTION_CODE_8:
                functionItems.add(new FunctionItem(FUNCTION_CODE_8, com.Xiyoums.R.drawable.main_bankcard, "银行卡", key, false, FUNCTION_CODE_8));
                break;
            case FUNCTION_CODE_9:
                functionItems.add(new FunctionItem(FUNCTION_CODE_9, com.Xiyoums.R.drawable.main_college, "学院", key, false, FUNCTION_CODE_9));
                break;
        }
    }

    @Override
    public void onItemDelete(FunctionItem fitem, SharedPreferences preferences) {
        String fkey = fitem.key;
        int closrPosition = fitem.position;
        SharedPreferences.Editor editor = preferences.edit();
        // A negative value keeps the function out of the list on the next load
        editor.putInt(fkey, -closrPosition);
        editor.commit();
        // Only redraws: functionItems is untouched, so the hidden item stays in this grid until
        // the list is rebuilt, while MainFragment leaves it out on its next resume. MainFragment's
        // version calls notifyDataSetInvalidated instead.
        gridAdapter.notifyDataSetChanged();
    }
}
