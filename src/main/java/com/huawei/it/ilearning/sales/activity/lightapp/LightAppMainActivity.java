/*
 * Shows the list of light apps, first from a local database cache and then from a server request
 * made on every resume. When the server returns a non-empty list that differs from the cache, the
 * adapter shows the server items. The database is then rewritten with clones of those items, and
 * each clone whose id matches a cached record with a different download URL takes the cached URL.
 * mList is the cache shared by these steps; it is cleared after the rewrite, so the next resume
 * reloads it from the database.
 */
package com.huawei.it.ilearning.sales.activity.lightapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.BaseFragment;
import com.huawei.it.ilearning.sales.adapter.LightAppListAdapter;
import com.huawei.it.ilearning.sales.biz.impl.IStoreBizImpl;
import com.huawei.it.ilearning.sales.biz.vo.ret.Entity;
import com.huawei.it.ilearning.sales.util.DBUtil;
import com.huawei.it.ilearning.sales.util.HttpProvider;
import com.huawei.it.ilearning.sales.util.LogUtil;

import huawei.ilearning.service.app.entity.ResultEntity;
import huawei.ilearning.service.app.listener.EntityCallbackHandlerExtra;

import java.util.ArrayList;
import java.util.List;

public class LightAppMainActivity extends BaseFragment implements HttpProvider.QueryListener {

    /**
     * 对象名称
     */
    public static final String HOOKTYPE = "LAPPDOWNLOAD";

    /** 下载 */
    public static final int REQUEST_DOWNLOAD = 4661;

    /** 访问地址 */
    public static final int REQUEST_VISIT = 4660;
    /**
     * H5轻应用类型
     */
    public static final int TYPE_HTML5 = 1;

    /**
     * 原生轻应用类型
     */
    public static final int TYPE_RAW = 2;

    private List<LightApp> mList;

    private ListView mListView;

    private View mView;

    private LightAppListAdapter mAdapter;

    /**
     * Each call builds a new fragment with no arguments; nothing is kept between calls.
     */
    public static LightAppMainActivity getInstance() {
        LightAppMainActivity fragment = new LightAppMainActivity();
        return fragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept in mView, so when the fragment's view is recreated the list
        // and adapter are not rebuilt and the database is not read again.
        if (null == mView) {
            mView = inflater.inflate(R.layout.lightapp_main, null);
            mListView = (ListView) mView.findViewById(R.id.grid_layout_lightapp);
            mListView.setDivider(null);

            // 获取本地缓存记录
            DBUtil dbUtil = null;
            try {
                dbUtil = new DBUtil(getActivity(), LightApp.class);
                dbUtil.open(true);
                // If the query throws, the error is only logged and mList stays null, so the
                // adapter is built with a null list.
                mList = (List<LightApp>) dbUtil.queryAll(true);
            } catch (Exception e) {
                LogUtil.e(e.toString());
            } finally {
                if (null != dbUtil) {
                    dbUtil.close();
                }
            }
            mAdapter = new LightAppListAdapter(getActivity(), mList, dbUtil);
            mListView.setAdapter(mAdapter);
        }
        return mView;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResume() {
        super.onResume();
        // The cache is read again only when it is null or empty, for example after handlerData has
        // cleared it.
        if (null == mList || (null != mList && mList.isEmpty())) {
            DBUtil dbUtil = null;
            try {
                dbUtil = new DBUtil(getActivity(), LightApp.class);
                dbUtil.open();
                mList = (List<LightApp>) dbUtil.queryAll(true);
            } catch (Exception e) {
                LogUtil.e(e.toString());
            } finally {
                if (null != dbUtil) {
                    dbUtil.close();
                }
            }
        }

        // 更新数据
        requestDefaultData();
    }

    private void requestDefaultData() {
        IStoreBizImpl iStoreBizImpl = new IStoreBizImpl(this.getActivity());
        iStoreBizImpl.getDefaultApps(this);
    }

    /**
     * Cloning keeps the URL substitution on the stored copies only, while the items already given
     * to the adapter keep the server values.
     */
    private void handlerData(List<LightApp> items) throws CloneNotSupportedException {
        // 克隆服务端记录
        List<LightApp> temps = new ArrayList<LightApp>();
        for (int i = 0; i < items.size(); i++) {
            LightApp item = items.get(i);
            LightApp temp = (LightApp) item.clone();
            findNewLightApp(temp);
            temps.add(temp);
        }

        // 更新数据库
        DBUtil dbUtil = null;
        try {
            dbUtil = new DBUtil(getActivity(), LightApp.class);
            dbUtil.open(true);
            // Deleting every record before inserting leaves the table holding only the latest
            // server list.
            dbUtil.deleteAll();

            for (int i = 0; i < temps.size(); i++) {
                dbUtil.insert(temps.get(i));
            }

        } catch (Exception e) {
            LogUtil.e(e.toString());
        } finally {
            if (null != dbUtil) {
                dbUtil.close();
            }
        }

        // 清空本地缓存集合
        if (null != mList && !mList.isEmpty()) {
            // Clearing the cache makes the next onResume reread the database that was just
            // written.
            mList.clear();
        }
    }

    /**
     * 设置下载地址
     * 
     * @param temp 被克隆对象
     */
    private void findNewLightApp(LightApp temp) {
        // Takes the cached download URL when ids match and the server URL is non-null but
        // different. For example, a server record with id 7 and URL "a" and a cached record with
        // id 7 and URL "b" give a stored record with URL "b". A server record with a null URL is
        // left as it is.
        if (null == mList || (null != mList && mList.isEmpty())) {
            return;
        }
        for (int j = 0; j < mList.size(); j++) {
            LightApp app = mList.get(j);
            if (temp.id == app.id && null != temp.downloadurl && !temp.downloadurl.equals(app.downloadurl)) {
                temp.downloadurl = app.downloadurl;
                return;
            }
        }
    }

    @Override
    public void onLanguageChange(int type) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSucceed(String jsonResult, int queryFlag) {

    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSucceed(Entity<?> data, int queryFlag) {
        List<LightApp> items = (List<LightApp>) data.items;
        // The update stops for a null or empty result, or when the result equals the cache under
        // List.equals, so an unchanged list does not touch the view or the database.
        if (null == items || (null != items && items.isEmpty()) || items.equals(mList)) {
            return;
        }
        mAdapter.setData(items, true);
        mAdapter.notifyDataSetChanged();

        try {
            handlerData(items);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onFailure(int flag, String flagMessage, int queryFlag) {

    }

    @Override
    public void onNoNetWork(int queryFlag) {

    }

    @Override
    public void onNetTimeout(int queryFlag) {

    }

    @Override
    public void onFinish(int queryFlag) {
    }

    /** 下载回调 */
    public static EntityCallbackHandlerExtra callback = new EntityCallbackHandlerExtra() {

        @Override
        public void onSuccess(int queryFlag, ResultEntity re) {

            LogUtil.d(LightAppMainActivity.class.getSimpleName(), "返回信息:" + re.flagMsg + ",请求码:" + queryFlag);
        }

        @Override
        public void onFinish(int queryFlag) {

        }
    };

    @Override
    protected void forceRefresh() {
        super.forceRefresh();

        // Relies on mAdapter having been created in onCreateView.
        mAdapter.refreshPopWindow();
    }

}
