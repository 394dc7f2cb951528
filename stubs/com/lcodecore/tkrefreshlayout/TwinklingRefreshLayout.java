// Stand-in for TwinklingRefreshLayout (com.lcodecore.tkrefreshlayout): a layout holding the list, its child in the
// layout XML. startRefresh(), or pulling down at the top of the list, starts a refresh and calls the listener's
// onRefresh; pulling up at the end of the list, or (with auto load-more) scrolling onto its end, calls onLoadMore.
// finishRefreshing()/finishLoadmore() end them. The header view shows the refresh state, the bottom view the load.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.lcodecore.tkrefreshlayout.Footer.LoadingView;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;

public class TwinklingRefreshLayout extends FrameLayout {
    private final Handler main = new Handler(Looper.getMainLooper());
    private SinaRefreshView header;
    private LoadingView bottom;
    private RefreshListenerAdapter listener;
    private boolean refreshing, loading, autoLoadMore, atEnd;
    private float downY;
    /** 1: pulled far enough down at the top to refresh; 2: far enough up at the end to load more. */
    private int pulled;

    private final ViewTreeObserver.OnScrollChangedListener scrollWatcher = () -> {
        View c = content();
        boolean end = c != null && !c.canScrollVertically(1) && c.canScrollVertically(-1);
        if (end && !atEnd && autoLoadMore) loadMore();
        atEnd = end;
    };

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeaderView(SinaRefreshView v) {
        if (header != null) removeView(header);
        header = v;
        v.setVisibility(GONE);
        addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public void setBottomView(LoadingView v) {
        if (bottom != null) removeView(bottom);
        bottom = v;
        v.setVisibility(GONE);
        addView(v, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void setOnRefreshListener(RefreshListenerAdapter l) {
        listener = l;
    }

    public void setAutoLoadMore(boolean auto) {
        autoLoadMore = auto;
    }

    /** Starts a refresh; onRefresh runs on the next main-loop turn. */
    public void startRefresh() {
        if (refreshing) return;
        refreshing = true;
        showHeader("正在刷新...");
        main.post(() -> {
            if (refreshing && listener != null) listener.onRefresh(this);
        });
    }

    private void loadMore() {
        if (loading || refreshing) return;
        loading = true;
        if (bottom != null) bottom.setVisibility(VISIBLE);
        main.post(() -> {
            if (loading && listener != null) listener.onLoadMore(this);
        });
    }

    public void finishRefreshing() {
        refreshing = false;
        showHeader(null);
    }

    public void finishLoadmore() {
        loading = false;
        if (bottom != null) bottom.setVisibility(GONE);
    }

    private void showHeader(String text) {
        if (header == null) return;
        header.setVisibility(text == null ? GONE : VISIBLE);
        if (text != null) header.setText(text);
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (c != header && c != bottom) return c;
        }
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        View c = content();
        float dy = e.getY() - downY, min = 60 * getResources().getDisplayMetrics().density;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                pulled = c == null ? 0 : dy > min && !c.canScrollVertically(-1) ? 1
                        : dy < -min && !c.canScrollVertically(1) ? 2 : 0;
                if (!refreshing) showHeader(null);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int p = e.getActionMasked() == MotionEvent.ACTION_UP ? pulled : 0;
                pulled = 0;
                if (!refreshing) showHeader(null);
                if (p == 1) startRefresh();
                else if (p == 2) loadMore();
                break;
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollWatcher);
        super.onDetachedFromWindow();
    }
}
