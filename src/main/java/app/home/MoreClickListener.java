/*
 * Starts AgentActivity with the more-function fragment code, using the adapter's context both to
 * build the intent and to start it.
 */
package app.home;

import android.view.View;

import com.drararia.westore.activity.AgentActivity;

/**
 * The "more" cell opens the screen of all functions.
 */
class MoreClickListener implements View.OnClickListener {
    final FunctionGridAdapter adapter;

    MoreClickListener(FunctionGridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.context.startActivity(AgentActivity.newIntent(adapter.context, AgentActivity.FRAGMENT_MORE_FUNCTION));
    }
}
