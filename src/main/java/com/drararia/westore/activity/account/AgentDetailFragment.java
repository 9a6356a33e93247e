/*
 * Checks that both fields are filled in, then sends them through DialogUtils.LoginCallback on an
 * ApiTask, with this fragment as the listener. The reply comes back to onResponse. onResponse
 * first closes the loading dialog that the callback's buildRequest opened, whatever the reply
 * turns out to be. When the view is built, the last saved user name is put back into the name
 * field.
 */
package com.drararia.westore.activity.account;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.Xiyoums.R;
import com.drararia.westore.AgentApplication;
import com.drararia.westore.AppUtils;
import com.drararia.westore.DoActivity;

import org.json.JSONObject;

import api.ApiRequest;
import api.ApiTask;

/**
 * The sign-in of the shop keeper: on success the session is filled from the reply, the name and
 * password are kept for the silent sign-ins later, and the screen closes with RESULT_OK.
 */
public class AgentDetailFragment extends com.drararia.westore.BaseFragment implements ApiRequest.ResponseListener {

    private EditText userInput;
    private EditText passwordInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle(R.string.sign_in_title);
    }

    @Override
    public void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sign_in, null);
        userInput = (EditText) findViewById(R.id.sign_in_user);
        passwordInput = (EditText) findViewById(R.id.sign_in_password);
        // The field is left empty when no user name has been saved yet.
        userInput.setText(AppUtils.getPreference(activity, "logined_username", ""));
        findViewById(R.id.sign_in_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks on other views go to the base fragment. The checks run in order, so an empty name
        // is reported before an empty password, and focus moves to the first empty field.
        if (v.getId() != R.id.sign_in_submit) {
            super.onClick(v);
        } else if (TextUtils.isEmpty(userInput.getText())) {
            userInput.requestFocus();
            AppUtils.showToast(activity, R.string.sign_in_empty_user);
        } else if (TextUtils.isEmpty(passwordInput.getText())) {
            passwordInput.requestFocus();
            AppUtils.showToast(activity, R.string.sign_in_empty_password);
        } else {
            // The verify code is passed as an empty string. The reply reaches onResponse because
            // this fragment is the listener.
            AppUtils.executeTask(new ApiTask(), new DialogUtils.LoginCallback((DoActivity) activity,
                    userInput.getText().toString(), passwordInput.getText().toString(), "", this));
        }
    }

    @Override
    public void onResponse(String response) {
        ((DoActivity) activity).hideLoadingDialog();
        try {
            JSONObject json = new JSONObject(response);
            // When checkResponse rejects the reply, the screen stays open and no preference is
            // written.
            if (AppUtils.checkResponse(activity, json)) {
                AgentApplication.getCartCounter(activity).setUserInfo(json.optJSONObject("data"));
                AgentApplication.getCartCounter(activity).setLoginState(true);
                // Saved under the same key that initView reads back to fill in the name.
                AppUtils.savePreference(activity, "logined_username", userInput.getText().toString());
                AppUtils.savePreference(activity, "logined_user_password", passwordInput.getText().toString());
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
