/*
 * initView loads page 1. TopRefreshListener and GotoTopScrollListener are given this fragment and
 * work through page, toggledView and loadHistoryTickets. Each reply goes through TicketsCallback.
 * It clears the list on page 1, appends rows, and records the page number and whether the end was
 * reached. It then tells ShowHideHandler whether the list is empty.
 */
package com.drararia.westore.activity.account;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.Xiyoums.R;
import com.drararia.westore.AppUtils;
import com.drararia.westore.BaseFragment;
import com.drararia.westore.ui.pulltorefresh.lib.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;

import api.ApiCallback;
import api.ApiRequest;
import api.ApiTask;

/**
 * The member's used and expired coupons, page by page; a button takes the list back to its top.
 */
public class HistoryTicketFragment extends BaseFragment {

    int page;
    View toggledView;
    private final Handler showHideHandler = new ShowHideHandler(this);
    private PullToRefreshListView listView;
    private ArrayAdapter<String> adapter;
    private ApiTask loadTask;
    private boolean endReached;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle(R.string.history_ticket_title);
    }

    @Override
    public void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_history_ticket, null);
        toggledView = findViewById(R.id.fragment_history_ticket_empty);
        listView = (PullToRefreshListView) findViewById(R.id.fragment_history_ticket_listview);
        adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1);
        listView.getRefreshableView().setAdapter(adapter);
        listView.setOnRefreshListener(new TopRefreshListener(this));
        listView.setOnScrollListener(new GotoTopScrollListener(this));
        findViewById(R.id.fragment_history_ticket_goto_top).setOnClickListener(this);
        loadHistoryTickets(0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fragment_history_ticket_goto_top) {
            listView.getRefreshableView().setSelection(0);
        } else {
            super.onClick(v);
        }
    }

    /**
     * Loads the page after the given one; 0 loads from the start.
     */
    void loadHistoryTickets(int afterPage) {
        // A load already running blocks a new one. After an empty page, only a fresh load from 0
        // goes ahead.
        if ((loadTask != null && loadTask.running) || (afterPage > 0 && endReached)) {
            return;
        }
        loadTask = new ApiTask();
        // afterPage + 1 is the page requested: 0 asks for page 1, and 2 asks for page 3.
        AppUtils.executeTask(loadTask, new TicketsCallback(afterPage + 1));
    }

    private class TicketsCallback implements ApiCallback {
        private final int pageNo;

        TicketsCallback(int pageNo) {
            this.pageNo = pageNo;
        }

        @Override
        public ApiRequest buildRequest() {
            return new ApiRequest("http://shop.example/index.php/api", "mobileapi.member.history_coupons")
                    .addParam("page_no", String.valueOf(pageNo));
        }

        @Override
        public void onResponse(String response) {
            // The refresh indicator stops on any reply, even one that checkResponse rejects.
            listView.onRefreshComplete();
            try {
                JSONObject json = new JSONObject(response);
                if (!AppUtils.checkResponse(activity, json)) {
                    return;
                }
                JSONArray tickets = json.optJSONArray("data");
                // Page 1 replaces the list, so a pull to refresh does not duplicate rows.
                if (pageNo == 1) {
                    adapter.clear();
                }
                for (int i = 0; tickets != null && i < tickets.length(); i++) {
                    JSONObject ticket = tickets.getJSONObject(i);
                    // A coupon with name Welcome, money 10 and status used becomes "Welcome  ￥10
                    // used".
                    adapter.add(ticket.optString("name") + "  ￥" + ticket.optString("money") + "  " + ticket.optString("status"));
                }
                page = pageNo;
                // Only an empty or missing page ends paging, so one more request is made after the
                // last page that had tickets.
                endReached = tickets == null || tickets.length() == 0;
                // The message is 1 when the list is empty and 0 otherwise.
                showHideHandler.sendEmptyMessage(adapter.getCount() == 0 ? 1 : 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
