/*
 * Shows a paged grid of topics in a fragment, filtered by a root and second classification and a
 * sort order chosen through ClassifyHelper. On first view creation it loads cached items, which
 * the handler shows before it starts a live refresh. The pull listener then asks CoursesBiz for
 * ten items per page, and results are expected back as the topic-list broadcast, which register()
 * turns into a TOPIC_LIST message. All UI updates go through mHandler, which also handles the
 * 20-second timeout and the signal that no refresh is needed. The chosen classification ids are
 * mirrored into static fields, with -12 marking no classification.
 */
package com.huawei.it.ilearning.sales.activity.topic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.BaseFragment;
import com.huawei.it.ilearning.sales.activity.ClassifyHelperActivity;
import com.huawei.it.ilearning.sales.activity.course.ClassifyHelper;
import com.huawei.it.ilearning.sales.biz.CourseBizFactory;
import com.huawei.it.ilearning.sales.biz.CoursesBiz;
import com.huawei.it.ilearning.sales.biz.receiver.ListGetDataReceiver;
import com.huawei.it.ilearning.sales.biz.vo.BaseMsg;
import com.huawei.it.ilearning.sales.biz.vo.CacheList;
import com.huawei.it.ilearning.sales.biz.vo.Course;
import com.huawei.it.ilearning.sales.biz.vo.Topic;
import com.huawei.it.ilearning.sales.customwidget.PullToRefreshView;
import com.huawei.it.ilearning.sales.util.LogUtil;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements OnConditionChange so ClassifyHelper can report new filter choices through onChange.
 */
public class TopicMainActivity extends BaseFragment implements ClassifyHelper.OnConditionChange
{
    private Activity mContext;

    private View mView;

    private PullToRefreshView refreshView;

    private GridView list_topic;

    private TopicAdapter mAdapter;

    private CoursesBiz courseBiz;
    
    //add for classify
    private ClassifyHelper classifyHelper;
    
    /**
     * Static, so shared by every instance; written only by setCurrentClassifyIds and
     * resetCurrentClassifyIds.
     */
    public static long currentRootId;
    
    public static long currentSecondId;
    
    /**
     * Cleared on first view creation and set to true once onChange reports a classification
     * change.
     */
    public static boolean isClassfy = false;
    
    /**
     * Message code for a received page of topics; it must differ from the other codes this handler
     * switches on.
     */
    private static final int TOPIC_LIST = 18;
    
    // 无需刷新列表时结束刷新状态的消息
    private static final int MSG_NO_NEED_REFRESH = 72758324;
    
    private TextView emptyTxt;
    
    private View emptyView;

    private ListGetDataReceiver mReceiver;

    /**
     * Page count passed to the refresh view: set back to 1 on a first page and raised by one
     * whenever more than ten items arrive.
     */
    int totalPage = 1;
    
    /**
     * Returns a new fragment on every call, not a shared one.
     */
    public static TopicMainActivity getInstance()
    {
        return new TopicMainActivity();
    }
    
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler()
    {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case TOPIC_LIST:
                    Bundle data = msg.getData();
                    BaseMsg bm = (BaseMsg)data.getSerializable("baseMsg");
                    // The page number comes from the BaseMsg that register() packs into the
                    // message bundle.
                    int currentPage = bm.getCurrentPage();                    
                    ArrayList<Course> list = (ArrayList<Course>)msg.obj;
                    list_topic.setEmptyView(emptyView);
                    //是否需要强制刷新列表
                    if(needForceRefresh){
                        totalPage=1;
                        // Only the item at index 10 is removed from a copy. For example, 11 items
                        // become 10 shown and totalPage goes from 1 to 2, telling the refresh view
                        // another page exists.
                        if (list.size() > 10)
                        {
                            List<Course> tempList = new ArrayList<Course>(list);
                            tempList.remove(10);
                            totalPage++;
                            mAdapter.refresh(tempList, false);
                        }
                        else
                        {
                            mAdapter.refresh(list, false);
                        }
                        
                        // Binding the adapter again makes the grid rebuild its views from the
                        // refreshed data.
                        list_topic.setAdapter(mAdapter);
                        needForceRefresh = false;
                    }else{
                        // In the normal path only a first page resets the count; later pages build
                        // on the current value.
                        if (currentPage == 1)
                        {
                            totalPage = 1;
                        }
                        if (list.size() > 10)
                        {
                            List<Course> tempList = new ArrayList<Course>(list);
                            tempList.remove(10);
                            totalPage++;
                            mAdapter.refresh(tempList);
                        }
                        else
                        {
                            mAdapter.refresh(list);
                        }
                    } 

                    // A first page hands over the list together with the current classification
                    // ids, sort index and name; later pages report only the page numbers.
                    if (currentPage == 1)
                    {
                        String classifyName = classifyHelper.getClassifyTxt();
                        refreshView.onRefreshOrLoadComplete(currentPage, totalPage, list,"1",classifyHelper.currentRootId,classifyHelper.currentSecondId,classifyHelper.getSortIndex(),classifyName);
                    }
                    else
                    {
                        refreshView.onRefreshOrLoadComplete(currentPage, totalPage);
                    }                   
                    
                    // Keeps the classify button and the static ids in step with the helper's
                    // current choice.
                    refreshClassifyStatus(classifyHelper.currentRootId, classifyHelper.currentSecondId);
                    break;
                case PullToRefreshView.CACHE_COURSE_LIST:
                    //获取缓存数据
                    Set<Map.Entry<CacheList, List<?>>> setCourse = ((HashMap<CacheList, List<?>>)msg.obj).entrySet();
                    CacheList cacheList = null;
                    List<Course> lstCourse = null;
                    Iterator<Map.Entry<CacheList, List<?>>> iterator = setCourse.iterator();
                    // Only the first map entry is read; any further entries are ignored.
                    if (iterator.hasNext())
                    {
                        Map.Entry<CacheList, List<?>> entry = iterator.next();
                        cacheList = entry.getKey();
                        lstCourse = (List<Course>)entry.getValue();
                    }
                    if(cacheList!=null&&lstCourse!=null){
                        // An id that cannot be parsed falls back to -12, so it is treated as no
                        // classification.
                        long rootId = PublicUtil.parseLong(cacheList.getRootId(), -12L);
                        long secondId =PublicUtil.parseLong(cacheList.getSecondId(), -12L);                        
                        refreshClassifyStatus(rootId, secondId);
                        classifyHelper.setCurrentIndex(rootId, secondId,cacheList.getClassifyName());
                        
                        if (lstCourse.size() > 10)
                        {
                            List<Course> tempList = new ArrayList<Course>(lstCourse);
                            tempList.remove(10);
                            // totalPage is not reset here; the first live TOPIC_LIST page resets
                            // it later.
                            totalPage++;
                            mAdapter.refresh(tempList);
                        }
                        else
                        {
                            mAdapter.refresh(lstCourse);
                        }
                    }
                    // Runs even when no cache was found, so a live first-page request always
                    // follows the cached display.
                    refreshView.executeRefresh("1");
                    break;
                // 请求超时
                case ListGetDataReceiver.MSG_TIMEOUT:
                    // Shows a toast, attaches the empty view and ends both refresh and load-more
                    // states.
                    PublicUtil.squareToast(mContext, getResources().getString(R.string.l_time_out), null, Toast.LENGTH_SHORT).show();
                    list_topic.setEmptyView(emptyView);
                    refreshView.onRefreshOrLoadComplete();
                    break;
                    //无需刷新，结束刷新状态
                case MSG_NO_NEED_REFRESH:
                    refreshView.onRefreshComplete();
                    break;
            }
        }
    };

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        this.mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The view is kept across view destruction. Because onDestroyView unregisters the
        // receiver, it must be registered again before the kept view is reused.
        if (mView != null)
        {
            register();
            return mView;
        }
        else
        {
            isClassfy = false;
            mView = inflater.inflate(R.layout.topic_main, container, false);
            // initSelf must run before initListener, which uses refreshView, mAdapter and
            // classifyHelper.
            initSelf(mView);
            initListener();
            requestData();
            classifyHelper.onInit(this, 0);
            return mView;
        }
    }

    private void requestData()
    {
        // Cached results come back to mHandler as CACHE_COURSE_LIST, which then triggers a live
        // refresh.
        refreshView.executeRefreshForCacheMap("1",mHandler);
    }

    private void initSelf(View rootView)
    {
        refreshView = (PullToRefreshView)rootView.findViewById(R.id.main_pull_refresh_view);
        list_topic = (GridView)rootView.findViewById(R.id.list_topic);
        mAdapter = new TopicAdapter(mContext, null);
        list_topic.setAdapter(mAdapter);
        courseBiz = CourseBizFactory.getInstance(mContext);
        emptyView = rootView.findViewById(R.id.empty_layout);
        emptyTxt = (TextView)rootView.findViewById(R.id.emptyTxt);
        
        classifyHelper = new ClassifyHelper(this, mContext, rootView);
    }

    private void initListener()
    {
        list_topic.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Course topic = mAdapter.getItem(position);
                // Marks the topic with feature 1 on first open and redraws so the grid shows the
                // change before the detail screen opens.
                if (topic.getFeature() != 1)
                {
                    topic.setFeature(1);
                    mAdapter.notifyDataSetChanged();
                }
                Intent intent = new Intent();
                intent.setClass(mContext, TopicDetailActivity.class);
                intent.putExtra("course", topic);
                startActivity(intent);
            }

        });
        register();
        refreshView.setPullListener(new PullToRefreshView.onPullListener()
        {

            @Override
            public void onRefresh()
            {
                // Builds the request filter from the helper's current ids and sort index at the
                // moment of the pull.
                Course topic = new Course(2);
                topic.setRootId(classifyHelper.currentRootId);
                topic.setSecondId(classifyHelper.currentSecondId);
                topic.setSort(classifyHelper.getSortIndex());
                // Requests the first page with ten items, then posts a timeout message to arrive
                // 20 seconds later.
                courseBiz.requestTopicListV2(topic, mAdapter.loadingFirstPage(), 10,"");
                mHandler.sendEmptyMessageDelayed(ListGetDataReceiver.MSG_TIMEOUT, 20000L);
            }

            @Override
            public void onLoadMore()
            {
                Course topic = new Course(2);
                topic.setRootId(classifyHelper.currentRootId);
                topic.setSecondId(classifyHelper.currentSecondId);
                topic.setSort(classifyHelper.getSortIndex());
                // Same filter as onRefresh, but the adapter supplies the next page number.
                courseBiz.requestTopicListV2(topic, mAdapter.loadingNextPage(), 10,"");
                mHandler.sendEmptyMessageDelayed(ListGetDataReceiver.MSG_TIMEOUT, 20000L);
            }
        });
    }

    private void register()
    {
        // 注册广播
        final String[] actions = {"com.huawei.action.topic.list", "action_topic_no_need_refresh"};
        // A new receiver is created on every call, and it also receives the handler, refresh view
        // and adapter.
        mReceiver = new ListGetDataReceiver(getActivity(), mHandler, refreshView, mAdapter, actions);
        mReceiver.setOnGetDataListener(new ListGetDataReceiver.OnGetDataListener()
        {
            @SuppressWarnings("unchecked")
            @Override
            public void onReceive(Intent intent)
            {
                String action = intent.getAction();
                // Repackages the broadcast into a TOPIC_LIST message: BaseMsg goes in the bundle
                // for the page number and the list goes in obj.
                if("com.huawei.action.topic.list".equals(action)){
                    BaseMsg b = (BaseMsg)intent.getSerializableExtra("baseMsg");                
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("baseMsg", b);
                    ArrayList<Topic> list = (ArrayList<Topic>)intent.getSerializableExtra("topicList");
                    Message message = mHandler.obtainMessage();
                    message.what = TOPIC_LIST;
                    message.obj = list;
                    message.setData(bundle);
                    mHandler.sendMessage(message);
                }else if ("action_topic_no_need_refresh".equals(action))
                {//点击分类，如果同一个一级分类的无需刷新列表，需要将refreshview 状态置为刷新完成
                   mHandler.sendEmptyMessage(MSG_NO_NEED_REFRESH);
                }
            }
        });
        classifyHelper.setReceiver();
    }
    
    @Override
    public void refreshClassifyStatus(long rootId,long secondId){
        // -12 means no classification: the button gets its default look and both static ids become
        // 0.
        if(rootId==-12L){
            classifyHelper.btn_classfy.setBackgroundResource(R.drawable.classfy_default);
            resetCurrentClassifyIds(0l);
        }else{
            classifyHelper.btn_classfy.setBackgroundResource(R.drawable.classfy_chosen);
            setCurrentClassifyIds(rootId, secondId);
        }
       
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Each step is inside one try, so if unregistering throws, the pending messages and the
        // helper are not cleared.
        try
        {
            mContext.unregisterReceiver(mReceiver);
            // Drops all pending messages, including delayed timeouts, so none reach the handler
            // after the views are gone.
            mHandler.removeCallbacksAndMessages(null);
            classifyHelper.onDestroy();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void setCurrentClassifyIds(long rootId, long secondId)
    {
        currentRootId = rootId;
        // With no root classification the second id is forced to 0 whatever is passed.
        if (rootId == -12L)
        {
            currentSecondId = 0;
        }
        else
        {
            currentSecondId = secondId;
        }
    }
    
    @Override
    protected void resetCurrentClassifyIds(long rootId){
        // Sets both ids to the same value; refreshClassifyStatus passes 0.
        currentRootId = rootId;
        currentSecondId = rootId;
    }

	@Override
	public void onLanguageChange(int languageIndex) {
	    // The texts are read again from resources, which resolve against the current
	    // configuration.
	    setStaticText(languageIndex);
	}
	
	private void setStaticText(int languageIndex) {
	    if (classifyHelper != null) {
	    	classifyHelper.SetEditViewHint();
	    }
	    emptyTxt.setText(getResources().getString(R.string.l_no_topic));
	}

    @Override
    public void onChange(int sort, long rootId, long secondId,int flag)
    {
        // The sort value is not stored here; onRefresh reads it from
        // classifyHelper.getSortIndex().
        LogUtil.d("onChange topic "+flag);
        // Ignored until the view exists, since refreshView is only set in initSelf.
        if (refreshView != null)
        {
            setCurrentClassifyIds(rootId, secondId);
            isClassfy = true;
            setBtnClassifyBackground(rootId);
            // 设置刷新分类
            refreshView.executeRefresh(true);
        }
    }

    /**
     * Same -12 rule as refreshClassifyStatus, but the static ids are not reset here.
     */
    private void setBtnClassifyBackground(long rootId)
    {
        if (rootId == -12L)
        {
            classifyHelper.btn_classfy.setBackgroundResource(R.drawable.classfy_default);
        }
        else
        {
            classifyHelper.btn_classfy.setBackgroundResource(R.drawable.classfy_chosen);
        }
    }

    /**
     * 跳转回来后的回调，读取返回的编辑框中的文本内容
     * 如果onclick＝true ,那么执行classify按钮的业务处理
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only the search screen's result, with request code 1 and result code
        // ACTIVITY_RESULT_SEARCH, is handled here. Other results are passed to the parent only.
        if (requestCode == 1 && resultCode == ClassifyHelperActivity.ACTIVITY_RESULT_SEARCH)
        {
            classifyHelper.SetEditViewText(intent.getStringExtra("intent_search_content"));
            boolean isClick = intent.getBooleanExtra("intent_onclick_classify", false);
            if (isClick)
            {
                // Runs the classify button's own click handling as if it had been tapped, with the
                // search text already set.
                classifyHelper.btn_classfy.performClick();
            }
        }
    }
    
    @Override
    protected void forceRefresh()
    {
        // Runs the parent's force-refresh handling first, then a forced refresh if the view has
        // been created.
        super.forceRefresh();
        if (refreshView != null) {
			refreshView.executeRefresh(true);
		}
    }
    
    @Override
    public void onPause(){
        super.onPause();
        LogUtil.d("TopicMainActivity onPause");
    }    
}
