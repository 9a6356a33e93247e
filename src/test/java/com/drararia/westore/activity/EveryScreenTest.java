/*
 * Runs one test case per public static int field of AgentActivity whose name starts with
 * FRAGMENT_, plus the code 12345, each opened after signing in. intent() adds the extras each
 * screen reads for its code. opensItsScreen sorts the outcome by the EMPTY and UNKNOWN lists, with
 * every other code expected to show an added fragment.
 */
package com.drararia.westore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.drararia.westore.AppTestCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Every screen code of AgentActivity, opened as the app opens it (with the extras its callers
 * give), signed in: a code with a screen shows it, the three codes without one stay open and
 * empty, and an unknown code finishes.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class EveryScreenTest extends AppTestCase {

    /**
     * Codes expected to keep the activity open without a fragment.
     */
    private static final List<Integer> EMPTY = Arrays.asList(153, 256, 24449554);
    /**
     * Codes expected to finish the activity. 12345 matches the extra case that codes() adds.
     */
    private static final List<Integer> UNKNOWN = Arrays.asList(257, 258, 261, 391, 12345);

    /**
     * The field name, the first parameter, names each test case.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> codes() throws IllegalAccessException {
        List<Object[]> codes = new ArrayList<Object[]>();
        // getFields lists only public fields, inherited ones included, and getInt(null) reads a
        // static field without an instance. Two fields with the same value give two test cases.
        for (Field field : AgentActivity.class.getFields()) {
            if (field.getName().startsWith("FRAGMENT_") && field.getType() == int.class
                    && Modifier.isStatic(field.getModifiers())) {
                codes.add(new Object[]{field.getName(), field.getInt(null)});
            }
        }
        codes.add(new Object[]{"unknown", 12345});
        return codes;
    }

    /**
     * Set by the runner from each parameter pair, and used only as the assertion message.
     */
    private final String name;
    private final int code;

    public EveryScreenTest(String name, int code) {
        this.name = name;
        this.code = code;
    }

    /**
     * The extras the callers of the code give.
     */
    private Intent intent() {
        // Every code gets the screen code extra. The switch adds what that screen reads, and codes
        // without a case get nothing more.
        Intent intent = AgentActivity.newIntent(app(), code);
        // One goods row, shared by the goods-manage and promote-image cases.
        String goodsRow = "{\"product_id\":\"2001\",\"goods_id\":\"101\",\"detail\":{\"goods_id\":\"101\",\"name\":\"苹果\","
                + "\"images\":{\"big_url\":\"\"}}}";
        switch (code) {
            case AgentActivity.FRAGMENT_GOODS_MANAGE:
            case AgentActivity.FRAGMENT_GOODS_PROMOTE_IMAGE_SHOW:
                intent.putExtra("com.drararia.westore.EXTRA_DATA", goodsRow);
                break;
            case AgentActivity.FRAGMENT_EDIT_GOODS_CLASS:
                intent.putExtra("com.drararia.westore.EXTRA_DATA", "{\"special_id\":\"1\",\"special_name\":\"水果\"}");
                break;
            case AgentActivity.FRAGMENT_GOODS_SELECT:
                intent.putExtra("com.drararia.westore.EXTRA_DATA", "{\"cat_id\":\"11\",\"cat_name\":\"水果\"}");
                break;
            case AgentActivity.FRAGMENT_PAY_ORDER:
                intent.putExtra("com.drararia.westore.EXTRA_DATA",
                        "{\"order\":{\"order_id\":\"20150101001\",\"total_amount\":\"99.00\",\"cur_amount\":\"99.00\"}}");
                break;
            case AgentActivity.FRAGMENT_WITHDRAW_CONFIRM:
                // The withdraw screen gets a card object rather than a JSON string.
                model.BankCardItem card = new model.BankCardItem("1", "6222000011112222", "工商银行", "张店主", "");
                card.setBankType("1");
                intent.putExtra("com.drararia.westore.EXTRA_DATA", card);
                break;
            case AgentActivity.FRAGMENT_GOODS_PAGE:
            case AgentActivity.FRAGMENT_GOODS_DETAIL:
                intent.putExtra("com.drararia.westore.EXTRA_CLASS_ID", "101").putExtra("key", "1");
                break;
            case AgentActivity.FRAGMENT_EXPRESS_CHOOSER:
                intent.putExtra("com.drararia.westore.EXTRA_VALUE", "[{\"dt_name\":\"顺丰\",\"money\":\"12\",\"detail\":\"次日达\"}]");
                break;
            case AgentActivity.FRAGMENT_ORDER_SEARCH:
                // This screen gets a boolean under the key that other screens use for JSON.
                intent.putExtra("com.drararia.westore.EXTRA_DATA", true);
                break;
            case AgentActivity.FRAGMENT_ORDER_QUERY:
                intent.putExtra("orderId", "20150000016");
                break;
            default:
                break;
        }
        return intent;
    }

    @Test
    public void opensItsScreen() {
        // Signs in first so each screen opens as it would for a signed-in member.
        signIn("13800000001", "123456");
        AgentActivity screen = open(intent());
        // The always-true condition only runs waitFor's final idle, letting what setup posted run
        // once.
        waitFor(() -> true);
        // The field name goes in each assertion message, so a failure names the code.
        if (UNKNOWN.contains(code)) {
            assertTrue(name, screen.isFinishing());
        } else if (EMPTY.contains(code)) {
            assertFalse(name, screen.isFinishing());
            assertNull(name, screen.fragment);
        } else {
            assertFalse(name, screen.isFinishing());
            assertTrue(name, screen.fragment.isAdded());
        }
    }
}
