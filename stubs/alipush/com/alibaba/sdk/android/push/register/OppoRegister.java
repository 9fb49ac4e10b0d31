// Stand-in for Alibaba cloud push's OPPO channel register: no OPPO channel here, so registering does nothing.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class OppoRegister {
    public static void register(Context context, String appKey, String appSecret) {
    }
}
