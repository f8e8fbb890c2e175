/*
 * Shows a pull-to-refresh list of videos filtered by a classification (root and second id) and a
 * sort index. On first view creation it inflates the layout, wires the list and pull listeners,
 * registers a broadcast receiver and asks the refresh view for a cached list. The cached result
 * reaches the handler, restores the classification, then starts a live refresh. Refresh and
 * load-more requests go through the course business object. The receiver turns list broadcasts
 * into VIDEO_LIST messages, and the handler applies them to the adapter and refresh view and
 * cancels the pending timeout.
 */
package com.huawei.it.ilearning.sales.activity.video;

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
import android.widget.ListView;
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
import com.huawei.it.ilearning.sales.biz.vo.VideoData;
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
 * 视频列表页面
 */
public class VideoMainActivity extends BaseFragment implements ClassifyHelper.OnConditionChange {

    /**
     * Set in onAttach and used for the adapter, detail intents, toasts and unregistering the
     * receiver.
     */
    private Activity mContext;

    private VideoAdapter mAdapter;

    private View emptyView;

    private TextView emptyTxt;

    private PullToRefreshView refreshView;

    private ListView videoListView;

    private CoursesBiz courseBiz;

    /**
     * Message code the receiver posts for a list result; the list travels in msg.obj and the
     * paging info in the data bundle.
     */
    private static final int VIDEO_LIST = 18;

    // 是否由分类条件变化触发刷新
    public static boolean isClassfy = false;

    /**
     * Static, so shared by every instance; written only through setCurrentClassifyIds and
     * resetCurrentClassifyIds. Requests read classifyHelper.currentRootId instead.
     */
    public static long currentRootId = 0;

    public static long currentSecondId = 0;


    private ListGetDataReceiver mReceiver;

    private ClassifyHelper classifyHelper;

    /**
     * Root view kept across onDestroyView, so a recreated view reuses it without inflating again
     * or requesting data again.
     */
    private View mView;

    /**
     * Posted when the receiver gets the no-refresh action; the handler then only ends the refresh
     * animation.
     */
    private static final int MSG_NO_NEED_REFRESH = 492084;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // The receiver is unregistered in onDestroyView, so a reused view must register again; the
        // adapter contents and listeners are kept.
        if (null != mView) {
            register();
            view = mView;
        } else {
            // The flag is static and may still be set by an earlier instance, so it is cleared
            // before the first load.
            isClassfy = false;
            mView = inflater.inflate(R.layout.course_main, container, false);
            initSelf(mView);
            initListener();
            requestData();
            classifyHelper.onInit(this, 2);
            view = mView;
        }
        return view;
    }

    private void requestData() {
        // Asks the refresh view for the cached list of type "3"; the handler's CACHE_COURSE_LIST
        // case shows it and then starts the network refresh.
        refreshView.executeRefreshForCacheMap("3", mHandler);
    }

    private void initSelf(View view) {
        refreshView = (PullToRefreshView) view.findViewById(R.id.main_pull_refresh_view);
        videoListView = (ListView) view.findViewById(R.id.course_list);
        // Starts with no data; rows arrive through refresh calls in the handler.
        mAdapter = new VideoAdapter(mContext, null);
        videoListView.setAdapter(mAdapter);
        emptyView = view.findViewById(R.id.empty_layout);
        emptyTxt = (TextView) view.findViewById(R.id.emptyTxt);
        courseBiz = CourseBizFactory.getInstance(mContext);
        // Must exist before initListener and register run, since both use it (register calls
        // setReceiver).
        classifyHelper = new ClassifyHelper(this, mContext, view);
    }

    private void initListener() {
        videoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Course video = mAdapter.getItem(position);
                // Marks the item locally and redraws only when the value actually changes, then
                // opens the detail screen with the item.
                if (video.getFeature() != 1) {
                    video.setFeature(1);
                    mAdapter.notifyDataSetChanged();
                }
                Intent intent = new Intent();
                intent.setClass(mContext, VideoDetail.class);
                intent.putExtra("course", video);
                startActivity(intent);
            }
        });
        // Relies on refreshView and mAdapter from initSelf, which the receiver is given.
        register();
        refreshView.setPullListener(new PullToRefreshView.onPullListener() {
            @Override
            public void onRefresh() {
                LogUtil.i("info", "onRefresh");
                // The request takes classifyHelper's ids and sort index; the adapter supplies the
                // page number, and the page size is 10.
                Course topic = new Course(3);
                topic.setRootId(classifyHelper.currentRootId);
                topic.setSecondId(classifyHelper.currentSecondId);
                topic.setSort(classifyHelper.getSortIndex());
                LogUtil.d("currentRootI=" + classifyHelper.currentRootId  + 
                        " currentSecondId=" + classifyHelper.currentSecondId);
                courseBiz.requestVideoList(topic, mAdapter.loadingFirstPage(), 10, "");
                // 20秒后未返回则提示超时
                mHandler.sendEmptyMessageDelayed(ListGetDataReceiver.MSG_TIMEOUT, 20000L);
            }

            @Override
            public void onLoadMore() {
                Course topic = new Course(3);
                topic.setRootId(classifyHelper.currentRootId);
                topic.setSecondId(classifyHelper.currentSecondId);
                topic.setSort(classifyHelper.getSortIndex());
                courseBiz.requestVideoList(topic, mAdapter.loadingNextPage(), 10, "");
                // Every request posts its own timeout; a VIDEO_LIST result removes all pending
                // ones.
                mHandler.sendEmptyMessageDelayed(ListGetDataReceiver.MSG_TIMEOUT, 20000L);
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case VIDEO_LIST:
                Bundle data = msg.getData();
                // Paging numbers come from the BaseMsg put into the bundle by the receiver.
                BaseMsg bm = (BaseMsg) data.getSerializable("baseMsg");
                int currentPage = bm.getCurrentPage();
                int totalPage = bm.getPageTotal();
                @SuppressWarnings("unchecked")
                ArrayList<Course> list = (ArrayList<Course>) msg.obj;
                videoListView.setEmptyView(emptyView);
                // After a forced refresh, the first result goes through the false-flag refresh and
                // the adapter is re-attached; clearing the flag limits this to that one result.
                if (needForceRefresh) {
                    mAdapter.refresh(list, false);
                    videoListView.setAdapter(mAdapter);
                    needForceRefresh = false;
                    
                } else {
                    mAdapter.refresh(list);
                }
                // Only page 1 is handed to the refresh view with its type, classification, sort
                // and name, e.g. page 1 of 4; later pages pass just the two page numbers.
                if (currentPage == 1) {
                    String classifyName = classifyHelper.getClassifyTxt();
                    refreshView.onRefreshOrLoadComplete(currentPage, totalPage, list, "3",  
                            classifyHelper.currentRootId, classifyHelper.currentSecondId, classifyHelper.getSortIndex(), classifyName);
                    LogUtil.d("VIDEO_LIST currentRootI=" + classifyHelper.currentRootId 
                            + " currentSecondId=" + classifyHelper.currentSecondId);
                   
                } else {
                    refreshView.onRefreshOrLoadComplete(currentPage, totalPage);
                }
                refreshClassifyStatus(classifyHelper.currentRootId, classifyHelper.currentSecondId);
                // Stops the 20-second timeout so no toast follows a successful load.
                mHandler.removeMessages(ListGetDataReceiver.MSG_TIMEOUT);
                break;
                
            case PullToRefreshView.CACHE_COURSE_LIST:
            	HashMap<CacheList, List<Course>> cacheMap = (HashMap<CacheList, List<Course>>) msg.obj;
            	Set<Map.Entry<CacheList, List<Course>>> entrySet = cacheMap.entrySet();
            	Iterator<Map.Entry<CacheList, List<Course>>> iterator = entrySet.iterator();
            	CacheList cache = null;
            	List<Course> courses = null;
            	
            	// Only the first map entry is used. With an empty map nothing is restored, but the
            	// live refresh below still runs.
            	if(iterator.hasNext()){
            		Map.Entry<CacheList, List<Course>> entry = iterator.next();
            		cache = entry.getKey();
            		courses = entry.getValue();
            	}
            	if(cache != null && courses != null) {
            		String rootId = cache.getRootId();
            		String secondId = cache.getSecondId();
            		String classifyName = cache.getClassifyName();
            		// The cache stores ids as strings and -12 is passed as the fallback. A rid of
            		// -12 makes refreshClassifyStatus show the default button and reset the static
            		// ids to 0.
            		long rid = PublicUtil.parseLong(rootId, -12L);
            		long sid = PublicUtil.parseLong(secondId, -12L);
            		refreshClassifyStatus(rid, sid);
            		LogUtil.d("CACHE_COURSE_LIST currentRootI=" + rid 
            								+ " currentSecondId=" + sid);
            		classifyHelper.setCurrentIndex(rid, sid, classifyName);
            		mAdapter.refresh(courses);
            	}
            	// Runs in every case, so cached rows are always followed by a network refresh.
            	refreshView.executeRefresh("3");
            	break;
            case ListGetDataReceiver.MSG_TIMEOUT:
                // The toast is skipped when no activity is attached; the empty view and completion
                // are still applied.
                if (mContext != null) {
                    PublicUtil.squareToast(mContext, getResources().getString(R.string.l_time_out), null,
                            Toast.LENGTH_SHORT).show();
                }
                videoListView.setEmptyView(emptyView);
                refreshView.onRefreshOrLoadComplete();
                break;
            case MSG_NO_NEED_REFRESH:
                refreshView.onRefreshComplete();
                break;
            default:
                break;
            }
        }
    };

    private void register() {
        // The list action carries "baseMsg" and "videoList" extras; the second action signals that
        // no refresh is needed.
        String[] actions = new String[] { "com.huawei.action.video.list", "action_video_no_need_refresh" };
        // A new receiver is built on each call; onDestroyView unregisters it.
        mReceiver = new ListGetDataReceiver(getActivity(), mHandler, refreshView, mAdapter, actions);
        mReceiver.setOnGetDataListener(new ListGetDataReceiver.OnGetDataListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onReceive(Intent intent) {
                String action = intent.getAction();
                if ("com.huawei.action.video.list".equals(action)) {
                    BaseMsg b = (BaseMsg) intent.getSerializableExtra("baseMsg");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("baseMsg", b);
                    ArrayList<VideoData> list = (ArrayList<VideoData>) intent.getSerializableExtra("videoList");
                    // Moves the result onto the handler, whose VIDEO_LIST case updates the views.
                    Message message = mHandler.obtainMessage();
                    message.what = VIDEO_LIST;
                    message.obj = list;
                    message.setData(bundle);
                    mHandler.sendMessage(message);

                } else if ("action_video_no_need_refresh".equals(action)) {
                    mHandler.sendEmptyMessage(MSG_NO_NEED_REFRESH);
                }
            }
        });

        classifyHelper.setReceiver();
    }

    @Override
    public void refreshClassifyStatus(long currentRootId, long currentSecondId) {
        LogUtil.d("refreshClassifyStatus currentRootI=" + currentRootId + " currentSecondId=" + currentSecondId);
        // -12 表示未选择分类
        if (currentRootId == -12L) {
        	classifyHelper.btn_classfy.setBackgroundResource(R.drawable.classfy_default);
            // With no classification the static ids become 0 and 0, not -12.
            resetCurrentClassifyIds(0);
        } else {
        	classifyHelper.btn_classfy.setBackgroundResource(R.drawable.classfy_chosen);
            setCurrentClassifyIds(currentRootId, currentSecondId);
        }
    }
    
    @Override
    protected void setCurrentClassifyIds(long rootId, long secondId) {
        currentRootId = rootId;
        // For example, setCurrentClassifyIds(-12, 5) stores root -12 and second 0.
        if (currentRootId == -12L) {
        	currentSecondId = 0;
        } else {
        	currentSecondId = secondId;
        }
    }
    
    @Override
    protected void resetCurrentClassifyIds(long init) {
    	currentRootId = init;
        currentSecondId = init;
        
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The steps share one try block, so an exception from unregistering skips
        // classifyHelper.onDestroy and the message removal.
        try {
            mContext.unregisterReceiver(mReceiver);
            classifyHelper.onDestroy();
            // 移除所有待处理的消息
            mHandler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLanguageChange(int position) {
        setStaticText(position);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 处理搜索菜单返回的结果
        if (requestCode == 1 && resultCode == ClassifyHelperActivity.ACTIVITY_RESULT_SEARCH) {
        	// Copies the search text back into the helper's edit view.
        	classifyHelper.SetEditViewText(data.getStringExtra("intent_search_content"));
            // When the search screen asked for classification, the classify button is clicked in
            // code to open it.
            if (data.getBooleanExtra("intent_onclick_classify", false)) {
            	classifyHelper.btn_classfy.performClick();
            }
        }

    }

    private void setStaticText(int position) {
        if (classifyHelper != null) {
        	classifyHelper.SetEditViewHint();
        }
        // Reloads the hint and empty-list text so they follow the new language.
        emptyTxt.setText(getResources().getString(R.string.l_no_video));
    }

    @Override
    public void onChange(int index, long rootId, long secondId, int type) {
        LogUtil.d("onChange video " + type);
        // Ignored until the view exists. It updates the static ids and button image, then forces a
        // refresh; the request itself reads classifyHelper's ids.
        if (refreshView != null) {
            isClassfy = true;
            setCurrentClassifyIds(rootId, secondId);
            setBtnClassifyBackground(rootId);
            refreshView.executeRefresh(true);
        }
    }

    private void setBtnClassifyBackground(long rootId) {
    	if (rootId == -12L) {
    		classifyHelper.btn_classfy.setBackgroundResource(R.drawable.classfy_default);
		} else {
			classifyHelper.btn_classfy.setBackgroundResource(R.drawable.classfy_chosen);
		}
    }

    
    /**
     * Returns a new instance on every call.
     */
    public static BaseFragment getInstance() {
        return new VideoMainActivity();
    }

    @Override
    protected void forceRefresh() {
        super.forceRefresh();
        // Before onCreateView there is no refresh view, so only the base class work runs.
        if (refreshView != null) {
            refreshView.executeRefresh(true);
        }
    }

}
