/*
 * Abstract base for fragments that builds, in onCreate, the same preference store, handler, API
 * client and city database helper as BaseActivity, using the fragment's context. Subclasses supply
 * createView, loadData and onHide. loadData runs when the view is created and again each time the
 * fragment becomes visible, whether through the pager visibility hint or through show/hide. Either
 * hide path calls onHide.
 */
package org.mitatix.utils.base;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mitatix.sys.db.CityDao;
import com.mitatix.sys.c.ApiClient;

import org.mitatix.utils.device.PreferenceStore;

public abstract class BaseFragment extends Fragment {

    public ApiClient apiClient;
    // 私有配置参数
    public PreferenceStore preferenceStore;
    // Handler对象
    public Handler handler;
    // 数据库
    public CityDao database;

    /**
     * Holds whichever visibility report came last, from setUserVisibleHint or onHiddenChanged.
     */
    public boolean isVisibleToUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        preferenceStore = new PreferenceStore(getContext());
        handler = new Handler();
        apiClient = new ApiClient(getContext());
        database = new CityDao(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater and container passed in are not used, so createView must build the root
        // view on its own. Data loading starts before the view is returned.
        View rootView = createView();
        loadData();
        return rootView;
    }

    protected abstract View createView();

    protected abstract void loadData();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            this.isVisibleToUser = true;
            onShow();
        } else {
            this.isVisibleToUser = false;
            onHide();
        }
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
        if (!isHidden) {
            this.isVisibleToUser = true;
            onShow();
        } else {
            this.isVisibleToUser = false;
            onHide();
        }
    }

    private void onShow() {
        loadData();
    }

    protected abstract void onHide();

}
