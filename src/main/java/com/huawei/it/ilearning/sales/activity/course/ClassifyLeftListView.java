/*
 * Shows the root classification level as a list under an "all" header row. The list is loaded on a
 * worker thread and handed back through mHandler. requestData first lets refreshClassfyFromServer
 * refill the local database when it is empty or due. It then reads and filters the roots and marks
 * childless ones as leaves. Tapping the header or a leaf broadcasts the choice on the classify
 * action and closes the host activity. Tapping a branch broadcasts it with request "no" and puts a
 * ClassifyRightListView for that root into the right-hand container, while select_rootId,
 * oldClickrowLayout and ClassifyHelper.flag decide which row is drawn as selected.
 */
package com.huawei.it.ilearning.sales.activity.course;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.CourseFragmentActivity;
import com.huawei.it.ilearning.sales.activity.topic.TopicMainActivity;
import com.huawei.it.ilearning.sales.activity.video.VideoMainActivity;
import com.huawei.it.ilearning.sales.biz.CourseBizFactory;
import com.huawei.it.ilearning.sales.biz.CoursesBiz;
import com.huawei.it.ilearning.sales.biz.vo.Classify;
import com.huawei.it.ilearning.sales.db.ClassifyDbBiz;
import com.huawei.it.ilearning.sales.util.Common;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类的左边列表视图Fragment
 * 
 */
public class ClassifyLeftListView extends ListFragment {
    /**
     * Same list object that mAdapter reads, so the handler refills it in place and a
     * notifyDataSetChanged is enough to show the new rows.
     */
    private ArrayList<Classify> rootList = new ArrayList<Classify>();
    private MyLeftAdapter mAdapter;
    private Context mAppContext;
    private ListView mListView;
    /**
     * Row currently drawn as selected, kept so the next click can reset it; getView also sets it
     * to the row whose id equals select_rootId.
     */
    private View oldClickrowLayout;
    private ClassifyRightListView rightListFragment;
    private long select_secondId;
    /**
     * Root id to highlight; it starts at -101, is compared with -12 for the header in
     * onActivityCreated and with every row id in getView.
     */
    private long select_rootId = -101L;
    /**
     * what code of the message that carries the loaded root list from the worker thread to
     * mHandler.
     */
    private static final int HANDLE_CLASSIFY = 16;
    private View rootView;
    private ProgressBar progressBar;

    /**
     * 处理消息队列线程
     */
    private Handler mHandler = new Handler() {
    	
        /**
         * 消息执行函数
         */
        public void handleMessage(Message msg) {
            // Only HANDLE_CLASSIFY messages are acted on; any other what value is ignored.
            switch (msg.what) {
                case HANDLE_CLASSIFY:
                    // Runs on the handler's thread, so rootList and the adapter are changed there
                    // and not on the worker thread that built the list.
                    ArrayList<Classify> root = (ArrayList<Classify>) msg.obj;
                    rootList.clear();
                    rootList.addAll(root);
                    refresh();
                    // The spinner is swapped for the list only after the data is in place, undoing
                    // what requestData set before starting the thread.
                    progressBar.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 每个Fragment对应一个Activity的子UI，第一次初始化Fragment时系统调用的方法是
     * onCreateView() 你必须实现该方法以返回该Fragment的布局。
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The same layout is inflated by ClassifyRightListView; here its progress bar is kept for
        // the loading phase.
        rootView = inflater.inflate(R.layout.classify_list_left, container,
                false);
        rootView.setBackgroundColor(Color.WHITE);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        return rootView;
    }

    /**
     * 系统调用 onActivityCreate()方法来表明它你宿主Activity已经创建
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Header row inflated with no parent; it is added before setListAdapter, which older
        // ListView versions require for header views.
        View v = LayoutInflater.from(getActivity()).inflate(
                R.layout.classify_list_text, null);// 列表头
        // getListView only works now that the view from onCreateView exists.
        mListView = getListView();
        ((TextView) v).setText(getResources().getString(R.string.l_all));
        v.setOnClickListener(new HeadViewOnClickListener());
        mListView.addHeaderView(v);
        mListView.setDividerHeight(0);
        mListView.setFadingEdgeLength(0);
        mAdapter = new MyLeftAdapter(getActivity(), rootList);
        setListAdapter(mAdapter);
        // Application context used for database access and broadcasts, including from the worker
        // thread started in requestData.
        mAppContext = getActivity().getApplicationContext();
        // The header is highlighted only when setSelectId set the root to -12 before this point;
        // -12 is also the rootId the header click broadcasts.
        if (select_rootId == -12L) {
            v.setBackgroundColor(getResources().getColor(
                    R.color.classify_background));// 改变选中项背景色
        }
        requestData();
    }

    /**
     * 从服务器更新分类信息
     */
    private void refreshClassfyFromServer() {
        // 先判断是否刷新分类信息
        ClassifyDbBiz oClassifyDbBiz = new ClassifyDbBiz(mAppContext);
        // Cached roots decide whether a network refresh is needed: a null or empty cache, or
        // Common reporting a refresh as due, triggers one.
        List<Classify> lstClassify = oClassifyDbBiz.getAllRoot();
        if (lstClassify == null || lstClassify.size() == 0
                || Common.isRefreshClassify(mAppContext)) {
            CoursesBiz courseBiz = CourseBizFactory.getInstance(mAppContext);
            // Blocking request; this method is only called from the worker thread in requestData.
            lstClassify = courseBiz.requestAllClassify();
            if (lstClassify == null) {
                // On a failed request the cache and the saved refresh date stay untouched, so the
                // next load tries again.
                return;
            }
            // Cache is cleared and refilled one row at a time, and the refresh date is saved only
            // after every row was added.
            oClassifyDbBiz.deleteAll();
            for (Classify classify : lstClassify) {
                oClassifyDbBiz.addOne(classify);
            }
            Common.saveRefreshClassifyDate(mAppContext);
        }
    }

    /**
     * 从数据库中提取分类信息，供界面显示
     */
    private void requestData() {
        // List is hidden behind the spinner until mHandler delivers the data.
        progressBar.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Network and database work both run on this worker thread.
                refreshClassfyFromServer();
                ClassifyDbBiz biz = new ClassifyDbBiz(mAppContext);
                List<Classify> root = biz.getAllRoot();
                // If filtering returns null, root stays the unfiltered database list and no row is
                // marked as a leaf.
                List<Classify> filtrate = PublicUtil.filtrateClassify(root);
                if (filtrate != null) {// 过滤后的特殊节点仍包含子数据，则正常显示；否则设置为叶子
                    root = new ArrayList<Classify>();
                    for (Classify c : filtrate) {
                        // Children are fetched and filtered per root, one database read for each
                        // filtered root.
                        List<Classify> second = PublicUtil
                                .filtrateClassify(biz.getAllSecond(c.getId()));
                        // A root with children stays a branch, a childless -10 or -11 is dropped,
                        // any other childless root is kept and marked leaf; e.g. filtered roots
                        // [-10 with none, 3 with two children, 7 with none] become [3 branch, 7
                        // leaf].
                        if (second != null && second.size() > 0) {
                            // does nothing
                        } else if (-10L == c.getId()
                                || -11L == c.getId()) {
                            continue;
                        } else {
                            c.setLeaf(true);
                        }
                        root.add(c);
                    }

                }
                // Result goes through mHandler so rootList and the adapter are updated on the
                // handler's thread.
                Message msg = new Message();
                msg.what = HANDLE_CLASSIFY;
                msg.obj = root;
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 刷新适配器
     */
    private void refresh() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 左右列表项第一个文本项"全部"的点击事件监听
     */
    private class HeadViewOnClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // Choosing all sends rootId -12 with request "yes" and the all label, then hide closes
            // the picker.
            Intent intent = new Intent("com.huawei.action.classify");
            intent.putExtra("request", "yes");
            intent.putExtra("rootId", -12L);
            intent.putExtra("classify_txt",
                    getResources().getString(R.string.l_all));
            mAppContext.sendBroadcast(intent);
            hide();
        }
    }

    /**
     * Hides this fragment in a committed transaction and then finishes the host activity; it runs
     * after the broadcast on both paths that end a choice.
     */
    private void hide() {
        FragmentManager mgr = getFragmentManager();
        FragmentTransaction ft = mgr.beginTransaction();
        ft.hide(this);
        ft.commit();
        getActivity().finish();
    }

    /**
     * 设置根分类ID和子分类ID
     * 
     * @param rootid
     * @param secondid
     */
    public void setSelectId(long rootid, long secondid) {
        // For the header this only takes effect if called before onActivityCreated; rows read
        // select_rootId each time getView binds them.
        select_rootId = rootid;
        select_secondId = secondid;
    }

    /**
     * Click handler bound to one row's Classify; getView sets a new one each time it binds a row.
     */
    private class MyClickListener implements OnClickListener {
        private Classify classify = null;

        public MyClickListener(Classify classify) {
            this.classify = classify;
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onClick(View v) {
            /**
             * 点击列表也要有个显示效果
             */
            if (oldClickrowLayout != null) {
                // Previous selection is reset to plain white, not to its selector drawable, before
                // this row is marked and remembered.
                oldClickrowLayout.setBackgroundColor(getResources().getColor(
                        android.R.color.white));
            }
            v.setBackgroundColor(getResources().getColor(
                    R.color.popwindow_backgroud));
            oldClickrowLayout = v;
            // Leaf: broadcast rootId with secondId -1 and request "yes", then close. Branch:
            // broadcast with request "no" and show its children on the right without closing.
            if (classify.isleaf()) {
                Intent intent = new Intent("com.huawei.action.classify");
                intent.putExtra("rootId", classify.getId());
                intent.putExtra("secondId", -1L);
                intent.putExtra("classify_txt", classify.getName());
                intent.putExtra("request", "yes");
                mAppContext.sendBroadcast(intent);
                hide();
            } else {
                Intent intent = new Intent("com.huawei.action.classify");
                intent.putExtra("rootId", classify.getId());
                intent.putExtra("classify_txt", classify.getName());
                intent.putExtra("request", "no");
                mAppContext.sendBroadcast(intent);
                // setRoot must run before the transaction, because the new fragment's
                // onActivityCreated reads root.getId().
                rightListFragment = ClassifyRightListView.getInstance();
                rightListFragment.setRoot(classify);
                FragmentManager mgr = getFragmentManager();
                FragmentTransaction ft = mgr.beginTransaction();
                // replace removes any earlier right-hand fragment from the classify_right_list
                // container.
                ft.replace(R.id.classify_right_list, rightListFragment);
                ft.commit();
            }
        }
    }

    /**
     * 分类名称显示适配器，显示方式为：树形结构
     */
    private class MyLeftAdapter extends BaseAdapter {
        /**
         * Holds the same object as rootList, so the handler's in-place refill is what this adapter
         * shows.
         */
        private List<Classify> datas = null;
        private Context mContext = null;
        protected LayoutInflater inflater;

        public MyLeftAdapter(Context context, List<Classify> datas) {
            this.datas = datas;
            this.mContext = context;
            this.inflater = LayoutInflater.from(mContext);
        }

        @Override
        public Classify getItem(int position) {
            return datas.get(position);
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions; taps are handled by each row's own listener, so the header's
            // position offset does not matter here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are recycled; the holder caches the child views found on first inflation.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.classify_list_text2,
                        null);
                holder = new ViewHolder();
                holder.tv = (TextView) convertView.findViewById(R.id.listText);
                holder.rowLayout = convertView.findViewById(R.id.rowlayout);
                holder.ico_next = (ImageView) convertView
                        .findViewById(R.id.ico_next);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Classify classify = datas.get(position);
            holder.tv.setText(classify.getName());
            // Listener is replaced on every bind so a recycled row reports the Classify it now
            // shows.
            holder.rowLayout.setOnClickListener(new MyClickListener(classify));
            // The next arrow is shown only for branch rows.
            if (classify.isleaf()) {
                holder.ico_next.setVisibility(View.GONE);
            } else {
                holder.ico_next.setVisibility(View.VISIBLE);
            }
            
            long id = classify.getId();
            long rootId = classify.getRootId();
            Log.d("info", "rootId="+rootId +" id="+id);
            // First pass: the row matching select_rootId gets the selected background and becomes
            // oldClickrowLayout.
            if (id == select_rootId) {// 如果该根节点的ID等于选中的rootId值,则改变其背景色
                holder.rowLayout.setBackgroundColor(getResources().getColor(
                        R.color.classify_background));
                oldClickrowLayout = holder.rowLayout;
            } else {
                holder.rowLayout
                        .setBackgroundResource(R.drawable.classifyleft_selector);
            }

            // 全部被点击时更新多个模块的颜色问题
            if (id != -12L) {// 不为全部时
                // Rows other than -12 are recoloured by ClassifyHelper.flag: 0 compares with
                // TopicMainActivity.currentRootId, 1 with CourseFragmentActivity, 2 with
                // VideoMainActivity. A match gets theme red with white text, any other row the
                // selector and black text, which overrides the first pass; with flag 1,
                // select_rootId 5 and currentRootId 8, row 8 is red and row 5 plain. Other flag
                // values keep the first pass.
                switch (ClassifyHelper.flag) {
                    case 0:
                        if (id == TopicMainActivity.currentRootId) {
                            holder.rowLayout
                                    .setBackgroundColor(getResources().getColor(
                                            R.color.theme_red));
                            holder.tv.setTextColor(Color.WHITE);
                        } else {
                            holder.rowLayout
                                    .setBackgroundResource(R.drawable.classifyleft_selector);
                            holder.tv.setTextColor(getResources().getColor(
                                    R.color.holo_black));
                        }
                        break;
                    case 1:
                        if (id == CourseFragmentActivity.currentRootId) {
                            holder.rowLayout
                                    .setBackgroundColor(getResources().getColor(
                                            R.color.theme_red));
                            holder.tv.setTextColor(Color.WHITE);
                        } else {
                            holder.rowLayout
                                    .setBackgroundResource(R.drawable.classifyleft_selector);
                            holder.tv.setTextColor(getResources().getColor(
                                    R.color.holo_black));
                        }
                        break;
                    case 2:
                        if (id == VideoMainActivity.currentRootId) {
                            holder.rowLayout
                                    .setBackgroundColor(getResources().getColor(
                                            R.color.theme_red));
                            holder.tv.setTextColor(Color.WHITE);
                        } else {
                            holder.rowLayout
                                    .setBackgroundResource(R.drawable.classifyleft_selector);
                            holder.tv.setTextColor(getResources().getColor(
                                    R.color.holo_black));
                        }
                        break;
                    default:
                        break;
                }

            }
            return convertView;
        }

        /**
         * 视图固化类
         * 
         */
        private class ViewHolder {
            /**
             * rowLayout is the clickable, recoloured area; ico_next is visible only on branch
             * rows.
             */
            public View rowLayout;
            public TextView tv;
            public ImageView ico_next;
        }
    }
}
