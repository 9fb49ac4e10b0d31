// Stand-in for Alibaba cloud push's CloudPushService: no push server; registering succeeds and the bound account is kept.
package com.alibaba.sdk.android.push;

import android.content.Context;

public class CloudPushService {
    private String account;

    public void register(Context context, CommonCallback callback) {
        if (callback != null) callback.onSuccess("registered");
    }

    public void bindAccount(String account, CommonCallback callback) {
        this.account = account;
        if (callback != null) callback.onSuccess(account);
    }

    public void unbindAccount(CommonCallback callback) {
        String old = account;
        account = null;
        if (callback != null) callback.onSuccess(old);
    }
}
