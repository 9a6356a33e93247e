/*
 * Handles a long press on the goods screen's back button. After a one-second pause it opens the
 * main tab screen from the fragment's activity and finishes that activity.
 */
package app.goods;

import android.view.View;

import com.drararia.westore.activity.MainTabFragmentActivity;

/**
 * 返回按键长按监听
 */
class BackLongClickListener3 implements View.OnLongClickListener {
    final GoodsManageFragment2 fragment;

    BackLongClickListener3(GoodsManageFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onLongClick(View v) {
        try {
            Thread.sleep(1000L);
            this.fragment.startActivity(MainTabFragmentActivity.newIntent(this.fragment.activity));
            this.fragment.activity.finish();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Returns false, so the long press is reported as not consumed.
        return false;
    }
}
