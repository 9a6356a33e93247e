/*
 * Response listener that hands the raw response string, without parsing it, to
 * DialogUtils.showResult.
 */
package com.drararia.westore.activity.account;

import api.ApiRequest;

class CustomerInfoFragment implements ApiRequest.ResponseListener {
    final DialogUtils dialogUtils;

    CustomerInfoFragment(DialogUtils dialogUtils) {
        this.dialogUtils = dialogUtils;
    }

    @Override
    public void onResponse(String response) {
        dialogUtils.showResult(response);
    }
}
