/*
 * Tells PullToRefreshLayout whether the list is scrolled to its top or bottom edge, so a pull may
 * start there.
 */
package org.mitatix.diy.pulltorefresh.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 在第一行可下拉、在最后一行可上拉的 ListView
 */
public class PullableListView extends ListView implements Pullable {

    public PullableListView(Context context) {
        super(context);
    }

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canPullDown() {
        // An empty list allows both pulls; otherwise row 0 must be shown with its top fully in
        // view.
        return getCount() == 0 || getChildCount() == 0
                || (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= 0);
    }

    @Override
    public boolean canPullUp() {
        // The last adapter row must be shown, with its bottom inside the view's measured height.
        return getCount() == 0 || getChildCount() == 0
                || (getLastVisiblePosition() == getCount() - 1
                && getChildAt(getChildCount() - 1).getBottom() <= getMeasuredHeight());
    }
}
