/*
 * Shows the withdrawal rules by reusing the help article screen. It injects a fixed article id
 * into the extras and swaps in its own title.
 */
package com.drararia.westore.activity;

import android.os.Bundle;

import com.Xiyoums.R;

import app.help.HelpArticleFragment;

/**
 * The withdrawal rules: the help article of that name.
 */
public class WithdrawRuleFragment extends HelpArticleFragment {

    /**
     * The id of the rules among the help articles.
     */
    private static final String ARTICLE_ID = "21";

    @Override
    public void setExtras(Bundle extras) {
        // Put into the extras before super.setExtras, so the parent sees the id when it reads
        // them.
        extras.putString("article_id", ARTICLE_ID);
        super.setExtras(extras);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate so it replaces whatever title the help article screen sets.
        titleBar.setTitle(R.string.withdraw_rule_title);
    }
}
