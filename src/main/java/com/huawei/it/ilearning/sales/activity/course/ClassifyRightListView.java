/*
 * Shows the second-level classifications under one root chosen in ClassifyLeftListView, with an
 * "all" header for the whole root. setRoot must be called before the fragment is attached.
 * onActivityCreated then loads that root's children straight from the local database and posts
 * them through mHandler into the shared datas list. Tapping the header or a child broadcasts the
 * choice on the classify action with request "yes" and finishes the host activity. A row is drawn
 * red with white text when its id equals the current second id of the module picked by
 * ClassifyHelper.flag.
 */
package com.huawei.it.ilearning.sales.activity.course;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.CourseFragmentActivity;
import com.huawei.it.ilearning.sales.activity.topic.TopicMainActivity;
import com.huawei.it.ilearning.sales.activity.video.VideoMainActivity;
import com.huawei.it.ilearning.sales.biz.vo.Classify;
import com.huawei.it.ilearning.sales.db.ClassifyDbBiz;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类的右边列表视图Fragment
 * 
 */
public class ClassifyRightListView extends ListFragment implements
        OnItemClickListener {
    private Context mAppContext;
    private ListView mListView;
    private MyRightAdapter mAdapter;
    private static final int HANDLE_CLASSIFY_SECOND = 17;
    /**
     * Same list object the adapter reads; the handler refills it in place.
     */
    private List<Classify> datas = new ArrayList<Classify>(); // 第二层数据集
    /**
     * Null until setRoot is called; requestData and the header click both dereference it.
     */
    private Classify root = null;// 根节点

    /**
     * Returns a new fragment on every call; the caller supplies the root afterwards through
     * setRoot.
     */
    public static ClassifyRightListView getInstance() {
        ClassifyRightListView f = new ClassifyRightListView();
        return f;
    }

    /**
     * 设置根节点
     * 
     * @param classify
     */
    public void setRoot(Classify classify) {
        this.root = classify;
    }

    /**
     * 每个Fragment对应一个Activity的子UI，第一次初始化Fragment时系统调用的方法是
     * onCreateView() 你必须实现该方法以返回该Fragment的布局。
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.classify_list_left, container,
                false);
        // Layout is shared with the left list; its spinner stays hidden because requestData loads
        // from the database without a worker thread.
        view.setBackgroundColor(Color.TRANSPARENT);
        View process = view.findViewById(R.id.progressBar);
        process.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mAppContext = getActivity().getApplicationContext();
        mAdapter = new MyRightAdapter(mAppContext, datas);
        TextView headView = (TextView) LayoutInflater.from(mAppContext)
                .inflate(R.layout.classify_list_text, null);
        headView.setText(getResources().getString(R.string.l_all));
        // Header sends secondId -12 with the root's name as label, then finishes the host
        // activity.
        headView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("com.huawei.action.classify");
                intent.putExtra("secondId", -12L);
                intent.putExtra("classify_txt", root.getName());
                intent.putExtra("request", "yes");
                mAppContext.sendBroadcast(intent);
                getActivity().finish();
            }
        });
        this.mListView = getListView();
        // Added as non-selectable before the adapter; its own OnClickListener handles taps, and it
        // shifts every child row down one ListView position.
        mListView.addHeaderView(headView, null, false);
        mListView.setDividerHeight(0);
        mListView.setFadingEdgeLength(0);
        mListView.setOnItemClickListener(this);
        setListAdapter(mAdapter);
        requestData();
    }

    /**
     * 分类名称显示适配器，显示方式为：树形结构
     * 
     */
    private class MyRightAdapter extends BaseAdapter {
        /**
         * Holds the fragment's datas list, so its refill by mHandler is what this adapter shows.
         */
        private List<Classify> datas = null;
        private Context mContext = null;
        protected LayoutInflater inflater;

        public MyRightAdapter(Context context, List<Classify> datas) {
            super();
            this.datas = datas;
            this.mContext = context;
            this.inflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Classify getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * 各个模块列表项被选中时颜色变红
         */
        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.classify_list_text,
                        null);
                holder = new ViewHolder();
                holder.tv = (TextView) convertView
                        .findViewById(R.id.classify_right_item_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Classify classify = datas.get(position);
            holder.tv.setText(classify.getName());
            long id = classify.getId();
            // Rows are highlighted against the current second id of the module in
            // ClassifyHelper.flag: 0 Topic, 1 Course, 2 Video. Other rows get the selector and
            // black text, and for any other flag value a recycled row keeps its earlier colours.
            switch (ClassifyHelper.flag) {
                case 0:
                    if (id == TopicMainActivity.currentSecondId) {
                        holder.tv.setBackgroundColor(getResources().getColor(
                                R.color.theme_red));
                        holder.tv.setTextColor(Color.WHITE);
                    } else {
                        holder.tv
                                .setBackgroundResource(R.drawable.classifyleft_selector);
                        holder.tv.setTextColor(getResources().getColor(
                                R.color.holo_black));
                    }
                    break;
                case 1:
                    if (id == CourseFragmentActivity.currentSecondId) {
                        holder.tv.setBackgroundColor(getResources().getColor(
                                R.color.theme_red));
                        holder.tv.setTextColor(Color.WHITE);
                    } else {
                        holder.tv
                                .setBackgroundResource(R.drawable.classifyleft_selector);
                        holder.tv.setTextColor(getResources().getColor(
                                R.color.holo_black));
                    }
                    break;
                case 2:
                    if (id == VideoMainActivity.currentSecondId) {
                        holder.tv.setBackgroundColor(getResources().getColor(
                                R.color.theme_red));
                        holder.tv.setTextColor(Color.WHITE);
                    } else {
                        holder.tv
                                .setBackgroundResource(R.drawable.classifyleft_selector);
                        holder.tv.setTextColor(getResources().getColor(
                                R.color.holo_black));
                    }
                    break;
                default:
                    break;
            }
            return convertView;
        }

        /**
         * 视图固化类
         */
        private class ViewHolder {
            public TextView tv;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        Intent intent = new Intent("com.huawei.action.classify");
        // position counts the header as 0, so the tapped child is position - 1; e.g. the first
        // child row arrives as position 1 and reads item 0.
        intent.putExtra("secondId", mAdapter.getItem(position - 1).getId());
        intent.putExtra("classify_txt", mAdapter.getItem(position - 1)
                .getName());
        intent.putExtra("request", "yes");
        mAppContext.sendBroadcast(intent);
        getActivity().finish();
    }

    /**
     * 处理消息队列线程
     */
    private Handler mHandler = new Handler() {
        /**
         * 消息执行函数
         */
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_CLASSIFY_SECOND:
                    // Runs on the handler's thread; datas is refilled in place and the adapter
                    // notified.
                    ArrayList<Classify> secondList = (ArrayList<Classify>) msg.obj;
                    datas.clear();
                    datas.addAll(secondList);
                    mAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 从数据库中提取分类信息，供界面显示
     */
    private void requestData() {
        // Runs on the thread that called onActivityCreated; the result still goes through
        // mHandler, so rows appear when that message is processed.
        ClassifyDbBiz biz = new ClassifyDbBiz(mAppContext);
        List<Classify> second = biz.getAllSecond(root.getId());
        // Children are filtered with the same PublicUtil rule the left list applies.
        second = PublicUtil.filtrateClassify(second);
        Message msg = new Message();
        msg.what = HANDLE_CLASSIFY_SECOND;
        msg.obj = second;
        mHandler.sendMessage(msg);
    }
}
