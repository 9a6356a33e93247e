/*
 * On click, stores the clicked view's tag as the fragment's memberId. It then starts an API task
 * with an UpgradeCallback for the row position held under the R.id.upgrade tag.
 */
package order;

import android.view.View;

import com.Xiyoums.R;
import com.drararia.westore.AppUtils;

import api.ApiTask;

class UpgradeClickListener implements View.OnClickListener {

    final CustomerFilterFragment.SearchResultAdapter adapter;

    UpgradeClickListener(CustomerFilterFragment.SearchResultAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(final View v) {
        adapter.fragment.memberId = (String) v.getTag();
        final int position = (int) v.getTag(R.id.upgrade);
        AppUtils.executeTask(new ApiTask(), adapter.fragment.new UpgradeCallback(position));
    }

}
