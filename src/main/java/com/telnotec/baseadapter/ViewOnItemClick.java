/*
 * Callback for a click on a whole list row, given the clicked view and its position.
 */
package com.telnotec.baseadapter;

import android.view.View;

/**
 * 列表项点击
 */
public interface ViewOnItemClick {
    void setOnItemClickListener(View view, int position);
}
