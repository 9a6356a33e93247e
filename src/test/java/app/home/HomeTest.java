package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.Xiyoums.R;
import com.drararia.westore.AgentApplication;
import com.drararia.westore.AppTestCase;
import com.drararia.westore.activity.AgentActivity;
import com.drararia.westore.activity.MainTabFragmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class HomeTest extends AppTestCase {

    private MainTabFragmentActivity openHome() {
        MainTabFragmentActivity home = Robolectric.buildActivity(MainTabFragmentActivity.class,
                MainTabFragmentActivity.newIntent(app())).setup().get();
        idle();
        return home;
    }

    @Test
    public void loginGateSignsInAndShowsTheAccount() {
        MainTabFragmentActivity home = openHome();
        ShadowActivity.IntentForResult gate = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(AgentActivity.FRAGMENT_AGENT_DETAIL, gate.intent.getIntExtra(AgentActivity.EXTRA_FRAGMENT, -1));

        Activity signIn = open(gate.intent);
        type(signIn, R.id.sign_in_user, "13800000001");
        type(signIn, R.id.sign_in_password, "123456");
        click(signIn, R.id.sign_in_submit);
        waitFor(signIn::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());

        shadowOf(home).receiveResult(gate.intent, Activity.RESULT_OK, new Intent());
        waitFor(() -> "2".equals(text(home, R.id.main_statistics4_tv)));
        assertEquals("张店主", text(home, R.id.main_account_tv));
        assertEquals("张记小店", text(home, R.id.main_shop_name_tv));
        assertEquals("广东省 深圳市 南山区", text(home, R.id.main_address_tv));
        assertEquals("120.00", text(home, R.id.main_statistics1_tv));
        assertEquals("1280.50", text(home, R.id.main_statistics2_tv));
        assertEquals("36", text(home, R.id.main_statistics3_tv));
        assertTrue(AgentApplication.getCartCounter(app()).isLoggedIn());
    }
}
