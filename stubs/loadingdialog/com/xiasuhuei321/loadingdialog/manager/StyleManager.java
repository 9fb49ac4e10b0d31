// Stand-in for LoadingDialog's StyleManager: the default style of every loading dialog.
package com.xiasuhuei321.loadingdialog.manager;

public class StyleManager {
    private boolean intercept;

    /** The stand-in dialog has no animation, so the animation settings change nothing. */
    public StyleManager Anim(boolean animate) {
        return this;
    }

    public StyleManager repeatTime(int times) {
        return this;
    }

    /** The content size in px; -1 keeps the default size, which is all the stand-in shows. */
    public StyleManager contentSize(int size) {
        return this;
    }

    /** Whether the back key leaves the dialog open. */
    public StyleManager intercept(boolean intercept) {
        this.intercept = intercept;
        return this;
    }

    public boolean isIntercept() {
        return intercept;
    }
}
