// Stand-in for Alibaba cloud push's Xiaomi channel register: no Xiaomi channel here, so registering does nothing.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class MiPushRegister {
    public static void register(Context context, String appId, String appKey) {
    }
}
