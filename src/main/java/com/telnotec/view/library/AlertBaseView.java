/*
 * Dialog content view that also carries the dialog's settings: whether an outside touch closes it,
 * margins in dp, button labels and button actions. Displaying code reads these values, keeps the
 * Dialog here through setDialog, and calls initData before each show. initView runs from this
 * constructor, so subclasses see their fields still uninitialised in it.
 */
package com.telnotec.view.library;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * 弹窗内容的基类：构造时载入getLayoutId()并调用initView()，每次GraceAlertKt显示时调用initData()。
 * A layout id of 0 means the subclass builds its views in code.
 */
public abstract class AlertBaseView extends FrameLayout {

    /**
     * Public and final, so any code holding the view can call performOk or performNo.
     */
    public final ZhListenerImp mZhListenerImp = new ZhListenerImp();

    private Dialog dialog;
    private boolean outside = true;
    /**
     * Space in dp between the screen edges and the content.
     */
    private float marginLeft = 40f;
    private float marginRight = 40f;
    private float marginTop = 0f;
    private float marginBottom = 0f;

    public AlertBaseView(Context context) {
        super(context);
        // attachToRoot true makes the layout's root this view's first child, and GraceAlertKt
        // checks that child for a MATCH_PARENT height.
        if (getLayoutId() != 0) {
            LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        }
        // This runs before subclass field initialisers, so fields given values in a subclass
        // declaration still hold their defaults here.
        initView();
    }

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    /**
     * A later call replaces both the label and the action. A null action makes performOk do
     * nothing.
     */
    public void onPositive(String text, Function0<Unit> action) {
        mZhListenerImp.textOk = text;
        mZhListenerImp.ok = action;
    }

    /**
     * Same as onPositive, for the cancel label and performNo.
     */
    public void onNegative(String text, Function0<Unit> action) {
        mZhListenerImp.textNo = text;
        mZhListenerImp.no = action;
    }

    public String getTextOk() {
        return mZhListenerImp.textOk;
    }

    public String getTextNo() {
        return mZhListenerImp.textNo;
    }

    /**
     * The dialog showing this view; null until a GraceAlertKt shows it.
     */
    public Dialog getDialog() {
        return dialog;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Whether a touch outside the content closes the dialog.
     */
    public boolean getOutside() {
        return outside;
    }

    /**
     * GraceAlertKt reads this when showing, both for cancelling with the back key and for the
     * click on the surrounding container.
     */
    public void setOutside(boolean outside) {
        this.outside = outside;
    }

    public float getMarginLeft() {
        return marginLeft;
    }

    /**
     * Margins are in dp and are multiplied by density when shown; 40 at density 3 gives 120 px of
     * padding.
     */
    public void setMarginLeft(float marginLeft) {
        this.marginLeft = marginLeft;
    }

    public float getMarginRight() {
        return marginRight;
    }

    public void setMarginRight(float marginRight) {
        this.marginRight = marginRight;
    }

    public float getMarginTop() {
        return marginTop;
    }

    public void setMarginTop(float marginTop) {
        this.marginTop = marginTop;
    }

    public float getMarginBottom() {
        return marginBottom;
    }

    public void setMarginBottom(float marginBottom) {
        this.marginBottom = marginBottom;
    }

    /**
     * Button labels and the actions given to onPositive / onNegative.
     */
    public static class ZhListenerImp {
        /**
         * The defaults are copied from GraceAlertManager when each instance is created, so later
         * changes there affect only views made afterwards.
         */
        private String textOk = GraceAlertManager.textOk;
        private String textNo = GraceAlertManager.textNo;
        private Function0<Unit> ok;
        private Function0<Unit> no;

        /**
         * Does nothing if no action was set.
         */
        public void performOk() {
            if (ok != null) ok.invoke();
        }

        public void performNo() {
            if (no != null) no.invoke();
        }
    }
}
