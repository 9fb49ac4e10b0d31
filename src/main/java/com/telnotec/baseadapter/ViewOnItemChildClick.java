/*
 * Callback for clicks on views inside a list row, given the row position. Long clicks are optional
 * and do nothing by default.
 */
package com.telnotec.baseadapter;

import android.view.View;

/**
 * 列表项子控件点击与长按
 */
public interface ViewOnItemChildClick {
    void setOnChildClick(View view, int position);

    default void setOnChildLongClick(View view, int position) {
    }
}
