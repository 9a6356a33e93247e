/*
 * Builds a three-entry menu list in code and passes taps to MenuItemClickListener, which receives
 * this fragment. Entries carry ids 0 to 2 in display order and show their title through toString.
 * The payment field holds the first entry's action, which opens the share screen through
 * startPage.
 */
package order;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.Xiyoums.R;
import com.drararia.westore.BaseFragment;
import com.drararia.westore.activity.AgentActivity;

/**
 * The menu of ways to gain customers: collect a payment (share the shop), show the QR code, add
 * a member.
 */
public class OrderMenuFragment extends BaseFragment {

    ArrayAdapter<MenuItem> adapter;

    /**
     * Item 0: collecting a payment opens the share screen.
     */
    final Payment payment = new Payment() {
        @Override
        public void onSelected() {
            startPage(AgentActivity.newIntent(activity, AgentActivity.FRAGMENT_SHARE));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle(R.string.add_member_title);
    }

    @Override
    public void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(activity);
        // With simple_list_item_1 the adapter writes each item's toString into its row, so
        // MenuItem.toString is the visible text.
        adapter = new ArrayAdapter<MenuItem>(activity, android.R.layout.simple_list_item_1);
        adapter.add(new MenuItem(0, getString(R.string.share_title)));
        adapter.add(new MenuItem(1, getString(R.string.two_code_invite_register)));
        adapter.add(new MenuItem(2, getString(R.string.add_vip)));
        list.setAdapter(adapter);
        list.setOnItemClickListener(new MenuItemClickListener(this));
        // The list is the whole screen; no layout file is inflated.
        rootView = list;
    }

    /**
     * Wraps startActivity so inner classes and the click listener can start screens through the
     * fragment.
     */
    void startPage(Intent intent) {
        startActivity(intent);
    }

    interface Payment {
        void onSelected();
    }

    /**
     * One menu entry: id tells the actions apart, and title is what the row shows.
     */
    static class MenuItem {
        final int id;
        private final String title;

        MenuItem(int id, String title) {
            this.id = id;
            this.title = title;
        }

        @Override
        public String toString() {
            return title;
        }
    }
}
