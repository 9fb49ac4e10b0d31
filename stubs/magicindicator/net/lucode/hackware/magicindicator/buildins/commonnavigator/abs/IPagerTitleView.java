// Stand-in for MagicIndicator: a title of the navigator, told how selected it is.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    /** 1 when its page is shown, 0 when it is far, between while the pager scrolls. */
    void onSelectionFraction(float fraction);
}
