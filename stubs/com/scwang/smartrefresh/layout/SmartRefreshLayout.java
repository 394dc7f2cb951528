// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout): a layout holding the list,
// its child in the layout XML. autoRefresh(), or pulling down at the top of the list, starts a refresh and calls the
// OnRefreshListener; pulling up at the end of the list, or scrolling onto its end, starts a load-more and calls the
// OnLoadMoreListener. finishRefresh()/finishLoadMore() end them. The header and footer show the state.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final Handler main = new Handler(Looper.getMainLooper());
    private TextView header, footer;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing, loading, atEnd;
    private float downY;
    /** 1: pulled far enough down at the top to refresh; 2: far enough up at the end to load more. */
    private int pulled;

    private final ViewTreeObserver.OnScrollChangedListener scrollWatcher = () -> {
        View c = content();
        boolean end = c != null && !c.canScrollVertically(1) && c.canScrollVertically(-1);
        if (end && !atEnd) loadMore();
        atEnd = end;
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRefreshHeader(ClassicsHeader h) {
        header = place(header, h, Gravity.TOP);
    }

    public void setRefreshFooter(ClassicsFooter f) {
        footer = place(footer, f, Gravity.BOTTOM);
    }

    private TextView place(TextView old, TextView v, int gravity) {
        if (old != null) removeView(old);
        v.setVisibility(GONE);
        addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, gravity));
        return v;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** Starts a refresh; the listener runs on the next main-loop turn. False while one is running. */
    @Override
    public boolean autoRefresh() {
        // Only a running refresh blocks this, so a refresh can start while a load-more is still
        // running; SmartRefreshLayout's own autoRefresh returns false unless the layout is idle.
        if (refreshing) return false;
        refreshing = true;
        show(header, "正在刷新...");
        main.post(() -> {
            if (refreshing && refreshListener != null) refreshListener.onRefresh(this);
        });
        return true;
    }

    private void loadMore() {
        if (loading || refreshing || loadMoreListener == null) return;
        loading = true;
        show(footer, "正在加载...");
        main.post(() -> {
            if (loading) loadMoreListener.onLoadMore(this);
        });
    }

    /**
     * The header hides at once; the library closes it with an animation instead.
     */
    @Override
    public void finishRefresh() {
        refreshing = false;
        show(header, null);
    }

    @Override
    public void finishLoadMore() {
        loading = false;
        show(footer, null);
    }

    private void show(TextView v, String text) {
        if (v == null) return;
        v.setVisibility(text == null ? GONE : VISIBLE);
        if (text != null) v.setText(text);
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (c != header && c != footer) return c;
        }
        return null;
    }

    private void pull(int p) {
        if (p == pulled) return;
        pulled = p;
        if (!refreshing) show(header, p == 1 ? "释放立即刷新" : null);
        if (!loading) show(footer, p == 2 ? "释放立即加载" : null);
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
                pull(c == null ? 0 : dy > min && !c.canScrollVertically(-1) ? 1
                        : dy < -min && !c.canScrollVertically(1) ? 2 : 0);
                break;
            case MotionEvent.ACTION_UP:
                int p = pulled;
                pull(0);
                if (p == 1) autoRefresh();
                else if (p == 2) loadMore();
                break;
            case MotionEvent.ACTION_CANCEL:
                pull(0);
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
