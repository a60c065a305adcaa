/*
 * Asked on each drag step before the layout starts a pull in that direction.
 */
package org.mitatix.diy.pulltorefresh.pullableview;

/**
 * PullToRefreshLayout 的内容视图：告诉布局当前能否下拉或上拉
 */
public interface Pullable {
    boolean canPullDown();

    boolean canPullUp();
}
