// Stand-in for Alibaba cloud push's Huawei channel register: no Huawei channel here, so registering does nothing.
package com.alibaba.sdk.android.push.huawei;

import android.app.Application;

public class HuaWeiRegister {
    public static void register(Application application) {
    }
}
