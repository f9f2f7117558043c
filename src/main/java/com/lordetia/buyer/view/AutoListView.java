package com.lordetia.buyer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A paged list: a header at position 0 (rows start at 1) that a pull down past a threshold turns
 * into a refresh, and a footer that loads the next page of 10 once the last row is on screen.
 * Loading goes on while the pages reported by setResultSize / manualLoad are full.
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {
    private static final int PAGE_SIZE = 10;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadListener {
        void onLoad();
    }

    private final TextView header;
    private final TextView footer;
    private final int threshold;
    private OnRefreshListener onRefreshListener;
    private OnLoadListener onLoadListener;
    private boolean refreshEnable = true;
    private boolean refreshing;
    private boolean loading;
    private boolean more;
    private float downY = -1;

    public AutoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, threshold / 4, 0, threshold / 4);
        addFooterView(footer, null, false);
        super.setOnScrollListener(this);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        onLoadListener = listener;
    }

    public void setRefreshEnable(boolean enable) {
        refreshEnable = enable;
    }

    public void onRefreshComplete() {
        refreshing = false;
        setHeader(0, "");
    }

    public void onLoadComplete() {
        loading = false;
        updateFooter();
    }

    /** Size of the page just loaded: below 10 there is nothing more to load. */
    public void setResultSize(int size) {
        loading = false;
        more = size >= PAGE_SIZE;
        updateFooter();
    }

    /**
     * After a refresh: takes the number of rows now shown as the page size, and loads the next
     * page at once if the last row is already on screen (no scroll would reach it). A load already
     * under way (a scroll that came first) is left to finish, so the page is not asked for twice.
     */
    public void manualLoad(int size) {
        if (loading) {
            return;
        }
        setResultSize(size);
        if (getLastVisiblePosition() >= getCount() - 2) {
            load();
        }
    }

    private void load() {
        if (more && !loading && !refreshing && onLoadListener != null) {
            loading = true;
            updateFooter();
            onLoadListener.onLoad();
        }
    }

    private void updateFooter() {
        footer.setText(loading ? "正在加载…" : more ? "上拉加载更多" : "没有更多了");
    }

    private void setHeader(int height, String text) {
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        lp.height = height;
        header.setLayoutParams(lp);
        header.setText(text);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The last row (just above the footer) is on screen.
        if (firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
            load();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshEnable && !refreshing) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    if (getFirstVisiblePosition() != 0) {
                        downY = -1;
                    } else if (downY < 0) {
                        downY = ev.getY();
                    } else {
                        int pull = (int) Math.max(0, (ev.getY() - downY) / 2);
                        setHeader(pull, pull > threshold ? "松开刷新" : "下拉刷新");
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    downY = -1;
                    if (header.getLayoutParams().height > threshold && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        refreshing = true;
                        setHeader(threshold, "正在刷新…");
                        if (onRefreshListener != null) {
                            onRefreshListener.onRefresh();
                        }
                    } else {
                        setHeader(0, "");
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }
}
