// Stand-in for SmartRefreshLayout's DefaultRefreshHeaderCreator: makes the header of every new refresh layout.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshHeaderCreator {
    RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
