// Stand-in for MagicIndicator's IPagerTitleView: a tab title the CommonNavigator marks selected or not.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** While the pages scroll: how far this title is being left (the page it names scrolls away). */
    void onLeave(int index, int totalCount, float leavePercent);

    /** While the pages scroll: how far this title is being entered (the page it names scrolls in). */
    void onEnter(int index, int totalCount, float enterPercent);

    /** Bounds of the title's text within this view. */
    Rect getContentRect();
}
