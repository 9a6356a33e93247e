/*
 * First ends the loading dialog and the pull refresh, whatever the reply is, and then parses it.
 * When AppUtils.checkResponse accepts it, the session is marked signed in and gets the data object
 * as user info, and then the account header is loaded again. An unparsable reply, such as an empty
 * error body, only prints a stack trace.
 */
package app.home;

import com.Xiyoums.R;
import com.drararia.westore.AppUtils;
import com.drararia.westore.DoActivity;
import com.drararia.westore.ui.pulltorefresh.lib.PullToRefreshBase;

import org.json.JSONException;
import org.json.JSONObject;

import api.ApiRequest;

/**
 * The reply of the sign-in done again by a pull on home: the session is renewed and the header
 * reloaded; a refused sign-in shows the server's message.
 */
class AccountRefreshCallback implements ApiRequest.ResponseListener {
    final MainFragment fragment;

    AccountRefreshCallback(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(String response) {
        ((DoActivity) fragment.activity).hideLoadingDialog();
        ((PullToRefreshBase<?>) fragment.findViewById(R.id.pull_refresh_gridview)).onRefreshComplete();
        try {
            JSONObject json = new JSONObject(response);
            if (AppUtils.checkResponse(fragment.activity, json)) {
                fragment.userSession.setLoginState(true);
                fragment.userSession.setUserInfo(json.optJSONObject("data"));
                fragment.loadAccountInfo();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
