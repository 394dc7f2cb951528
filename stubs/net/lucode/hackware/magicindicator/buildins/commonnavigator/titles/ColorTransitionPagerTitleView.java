// Stand-in for MagicIndicator's ColorTransitionPagerTitleView: a tab title text in the normal colour, in the
// selected colour when its page is selected, blending between the two while the pages scroll.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class ColorTransitionPagerTitleView extends TextView implements IPagerTitleView {
    private static final ArgbEvaluator BLEND = new ArgbEvaluator();
    private int normalColor, selectedColor;

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // MagicIndicator's SimplePagerTitleView also sets end ellipsizing, but this stub only
        // makes the text single-line, so an overlong title is clipped without an ellipsis.
        setSingleLine();
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(pad, 0, pad, 0);
    }

    public void setNormalColor(int color) {
        normalColor = color;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(selectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(normalColor);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent) {
        setTextColor((Integer) BLEND.evaluate(leavePercent, selectedColor, normalColor));
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent) {
        setTextColor((Integer) BLEND.evaluate(enterPercent, normalColor, selectedColor));
    }

    @Override
    public Rect getContentRect() {
        Paint.FontMetrics fm = getPaint().getFontMetrics();
        int w = (int) getPaint().measureText(getText().toString()), h = (int) (fm.descent - fm.ascent);
        int l = (getWidth() - w) / 2, t = (getHeight() - h) / 2;
        return new Rect(l, t, l + w, t + h);
    }
}
