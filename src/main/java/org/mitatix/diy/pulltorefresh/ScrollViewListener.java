/*
 * Callback that receives each scroll change of a PullableScrollView, with the new and old offsets.
 */
package org.mitatix.diy.pulltorefresh;

import org.mitatix.diy.pulltorefresh.pullableview.PullableScrollView;

/**
 * PullableScrollView 的滚动监听
 */
public interface ScrollViewListener {
    void onScrollChanged(PullableScrollView scrollView, int l, int t, int oldl, int oldt);
}
