/*
 * Runs a pull-gesture state machine over three stacked children: a header bar, the inflated
 * content and a footer bar. dispatchTouchEvent turns finger movement into pullDownY (zero or
 * positive) or pullUpY (zero or negative), and onLayout shifts all three views by their sum. The
 * state decides what a release does. While REFRESHING or LOADING, new pulls are ignored until
 * finish resets the state and both offsets.
 */
package org.mitatix.diy.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.mitatix.diy.pulltorefresh.pullableview.Pullable;

/**
 * 下拉刷新、上拉加载布局：头部、可拉动的内容（布局中的唯一子视图，实现 Pullable）和尾部。
 * 下拉超过头部高度后松开开始刷新，上拉超过尾部高度后松开开始加载，
 * refreshFinish 和 loadMoreFinish 结束它们。
 */
public class PullToRefreshLayout extends ViewGroup {
    /**
     * Result codes that callers pass to refreshFinish and loadMoreFinish.
     */
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    private static final int INIT = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int RELEASE_TO_LOAD = 3;
    private static final int LOADING = 4;

    /** 手指移动距离与视图移动距离之比 */
    private static final float RATIO = 2;

    private int state = INIT;
    private OnRefreshListener listener;
    private TextView headerView;
    private TextView footerView;
    private View pullableView;
    private int headerHeight;
    /**
     * A drag changes only one of them at a time, because each branch starts only while the other
     * is zero.
     */
    private float pullDownY;
    private float pullUpY;
    /**
     * Y of the previous event, so each move adds only the distance since that event.
     */
    private float lastY;
    /**
     * Becomes true once this gesture has moved the layout; from then on the content has received a
     * cancel and does not get the release.
     */
    private boolean pulling;

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    public PullToRefreshLayout(Context context) {
        super(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Read before the bars are added, so the inflated child is at index 0 and the bars end up
        // at indices 1 and 2.
        pullableView = getChildAt(0);
        // 60dp, used both as the bar height and as the pull distance that arms a release; at
        // density 2 that is 120 px.
        headerHeight = (int) (60 * getResources().getDisplayMetrics().density);
        headerView = createBar("下拉刷新");
        footerView = createBar("上拉加载更多");
    }

    private TextView createBar(String text) {
        TextView bar = new TextView(getContext());
        bar.setGravity(Gravity.CENTER);
        bar.setTextColor(0xFFFFFFFF);
        bar.setText(text);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
        return bar;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every child is measured with the layout's own specs, and the layout takes the full spec
        // sizes.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // At rest the offset is 0, so the header sits just above the top edge and the footer
        // directly below the content.
        int offset = (int) (pullDownY + pullUpY);
        int width = r - l;
        int contentHeight = pullableView.getMeasuredHeight();
        headerView.layout(0, offset - headerHeight, width, offset);
        pullableView.layout(0, offset, width, offset + contentHeight);
        footerView.layout(0, offset + contentHeight, width, offset + contentHeight + headerHeight);
    }

    private boolean canPullDown() {
        return ((Pullable) pullableView).canPullDown();
    }

    private boolean canPullUp() {
        return ((Pullable) pullableView).canPullUp();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                // While REFRESHING or LOADING, moves go straight to the content.
                if (state != INIT && state != RELEASE_TO_REFRESH && state != RELEASE_TO_LOAD) {
                    break;
                }
                // pullDownY > 0 keeps a pull that is already open going in either direction, and
                // it stops at 0 when pushed back. At density 2, a 240 px drag down gives pullDownY
                // 120, which reaches headerHeight and arms RELEASE_TO_REFRESH.
                if (pullDownY > 0 || (dy > 0 && pullUpY == 0 && canPullDown())) {
                    pullDownY = Math.max(0, pullDownY + dy / RATIO);
                    setState(pullDownY >= headerHeight ? RELEASE_TO_REFRESH : INIT);
                } else if (pullUpY < 0 || (dy < 0 && pullDownY == 0 && canPullUp())) {
                    // Mirrors the downward case with negative values: at density 2, a pullUpY of
                    // -120 or below arms RELEASE_TO_LOAD.
                    pullUpY = Math.min(0, pullUpY + dy / RATIO);
                    setState(-pullUpY >= headerHeight ? RELEASE_TO_LOAD : INIT);
                } else {
                    break;
                }
                if (!pulling) {
                    // The content stops handling this gesture once the layout takes it over.
                    pulling = true;
                    // A copy is sent so the real event stays unchanged, and the copy is recycled
                    // right after.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                requestLayout();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == RELEASE_TO_REFRESH) {
                    autoRefresh();
                } else if (state == RELEASE_TO_LOAD) {
                    setState(LOADING);
                    // Keeps the footer fully in view while loading.
                    pullUpY = -headerHeight;
                    requestLayout();
                    if (listener != null) {
                        listener.onLoadMore(this);
                    }
                } else if (state == INIT) {
                    pullDownY = 0;
                    pullUpY = 0;
                    requestLayout();
                }
                // After a pull the release is consumed, so the content gets no click from it.
                if (pulling) {
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * INIT restores the text of both bars; every other state changes only the bar it concerns.
     */
    private void setState(int state) {
        this.state = state;
        switch (state) {
            case INIT:
                headerView.setText("下拉刷新");
                footerView.setText("上拉加载更多");
                break;
            case RELEASE_TO_REFRESH:
                headerView.setText("释放立即刷新");
                break;
            case REFRESHING:
                headerView.setText("正在刷新…");
                break;
            case RELEASE_TO_LOAD:
                footerView.setText("释放立即加载");
                break;
            case LOADING:
                footerView.setText("正在加载…");
                break;
        }
    }

    /**
     * 像下拉一样开始刷新
     */
    public void autoRefresh() {
        setState(REFRESHING);
        // Shows the whole header; the state stays REFRESHING, and new pulls are ignored, until
        // refreshFinish runs.
        pullDownY = headerHeight;
        requestLayout();
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    /**
     * 结束刷新
     *
     * @param refreshResult SUCCEED 或 FAIL
     */
    public void refreshFinish(int refreshResult) {
        finish();
    }

    /**
     * 结束加载
     *
     * @param loadResult SUCCEED 或 FAIL
     */
    public void loadMoreFinish(int loadResult) {
        finish();
    }

    private void finish() {
        // Zeroes both offsets, so the next layout puts the bars back outside the content.
        setState(INIT);
        pullDownY = 0;
        pullUpY = 0;
        requestLayout();
    }
}
