// Stand-in for MagicIndicator's BadgePagerTitleView: a tab title (the inner title view) with a badge view placed by
// its x and y BadgeRules. The title calls go to the inner view; with auto-cancel on, selecting removes the badge.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class BadgePagerTitleView extends FrameLayout implements IPagerTitleView {
    private IPagerTitleView inner;
    private View badgeView;
    private BadgeRule xBadgeRule, yBadgeRule;
    private boolean autoCancelBadge = true;

    public BadgePagerTitleView(Context context) {
        super(context);
    }

    public IPagerTitleView getInnerPagerTitleView() {
        return inner;
    }

    public void setInnerPagerTitleView(IPagerTitleView title) {
        if (inner instanceof View) removeView((View) inner);
        inner = title;
        if (title instanceof View) addView((View) title, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getBadgeView() {
        return badgeView;
    }

    public void setBadgeView(View badge) {
        if (badgeView != null) removeView(badgeView);
        badgeView = badge;
        if (badge != null) addView(badge);
    }

    public BadgeRule getXBadgeRule() {
        return xBadgeRule;
    }

    public void setXBadgeRule(BadgeRule rule) {
        // MagicIndicator throws IllegalArgumentException for an x rule whose anchor is not
        // horizontal, but this stub stores any rule, so a CONTENT_TOP x rule puts the badge's left
        // edge at the content top.
        xBadgeRule = rule;
        requestLayout();
    }

    public BadgeRule getYBadgeRule() {
        return yBadgeRule;
    }

    public void setYBadgeRule(BadgeRule rule) {
        // Likewise, this stub accepts a y rule with a horizontal anchor, which MagicIndicator
        // rejects.
        yBadgeRule = rule;
        requestLayout();
    }

    public void setAutoCancelBadge(boolean autoCancel) {
        autoCancelBadge = autoCancel;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (badgeView == null || inner == null) return;
        Rect c = getContentRect();
        int x = badgeView.getLeft(), y = badgeView.getTop();
        if (xBadgeRule != null) x = edge(xBadgeRule.getAnchor(), c) + xBadgeRule.getOffset();
        if (yBadgeRule != null) y = edge(yBadgeRule.getAnchor(), c) + yBadgeRule.getOffset();
        badgeView.layout(x, y, x + badgeView.getMeasuredWidth(), y + badgeView.getMeasuredHeight());
    }

    private int edge(BadgeAnchor anchor, Rect c) {
        // This stub has only two content anchors, and any anchor other than CONTENT_RIGHT, null
        // included, gives the content top.
        return anchor == BadgeAnchor.CONTENT_RIGHT ? c.right : c.top;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        if (inner != null) inner.onSelected(index, totalCount);
        if (autoCancelBadge) setBadgeView(null);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (inner != null) inner.onDeselected(index, totalCount);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent) {
        if (inner != null) inner.onLeave(index, totalCount, leavePercent);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent) {
        if (inner != null) inner.onEnter(index, totalCount, enterPercent);
    }

    @Override
    public Rect getContentRect() {
        if (inner == null) return new Rect(0, 0, getWidth(), getHeight());
        Rect c = inner.getContentRect();
        if (inner instanceof View) c.offset(((View) inner).getLeft(), ((View) inner).getTop());
        return c;
    }
}
