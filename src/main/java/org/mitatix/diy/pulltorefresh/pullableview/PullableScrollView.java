/*
 * Decides whether a pull may start from the scroll position, and passes each scroll change to an
 * optional ScrollViewListener. disablePullUp cannot be undone, because nothing sets pullUpEnabled
 * back to true.
 */
package org.mitatix.diy.pulltorefresh.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import org.mitatix.diy.pulltorefresh.ScrollViewListener;

/**
 * 在顶部可下拉、在底部可上拉（可关闭上拉）的 ScrollView，并把滚动位置报告给监听者
 */
public class PullableScrollView extends ScrollView implements Pullable {
    private boolean pullUpEnabled = true;
    private ScrollViewListener scrollViewListener;

    public PullableScrollView(Context context) {
        super(context);
    }

    public PullableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    /**
     * 关闭上拉加载
     */
    public void disablePullUp() {
        pullUpEnabled = false;
    }

    @Override
    public boolean canPullDown() {
        return getScrollY() == 0;
    }

    @Override
    public boolean canPullUp() {
        // The view is at the bottom when scrollY reaches the content height minus the view height:
        // 1500 px of content in a 1000 px view allows a pull up from scrollY 500. With no child,
        // the view counts as being at the bottom.
        return pullUpEnabled && (getChildCount() == 0
                || getScrollY() >= getChildAt(0).getHeight() - getMeasuredHeight());
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The ScrollView update runs first, so the listener sees offsets that have already been
        // applied.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }
}
