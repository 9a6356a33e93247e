/*
 * Robolectric tests for the help screens, which need no sign-in. The help centre list loads two
 * articles, and tapping one toggles its content and icon. The withdraw-rules screen loads its HTML
 * article into a web view.
 */
package app.help;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.Xiyoums.R;
import com.drararia.westore.AppTestCase;
import com.drararia.westore.activity.AgentActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

public class HelpTest extends AppTestCase {

    @Test
    @SuppressWarnings("unchecked")
    public void helpCentreExpandsAndCollapsesArticles() throws Exception {
        AgentActivity help = open(AgentActivity.FRAGMENT_HELP_CENTRE);
        ListView list = (ListView) help.findViewById(R.id.fragment_helpcentre_listview);
        List<JSONObject> items = ((HelpCentreFragment) screen(help)).items;
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("如何开店", items.get(0).getString("title"));
        // The first tap on row 1 fetches the article text into the row and sets the retract icon;
        // the second tap clears the content to an empty string.
        list.performItemClick(null, 1, 1);
        waitFor(() -> items.get(1).optString("content").contains("选择账户"));
        assertEquals(R.drawable.help_center_item_retract, items.get(1).getInt("image"));
        list.performItemClick(null, 1, 1);
        assertEquals("", items.get(1).getString("content"));
    }

    @Test
    public void withdrawRulesShowTheirArticle() {
        AgentActivity rules = open(AgentActivity.FRAGMENT_WITHDRAW_RULE);
        assertEquals("提现规则", text(rules, R.id.action_bar_titlebar_title));
        android.webkit.WebView page = (android.webkit.WebView) rules.findViewById(R.id.fragment_help_article_content01);
        // Waits until the web view has received data through loadDataWithBaseURL, then compares
        // the HTML exactly.
        waitFor(() -> org.robolectric.Shadows.shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertEquals("<p>每次提现不少于10元，1至3个工作日到账。</p>", org.robolectric.Shadows.shadowOf(page).getLastLoadDataWithBaseURL().data);
    }
}
