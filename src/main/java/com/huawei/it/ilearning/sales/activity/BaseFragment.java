/*
 * A base fragment that keeps its host activity, creates a wait dialog on attach and injects
 * annotated views once its view exists. In onResume, the public flags isLanguageChange and
 * hasNewOrUpdate trigger onLanguageChange and forceRefresh once, then both are cleared. Page start
 * and pause are reported through OperatingReportUtil. The classify and refresh hooks are empty for
 * subclasses to override.
 */
package com.huawei.it.ilearning.sales.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.it.ilearning.engine.util.LogUtils;
import com.huawei.it.ilearning.engine.view.IOCUtils;
import com.huawei.it.ilearning.sales.util.LanguageInfo;
import com.huawei.it.ilearning.sales.util.OperatingReportUtil;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import huawei.ilearning.apps.trainingplan.utils.ToastUtils;

/**
 * 基类Fragment
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Set in onAttach and null before it; getStringRes and getColorRes depend on it.
     */
    protected Activity mContext;
    public Dialog show;
    /**
     * Set by forceRefresh; nothing in this class clears it.
     */
    protected boolean needForceRefresh = false;
    public boolean hasNewOrUpdate = false;
    public boolean isLanguageChange =false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        createDialog();
    }

    public void createDialog() {
        show = PublicUtil.showWaitDialog(mContext);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        IOCUtils.inject(this, view);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The language hook runs only when a change was flagged, using the index current at resume
        // time.
        if (isLanguageChange) {
            onLanguageChange(LanguageInfo.CURRENT_LANGUAGE_INDEX);
        }
        // Both flags are cleared after one refresh, so a single language change or update
        // refreshes only once.
        if (isLanguageChange||hasNewOrUpdate) {
            forceRefresh();
            isLanguageChange = false;
            hasNewOrUpdate = false;
        }
        LogUtils.d("BaseFragment.onResume-->"+this.getClass().getSimpleName());
        OperatingReportUtil.onPageStart(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        OperatingReportUtil.onPause(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The support library wraps the view of onCreateView in a frame each time it is shown; a
        // subclass that keeps its view hands it back next time, so it leaves this frame here.
        if (getView() instanceof ViewGroup) {
            ((ViewGroup) getView()).removeAllViews();
        }
    }


    /**
     * 显示对话框
     *
     */
    public void showWaitDialog() {
        if (show == null) {
            LogUtils.e("fragment not attch to activity ,so can't ");
        }

    }

    /**
     * 隐藏对话框
     *
     */
    public void dismissWaitDialog() {
        if (show != null && show.isShowing()) {
            show.dismiss();
        }
    }

    public void onLanguageChange(int pIndex) {
    }


    protected void setCurrentClassifyIds(long firstClassifyId, long secondClassifyId) {
    }

    protected void resetCurrentClassifyIds(long defaultId) {
    }

    protected void refreshClassifyStatus(long firstClassifyId, long secondClassifyId) {
    }

    protected void forceRefresh() {
        needForceRefresh = true;
    }

    public void refreshView() {

    }

    /**
     * Toast提示
     *
     * @param pMsg
     */
    protected void showToast(String pMsg) {
        ToastUtils.toastShort(getActivity(), pMsg);
    }

    /**
     * Toast提示
     *
     * @param pResId
     */
    protected void showToast(int pResId) {
        ToastUtils.toastShort(getActivity(), getResources().getString(pResId));
    }

    /**
     * Needs an accessible no-argument constructor; if instantiation fails, the error is printed
     * and null is returned, so callers must check for null.
     */
    protected static BaseFragment getInstance(Class<? extends BaseFragment> clz) {
        try {
            return clz.newInstance();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    protected String getStringRes(int id) {
        return mContext.getResources().getString(id);
    }

    protected int getColorRes(int id) {
        return mContext.getResources().getColor(id);
    }
}
