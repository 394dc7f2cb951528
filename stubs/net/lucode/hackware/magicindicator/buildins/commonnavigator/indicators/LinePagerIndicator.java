// Stand-in for MagicIndicator's LinePagerIndicator: a line at the bottom of the navigator under the current title,
// sliding along as the pages scroll. MODE_MATCH_EDGE spans the title, MODE_WRAP_CONTENT its text.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.Arrays;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mode = MODE_MATCH_EDGE;
    private List<Integer> colors = Arrays.asList(0xFF333333);
    private List<Rect> titles, contents;
    private int position;
    private float offset;

    public LinePagerIndicator(Context context) {
        super(context);
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    public void setColors(Integer... colors) {
        this.colors = Arrays.asList(colors);
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        this.position = position;
        this.offset = offset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        onPageScrolled(position, 0, 0);
    }

    @Override
    public void onPositionDataProvide(List<Rect> titles, List<Rect> contents) {
        this.titles = titles;
        this.contents = contents;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        List<Rect> rects = mode == MODE_WRAP_CONTENT ? contents : titles;
        if (rects == null || rects.isEmpty() || colors.isEmpty()) return;
        int last = rects.size() - 1;
        Rect a = rects.get(Math.max(0, Math.min(position, last))), b = rects.get(Math.max(0, Math.min(position + 1, last)));
        float left = a.left + (b.left - a.left) * offset, right = a.right + (b.right - a.right) * offset;
        // The line is always 3dp high; the library's indicator takes its height from
        // setLineHeight, with 3dp as the default.
        float h = 3 * getResources().getDisplayMetrics().density;
        // The colour is picked by page and switches without blending; the library's indicator
        // blends from this page's colour to the next page's as the offset grows.
        paint.setColor(colors.get(Math.max(0, position) % colors.size()));
        canvas.drawRoundRect(left, getHeight() - h, right, getHeight(), h / 2, h / 2, paint);
    }
}
