/*
 * On a long press of the back control, waits one second on the calling thread, opens the main tab
 * screen and finishes the host activity; returns false.
 */
package app.goods;

import android.view.View;

import com.drararia.westore.BaseFragment;
import com.drararia.westore.activity.MainTabFragmentActivity;

class BackLongClickListener implements View.OnLongClickListener {
	final BaseFragment activity;

	BackLongClickListener(BaseFragment goodsEditActivity) {
		activity = goodsEditActivity;
	}

	@Override
	public boolean onLongClick(View v) {
		try {
			Thread.sleep(1*1000);
			activity.startActivity(MainTabFragmentActivity.newIntent(activity.activity));
			activity.activity.finish();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return false;
	}
}
