/*
 * Shows a paged list of store entries under a single promoted entry and, when either is tapped,
 * sends that entry's name and apk URL to DownLoadService. Pages of ten come from
 * apiClient.requestStoreList. A pull-down resets page to 1 and starts a fresh items list, and a
 * pull-up increments page. Every response appends parsed entries to items, after which
 * onDataLoaded hands the list to the adapter and ends the matching refresh or load-more state. The
 * promoted entry is fetched again on each onStart, kept in adItem and drawn by showAd, while page,
 * items and adItem are shared by the click handlers and the network callbacks.
 */
package com.quabemex.airquality.store.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quabemex.airquality.R;
import com.quabemex.airquality.download.DownLoadService;
import com.quabemex.airquality.store.adapter.StoreAdapter;
import com.quabemex.airquality.store.model.CityRecord;
import com.mitatix.sys.c.JsonParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mitatix.diy.pulltorefresh.PullToRefreshLayout;
import org.mitatix.diy.pulltorefresh.pullableview.PullableListView;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.helper.Logger;
import org.mitatix.utils.device.StatusBarUtils;
import org.mitatix.utils.net.error.ErrorMessages;
import org.mitatix.utils.net.error.VolleyErrorHelper;

/**
 *   ================================
 *   Desc ： 应用商店列表页面，点击条目或广告位后开始下载对应的 apk
 *   ================================
 *
 */
public class StoreActivity extends BaseActivity {

    private static final String TAG = StoreActivity.class.getSimpleName();
    PullableListView listView;
    TextView backButton;
    StoreAdapter adapter;
    /**
     * Entries gathered so far; responses append here, and the adapter sees a replaced list only
     * when onDataLoaded passes it on.
     */
    ArrayList<CityRecord> items;
    /**
     * Promoted entry; while it is null the banner stays hidden and banner clicks do nothing.
     */
    CityRecord adItem;
    /**
     * One-based page number; besides going into the request, it decides which finish call
     * onDataLoaded makes.
     */
    int page = 1;
    PullToRefreshLayout refreshLayout;
    LinearLayout adLayout;
    ImageView adIcon;
    TextView adNameView;
    TextView adDescView;

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter's rows, which a pending pull-down has not yet replaced.
            CityRecord item = adapter.getStoreItem(position);
            // downloadApp ignores a null entry.
            downloadApp(item);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_main);
        // 控制状态栏颜色
        StatusBarUtils.setStatusBarColor(this, 0xff1a1a1a);
        // The list must exist before initViews, because the adapter's getCount calls size on
        // whatever list it was given.
        items = new ArrayList<>();
        initAdViews();
        initViews();
    }

    @Override
    public void onClick(View v) {
        // Clicks are acted on only when the base class's handleViewClick returns true.
        if (super.handleViewClick(v)) {
            if (v.getId() == R.id.leftBtn) {
                finish();
            } else if (v.getId() == R.id.adLayout) {
                if (adItem != null) {
                    downloadApp(adItem);
                }
            }
        }
    }

    private void initViews() {
        backButton = (TextView) findViewById(R.id.leftBtn);
        backButton.setOnClickListener(this);

        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);
        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Page and list are reset before the request so the first page is appended to an
                // empty list rather than after old entries.
                page = 1;
                items = new ArrayList<>();
                loadPage();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // The page counter moves before the request and stays moved whether or not that
                // page arrives.
                page++;
                loadPage();
            }
        });
        listView = (PullableListView) findViewById(R.id.yListView);
        adapter = new StoreAdapter(this);
        adapter.setItems(items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        refreshLayout.autoRefresh();
    }

    private void initAdViews() {
        adLayout = (LinearLayout) findViewById(R.id.adLayout);
        adIcon = (ImageView) findViewById(R.id.apkIcon);
        adNameView = (TextView) findViewById(R.id.apkNameTv);
        adDescView = (TextView) findViewById(R.id.apkDescTv);
        // Hidden until showAd has an entry to draw.
        adLayout.setVisibility(View.GONE);
        adLayout.setOnClickListener(this);
    }

    private void showAd() {
        if (adItem != null) {
            adLayout.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(adItem.getIconUrl(), adIcon);
            adNameView.setText(adItem.getName());
            adDescView.setText(adItem.getDescription());
        }
    }

    private void showMessage(String msg) {
        showAlertDialog(msg, false);
    }

    /**
     * 把当前数据交给适配器，并结束下拉刷新或上拉加载的状态
     */
    private void onDataLoaded() {
        // setItems is needed because a pull-down swaps in a new list object; appended pages alone
        // would only need the notify.
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        // Page 1 means this load came from a pull-down, and any higher page means it came from a
        // pull-up.
        if (page == 1) {
            refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
        } else {
            refreshLayout.loadMoreFinish(PullToRefreshLayout.SUCCEED);
        }
    }

    private Response.Listener<JSONObject> loadListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            handleResponse(response);
        }

        public void handleResponse(JSONObject jsonObj) {
            try {
                // Returning here still runs the finally block, so the refresh indicator is ended.
                if (jsonObj == null) {
                    showMessage(getString(R.string.store_activity_service_response_no_data));
                    return;
                }
                // Only a result of "0" counts as success; a missing result key makes getString
                // throw, which lands in the catch with the generic error.
                if (!TextUtils.isEmpty(jsonObj.getString("result")) && jsonObj.getString("result").equals("0")) {
                    JSONArray jsonArr = null;
                    // isNull is true for a missing or JSON-null data field, leaving nothing to
                    // append.
                    if (!jsonObj.isNull("data")) {
                        jsonArr = jsonObj.getJSONArray("data");
                    }
                    if (jsonArr != null && jsonArr.length() > 0) {
                        for (int i = 0; i < jsonArr.length(); i++) {
                            CityRecord item = JsonParser.parseAppInfo(jsonArr.getJSONObject(i));
                            items.add(item);
                        }
                    }

                } else {
                    String errorMsg = getString(R.string.store_activity_service_response_error);
                    // The server's message replaces the generic text when it is present and
                    // non-empty.
                    if (!TextUtils.isEmpty(jsonObj.getString("message"))) {
                        errorMsg = jsonObj.getString("message");
                    }
                    showMessage(errorMsg);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showMessage(getString(R.string.store_activity_service_response_error));
            } finally {  // 无论结果如何都会执行这个方法
                onDataLoaded();
            }
        }
    };

    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // The error is mapped to a state key, and its message is looked up in the shared
            // ErrorMessages table.
            String status = VolleyErrorHelper.getErrorState(error);
            String errorMsg = ErrorMessages.getMessages().get(status);
            Logger.log(TAG, "state:" + status + "===errorMsg:" + errorMsg);
            showMessage(errorMsg);
            // The list is left as it was, but the refresh or load-more state is still ended.
            onDataLoaded();
        }
    };

    private void loadPage() {
        // Each call asks for ten entries of the current page.
        apiClient.requestStoreList(page, 10, loadListener, errorListener);
    }

    private void loadAd() {
        apiClient.requestStoreAd(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                handleResponse(response);
            }

            public void handleResponse(JSONObject jsonObj) {
                // Without a response the banner is redrawn from whatever adItem already holds.
                if (jsonObj == null) {
                    showAd();
                    return;
                }
                try {
                    if (!TextUtils.isEmpty(jsonObj.getString("result")) && jsonObj.getString("result").equals("0")) {
                        JSONObject data = null;
                        if (!jsonObj.isNull("data")) {
                            data = jsonObj.getJSONObject("data");
                        }
                        // adItem is replaced only on a success result; any other result keeps the
                        // previous entry.
                        adItem = JsonParser.parseAppInfo(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // showAd runs however parsing ended, so an earlier entry stays visible after a
                    // failed refresh.
                    showAd();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed ad request is only logged; the banner keeps its current state.
                String status = VolleyErrorHelper.getErrorState(error);
                String errorMsg = ErrorMessages.getMessages().get(status);
                Logger.log(TAG, "state:" + status + "===errorMsg:" + errorMsg);
            }
        });

    }

    private void downloadApp(CityRecord item) {
        if (item != null) {
            // Both the download and its completion are reported before the download is even
            // queued, with no listeners for the replies.
            apiClient.logDownload(item.getId(), null, null);
            apiClient.logDownloadDone(item.getId(), null, null);
            Intent intent = new Intent(this, DownLoadService.class);
            intent.putExtra("name", item.getName());
            intent.putExtra("url", item.getApkUrl());
            // Each tap starts the service again, so tapping the same entry twice queues two
            // downloads.
            startService(intent);
        }
    }

    @Override
    public void onStart() {
        Logger.log(TAG, "onStart");
        super.onStart();
        // Fetched in onStart rather than onCreate, so the banner is refreshed each time the page
        // becomes visible again.
        loadAd();
    }

    /**
     * The remaining lifecycle overrides only log and call through to the superclass.
     */
    @Override
    protected void onResume() {
        Logger.log(TAG, "onResume");
        super.onResume();
    }

    @Override
    protected void onPause() {
        Logger.log(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        Logger.log(TAG, "onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Logger.log(TAG, "onDestroy");
        super.onDestroy();
    }

}
