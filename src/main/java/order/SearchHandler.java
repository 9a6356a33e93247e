/*
 * Hides the search fragment's empty-results view on any message; CustomerSearchFragment posts one
 * whenever it builds a search request.
 */
package order;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class SearchHandler extends Handler {
    final CustomerSearchFragment fragment;

    SearchHandler(CustomerSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        fragment.emptyLayout.setVisibility(View.GONE);
    }
}
