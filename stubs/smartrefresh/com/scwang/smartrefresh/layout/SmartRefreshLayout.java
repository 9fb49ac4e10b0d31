// Stand-in for SmartRefreshLayout 1.x: hosts its content between a header and a footer and calls the refresh and load-more listener when the content is pulled past its top or bottom.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Stacks an optional header, the content and an optional footer vertically. The header and footer
 * come from the static creators set before construction and stay hidden until a refresh or
 * load-more starts. A drag past the touch slop toward an edge the content can no longer scroll is
 * intercepted, and on release the header or footer is shown and the listener is called. Unlike the
 * library, the header never follows the finger or animates, and with no creator set there is no
 * header rather than a default one.
 */
public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {
    private static DefaultRefreshHeaderCreator headerCreator;
    private static DefaultRefreshFooterCreator footerCreator;

    private final View header;
    private final View footer;
    private final int touchSlop;
    private OnRefreshLoadMoreListener listener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private float downY;

    public SmartRefreshLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = headerCreator != null ? (View) headerCreator.createRefreshHeader(context, this) : null;
        footer = footerCreator != null ? (View) footerCreator.createRefreshFooter(context, this) : null;
        for (View v : new View[]{header, footer}) {
            if (v != null) {
                LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER_HORIZONTAL;
                v.setVisibility(GONE);
                super.addView(v, -1, lp);
            }
        }
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        headerCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        footerCreator = creator;
    }

    /** Content goes between the header and the footer and takes the remaining height. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f);
        super.addView(child, footer != null ? indexOfChild(footer) : -1, lp);
    }

    public SmartRefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        this.listener = listener;
        return this;
    }

    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    public SmartRefreshLayout finishRefresh() {
        if (header != null) header.setVisibility(GONE);
        return this;
    }

    public SmartRefreshLayout finishLoadMore() {
        if (footer != null) footer.setVisibility(GONE);
        return this;
    }

    /** Starts a refresh as if the user had pulled the content down. */
    public void autoRefresh() {
        if (!enableRefresh) return;
        if (header != null) header.setVisibility(VISIBLE);
        if (listener != null) listener.onRefresh(this);
    }

    /** Starts loading more as if the user had pulled the content up. */
    public void autoLoadMore() {
        if (!enableLoadMore) return;
        if (footer != null) footer.setVisibility(VISIBLE);
        if (listener != null) listener.onLoadMore(this);
    }

    private boolean busy() {
        return (header != null && header.getVisibility() == VISIBLE) || (footer != null && footer.getVisibility() == VISIBLE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !busy()) {
            float dy = ev.getY() - downY;
            if ((dy > touchSlop && enableRefresh && !canScroll(this, -1))
                    || (dy < -touchSlop && enableLoadMore && !canScroll(this, 1))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dy = ev.getY() - downY;
            if (dy > touchSlop) autoRefresh();
            else if (dy < -touchSlop) autoLoadMore();
        }
        return true;
    }

    /** Whether the view or any view inside it can still scroll in the direction (-1 up, 1 down). */
    private static boolean canScroll(View view, int direction) {
        if (view.canScrollVertically(direction)) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) return true;
            }
        }
        return false;
    }
}
