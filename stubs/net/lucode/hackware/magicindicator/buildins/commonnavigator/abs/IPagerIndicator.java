// Stand-in for MagicIndicator's IPagerIndicator: the mark under the current tab title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

public interface IPagerIndicator {
    void onPageScrolled(int position, float offset, int offsetPixels);

    void onPageSelected(int position);

    /** Each title's bounds in the navigator, and the bounds of its text. */
    void onPositionDataProvide(List<Rect> titles, List<Rect> contents);
}
