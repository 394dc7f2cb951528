// Stand-in for MagicIndicator's CommonNavigator: a row with one title view per adapter item and the adapter's
// indicator over it. It marks the title of the selected page, and moves colours and indicator as the pages scroll.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

public class CommonNavigator extends FrameLayout {
    private final LinearLayout row;
    private final List<IPagerTitleView> titles = new ArrayList<>();
    private CommonNavigatorAdapter adapter;
    private IPagerIndicator indicator;
    private boolean adjustMode;
    private int selected;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
        // The row does not scroll, so titles past the right edge are cut off; MagicIndicator's
        // CommonNavigator puts the titles in a horizontal scroll view unless adjust mode is on.
        row = new LinearLayout(context);
    }

    public void setAdapter(CommonNavigatorAdapter a) {
        if (adapter != null) adapter.unregisterDataSetObserver(observer);
        adapter = a;
        if (a != null) a.registerDataSetObserver(observer);
        notifyDataSetChanged();
    }

    /** True: the titles share the width equally. */
    public void setAdjustMode(boolean adjust) {
        adjustMode = adjust;
    }

    /** Rebuilds the titles and the indicator from the adapter, keeping the selected page. */
    public void notifyDataSetChanged() {
        removeAllViews();
        row.removeAllViews();
        titles.clear();
        indicator = null;
        if (adapter == null) return;
        Context ctx = getContext();
        for (int i = 0; i < adapter.getCount(); i++) {
            IPagerTitleView t = adapter.getTitleView(ctx, i);
            titles.add(t);
            row.addView((View) t, adjustMode
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = adapter.getIndicator(ctx);
        if (indicator instanceof View) {
            addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        onPageSelected(selected);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (indicator == null) return;
        List<Rect> outer = new ArrayList<>(), content = new ArrayList<>();
        for (IPagerTitleView title : titles) {
            View v = (View) title;
            Rect c = title.getContentRect();
            c.offset(v.getLeft(), v.getTop());
            outer.add(new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom()));
            content.add(c);
        }
        indicator.onPositionDataProvide(outer, content);
    }

    public void onPageScrolled(int position, float offset, int offsetPixels) {
        if (indicator != null) indicator.onPageScrolled(position, offset, offsetPixels);
        int n = titles.size();
        if (position >= 0 && position < n) titles.get(position).onLeave(position, n, offset);
        if (position + 1 < n && offset > 0) titles.get(position + 1).onEnter(position + 1, n, offset);
    }

    public void onPageSelected(int position) {
        selected = position;
        int n = titles.size();
        for (int i = 0; i < n; i++) {
            if (i == position) titles.get(i).onSelected(i, n);
            else titles.get(i).onDeselected(i, n);
        }
        if (indicator != null) indicator.onPageSelected(position);
    }

    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) onPageSelected(selected);
    }
}
