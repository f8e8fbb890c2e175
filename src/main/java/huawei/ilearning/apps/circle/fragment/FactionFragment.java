/*
 * Shows a paged, pull-to-refresh list of circle dynamics in one of three modes: the user's own
 * feed (factionID and detailID both -1), one faction's feed (factionID set) or a single topic
 * (detailID set). Every load goes through loadData, which reads the local cache or calls
 * FactionService. The shared callback parses the reply, trims it to the page size, fills the
 * adapter and chooses between the list, the empty view and the join/create prompt. Comments and
 * likes are sent on a background thread through the same callback, and a new comment is shown at
 * once and later replaced with the server's copy. The setters must run before onCreateView,
 * because initData reads the mode flags only once.
 */
package huawei.ilearning.apps.circle.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.it.ilearning.engine.util.JSONUtils;
import com.huawei.it.ilearning.engine.util.ThreadUtils;
import com.huawei.it.ilearning.engine.view.IOCUtils;
import com.huawei.it.ilearning.engine.view.annotation.ViewInject;
import com.huawei.it.ilearning.engine.view.annotation.event.OnClick;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.course.CustomDialog;
import com.huawei.it.ilearning.sales.activity.course.SentCommentAcitvity;
import com.huawei.it.ilearning.sales.biz.vo.Comment;
import com.huawei.it.ilearning.sales.customwidget.EditTextWithDel;
import com.huawei.it.ilearning.sales.customwidget.PullToRefreshView;
import com.huawei.it.ilearning.sales.util.Common;
import com.huawei.it.ilearning.sales.util.LanguageInfo;
import com.huawei.it.ilearning.sales.util.LogUtil;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import huawei.ilearning.apps.BasicFragment;
import huawei.ilearning.apps.circle.CircleListActivity;
import huawei.ilearning.apps.circle.FactionDetailActivity;
import huawei.ilearning.apps.circle.FactionDynamicDetailActivity;
import huawei.ilearning.apps.circle.ShareOrPublishActivity;
import huawei.ilearning.apps.circle.adapter.FactionAdapter;
import huawei.ilearning.apps.circle.service.FactionService;
import huawei.ilearning.apps.circle.service.entity.CommentDynamic;
import huawei.ilearning.apps.circle.service.entity.FactionCommentResultEntity;
import huawei.ilearning.apps.circle.service.entity.FactionDynamic;
import huawei.ilearning.apps.circle.service.entity.FactionResultEntity;
import huawei.ilearning.apps.circle.utils.CirclePublicConst;
import huawei.ilearning.apps.circle.utils.CirclePublicUtil;
import huawei.ilearning.apps.circle.widget.BottomDialog;
import huawei.ilearning.service.app.entity.ResultEntity;
import huawei.ilearning.service.app.entity.ResultType;
import huawei.ilearning.service.app.listener.EntityCallbackHandlerExtra;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class FactionFragment extends BasicFragment{

	/**
	 * Request code for the publish screen; a RESULT_OK reply scrolls the list to the top and
	 * refreshes it.
	 */
	public static final int REQUEST_CODE_FOR_REFRESH = 0x5963;
	@ViewInject(R.id.lvw_faction)
	private ListView lvw_faction;
	//顶部搜索框
	@ViewInject(R.id.lly_search)
	private LinearLayout lly_search;
	@ViewInject(R.id.ett_search)
	private EditTextWithDel ett_search;
	@ViewInject(R.id.emptyTxt)
	private TextView emptyTxt;
	@ViewInject(R.id.rlt_join_create)
	private RelativeLayout rlt_join_create;
	@ViewInject(R.id.rly_join)
	private RelativeLayout rly_join;
	@ViewInject(R.id.rly_create)
	private RelativeLayout rly_create;
	@ViewInject(R.id.tvw_join)
	private TextView tvw_join;
	@ViewInject(R.id.tvw_create)
	private TextView tvw_create;
	@ViewInject(R.id.tvw_join_create)
	private TextView tvw_join_create;
	@ViewInject(R.id.tvw_or)
	private TextView tvw_or;
	//刷新
	@ViewInject(R.id.refresh_view)
	private PullToRefreshView refreshView;
	//没有数据
	@ViewInject(R.id.empty_layout)
	private View emptyView;
	@ViewInject(R.id.view_line)
	private View view_line;

	private View mView;
	private InputMethodManager imm;
	private FactionAdapter adapter;

	/**
	 * The last page as wrapped for the adapter; it can briefly hold one extra row that signals a
	 * further page before the callback trims it.
	 */
	private List<FactionDynamic> lstFactions;

	/**
	 * Request codes that tell replies apart in the shared callback: QUERY_FACTION_DYNAMIC is
	 * handled in the string onSuccess, the others in the ResultEntity onSuccess.
	 */
	private final int QUERY_FACTION_DYNAMIC = 33;
	private final int ADD_FACTION_COMMENT = 34;
	private final int ADD_FACTION_ACCLAIM = 35;
	private final int DEL_FACTION_DYNAMIC = 36;

	/**
	 * Passed to the network query. After the first loadData it is false, and every later load sets
	 * isNeedToast.
	 */
	private boolean isFirstQuery = true;
	private boolean isNeedToast = false;
	/**
	 * Set to the current page plus one when the server returned more rows than a page holds, then
	 * handed to the pull view as the known page count.
	 */
	private int countpage;
	/**
	 * Search text. A non-empty key forces the network path, skips writing the page to the database
	 * and suppresses the "all results" toast.
	 */
	private String key = null;
	/**
	 * A value of -1 means unset; when both ids are -1 the fragment is in own-feed mode, which
	 * alone uses the cache, the refresh broadcast and the line indicator.
	 */
	private int factionID = -1; //论坛id
	private int detailID = -1; //消息id
	/**
	 * True lets the next own-feed load read the cache. A pull refresh sets it false to force the
	 * network, and the network path sets it back to true.
	 */
	private boolean isCache = true;
	private boolean isShowDialog = false;
	private boolean isShowLine = true;
	/**
	 * Snapshot taken on each cache query; onLanguageChange compares it with the live index to
	 * decide whether cached data must be reloaded.
	 */
	private int current_lang = LanguageInfo.CURRENT_LANGUAGE_INDEX; //当前语言索引
	private Activity mContext;
	private BroadcastReceiver refreshReceiver = null;
	private IntentFilter filter;
	/**
	 * Row chosen by a tap or long press, read by the delete button and reset to -1 after the
	 * delete is sent or answered.
	 */
	private int delPos  = -1;
	/**
	 * Set when a refresh broadcast arrives, so the list is scrolled to the top the next time this
	 * page becomes visible.
	 */
	private boolean isReceiveRefresh;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		LogUtil.d("onAttach");
		mContext = activity;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver is registered only in own-feed mode, so it is unregistered under the same
		// condition; the ids must not change in between.
		if(refreshReceiver!=null && detailID ==-1 && factionID ==-1){
			mContext.unregisterReceiver(refreshReceiver);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) { 
		LogUtil.d("onCreateView..");
		// The inflated view is kept, so a recreated view returns the same layout without injecting
		// views, building the adapter or registering the receiver again.
		if(mView==null){
			mView = inflater.inflate(R.layout.home_faction_main, null);
			IOCUtils.inject(this, mView);
			initData();
			// loadData(0) ignores its page and starts a pull refresh, which runs onRefresh and
			// forces a network query for page 1.
			if(isSelectedWhenInit)
				loadData(0);
		}
		return mView;
	}
	
	@Override
	public void initData() {
		// Topic mode shows one dynamic with its comments, so there is no search box and no
		// divider.
		if(detailID!=-1){ //隐藏搜索框
			lly_search.setVisibility(View.GONE);
			lvw_faction.setDivider(null);
		}
		if(isShowLine && detailID==-1 && factionID==-1){ //我的消息,显示指示器
			view_line.setVisibility(View.VISIBLE);
			isShowDialog = false;
		}else{ //详情,不显示指示器
			// In faction or topic mode, loads show the wait dialog because there is no indicator
			// line.
			isShowDialog = true;
			view_line.setVisibility(View.GONE);
		}
		imm = (InputMethodManager) mContext.getSystemService(mContext.INPUT_METHOD_SERVICE);
		// The adapter starts with no data and owns the paging state (current page and page size)
		// that loadData and the callback read.
		adapter = new FactionAdapter(mContext,this,null);
		lvw_faction.setAdapter(adapter);
		//通知消息刷新的广播
		refreshReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// Another screen changed the data, for example after a delete sent from the
				// faction or topic mode of this same fragment.
				if("intent.faction.refresh".equals(action)){ //刷新
					refreshView.executeRefresh(false);
					isReceiveRefresh = true;
				}
			}
		};
		filter = new IntentFilter();
		filter.addAction("intent.faction.refresh");
		if(refreshReceiver!=null && detailID ==-1 && factionID ==-1){
			mContext.registerReceiver(refreshReceiver, filter);
		}
		initListener();
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The scroll is deferred until the page is visible, and the flag is cleared so it happens
		// only once per broadcast.
		if(isVisibleToUser && isReceiveRefresh){
			setSelectionFromTop(0);
			isReceiveRefresh = false;
		}
	}

	//加载数据
	public void loadData(int page){
		// The page argument is unused; the refresh takes the pull listener's path.
		if(refreshView!=null)
			refreshView.executeRefresh();
	}
	public void loadData(){
		if(isShowDialog)
			showWaitDialog();
		// Only loads after the first may show the "all results" toast in the callback.
		if(!isFirstQuery){
			isNeedToast = true;
		}
		String id = null;
		// The faction id and topic id are sent as strings; either one also clears isFirstQuery
		// before the request goes out.
		if(factionID!=-1){ //查询该论坛
			id = String.valueOf(factionID);
			isFirstQuery = false;
		}
		String topicId = null;
		if(detailID!=-1){ //查询该话题
			topicId = String.valueOf(detailID);
			isFirstQuery = false;
		}
		
		// The cache is read only for the own feed with no search key. Rows are filtered by
		// userAccount equal to the current account, and the boolean marks the first page.
		if(isCache && detailID==-1 && factionID==-1 && TextUtils.isEmpty(key)){ //查询缓存
			current_lang = LanguageInfo.CURRENT_LANGUAGE_INDEX;
			String[] columns = {"userAccount"};
			String[] values = {currentUserAccount};
			queryListDateForCache(columns, values, callback, QUERY_FACTION_DYNAMIC, CommentDynamic.QUERY_FACTION_DYNAMIC, CommentDynamic.class, adapter.getCurrentPage()==1 ,adapter.getCurrentPage(),adapter.getPageSize(),key,id,topicId);
		}else{ //网络
			// After a network query isCache is true again, so a later load-more on the own feed
			// reads from the cache unless a pull refresh clears it.
			FactionService.queryFactionDynamic(mContext,QUERY_FACTION_DYNAMIC, isFirstQuery,callback, adapter.getCurrentPage(), adapter.getPageSize(), key, id, topicId);
			isCache = true;
		}
		isFirstQuery =false;
	}
	
	public void setSelectionFromTop(int pos){
		// The bounds check keeps the selection call from running on a list with too few rows, for
		// example when it is still empty.
		if(lvw_faction!=null && lvw_faction.getCount()>pos)
			lvw_faction.setSelectionFromTop(pos,0);
	}
	
	BottomDialog bottomDialog;
	private void initListener() {
		ett_search.setTopicVisiblity(View.VISIBLE);
		ett_search.setOnEditWithDelListener(new EditTextWithDel.EditTextWithDelListener() {
			
			@Override
			public void topicClick() {
				// has_circle is set by the query callback: 1 once the server or cache shows the
				// user has a circle, 0 otherwise.
				if(CirclePublicConst.has_circle==1){
					Intent sintent = new Intent();
					// The publish screen is opened with operType 2 for a result;
					// REQUEST_CODE_FOR_REFRESH handles its reply.
					sintent.putExtra("operType", 2);
					sintent.setClass(mContext, ShareOrPublishActivity.class);
					startActivityForResult(sintent, REQUEST_CODE_FOR_REFRESH);
				}else{
					CirclePublicUtil.handlerNoCircle(FactionFragment.this);
				}
			}
			
			@Override
			public void edtClick() {
			}

			@Override
			public void edtAction() {
				// The search starts again from page 1 with the dialog shown. Clearing the field
				// afterwards does not change key, which already holds the text.
				key = ett_search.getText().toString();
				imm.hideSoftInputFromWindow(ett_search.getWindowToken(), 0);
				adapter.setCurrentPage(1);
				isShowDialog = true;
				loadData();
				ett_search.setText("");
			}

			// Same steps as edtAction, so the keyboard action and the button behave alike.
			@Override
			public void btnClick() {
				key = ett_search.getText().toString();
				imm.hideSoftInputFromWindow(ett_search.getWindowToken(), 0);
				adapter.setCurrentPage(1);
				isShowDialog = true;
				loadData();
				ett_search.setText("");
			}
		});
		lvw_faction.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(detailID==-1){ //只有我的消息可以点击进详情
					// Stored here as well, so a later delete from the dialog refers to the last
					// row the user touched.
					delPos = position;
					FactionDynamic oFD = adapter.getData().get(position);
					Intent intent = new Intent();
					intent.setClass(mContext, FactionDynamicDetailActivity.class);
					// The item id is parsed with -1 as the fallback when it is not a number.
					intent.putExtra("intent.extra.faction.dynamic.detail.id", PublicUtil.parseInt(oFD.itemId,-1));
					startActivity(intent);
				}
			}
		});
		bottomDialog = new BottomDialog(mContext);
		bottomDialog.setTxtOneText(getString(R.string.delete));
		bottomDialog.setTxtOneColorId(R.color.red);
		bottomDialog.onBtnOneListener(new BottomDialog.OnBtnClickListener() {
			
			@Override
			public void onClick() {
				// In topic mode, or in faction mode with one item left, the host activity is
				// finished and the delete request is still sent; the DEL_FACTION_DYNAMIC reply
				// then broadcasts a refresh to other screens.
				if(detailID!=-1||(factionID!=-1 && adapter.getData().size()==1)){
					getActivity().finish();
				}
				FactionService.delFaction(mContext, DEL_FACTION_DYNAMIC, callback, adapter.getItem(delPos).itemId);
				delPos  = -1;
			}
		});
		lvw_faction.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				FactionDynamic item = adapter.getItem(position);
				// Deletion is offered only on dynamics whose shareUserCN equals the current user
				// name. Returning true consumes the long press, so the item click does not also
				// fire.
				if(item!=null && !TextUtils.isEmpty(item.shareUserCN)&&item.shareUserCN.equals(Common.getCurrentUserName())){
					delPos = position;
					bottomDialog.show();
				}
				return true;
			}
		});
		adapter.setOnReplyClickListener(new FactionAdapter.OnReplyClickListener() {
			
			@Override
			public void onReplyClick(Comment comment) {
				onClickComment(comment);
			}
		});
		//刷新事件
		refreshView.setPullListener(new PullToRefreshView.onPullListener() {
			@Override
			public void onRefresh() {
				// A pull refresh always restarts at page 1 from the network, with no wait dialog.
				adapter.setCurrentPage(1);
				isShowDialog=false;
				isCache = false;
				loadData();
			}
			@Override
			public void onLoadMore() {
				// The adapter moves to its next page; isCache is left as it is, so the own feed
				// may page through the cache.
				adapter.loadingNextPage();
				isShowDialog =false;
				loadData();
			}
		});
		//点赞
		adapter.setOnAcclaimListener(new FactionAdapter.OnAcclaimListener() {
			
			@Override
			public void acclaim(FactionAdapter.AcclaimComment ac) {
				sentAcclaim(ac);
			}
		});
	}
	
	//刷新
	public void refreshView(){
		super.refreshView();
		// Runs the pull view's refresh, which ends in onRefresh and a network reload of page 1.
		refreshView.executeRefresh();
	} 
	private void onClickComment(Comment  comment){
		Intent intent = new Intent();
		intent.setClass(mContext, SentCommentAcitvity.class);
		intent.putExtra("intent_comment", comment);
		// Request code 17 brings the composed comment back to onActivityResult, which sends it.
		startActivityForResult(intent, 17);
	}
	/**
	 * Bound by IOCUtils.inject. Join opens the circle list for result 100, which reloads the feed;
	 * create opens the faction detail screen with no result.
	 */
	@OnClick(value={R.id.rly_join,R.id.rly_create}) 
	public boolean onClick(View v){
		switch (v.getId()) {
		case R.id.rly_join: 
			Intent it = new Intent(mContext, CircleListActivity.class);
			startActivityForResult(it, 100);
			break;
		case R.id.rly_create:
			//论坛详情页面
			Intent intent = new Intent(mContext, FactionDetailActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
		return false;
		
	}
	
	    CustomDialog noCircleDialog;
	/**
	 * One callback serves every request code. Its user tag carries the Comment from sentComment to
	 * the ADD_FACTION_COMMENT reply.
	 */
	EntityCallbackHandlerExtra callback  = new EntityCallbackHandlerExtra() {

		@Override
		public void onSuccess(int requestCode, String s) {
			if(requestCode==QUERY_FACTION_DYNAMIC){ //查询论坛
				
				FactionResultEntity fre = new FactionResultEntity();
				try {
					JSONUtils.parseObject(s, fre);
					
					// The reply counts if it came from the database or the server reports a
					// nonzero hasCircle; any other reply shows the join/create prompt instead of
					// the empty view.
					if(fre.isFromDB||(!fre.isFromDB&&fre.hasCircle!=0)){
						CirclePublicConst.has_circle=1;
						List<CommentDynamic> lstCommentDynamics = fre.getList(CommentDynamic.class);
						if(lstCommentDynamics!=null && lstCommentDynamics.size()!=0){
							boolean isShowComment = false;
							// Only topic mode asks wrapFactionDynamic to keep each dynamic's
							// comments.
							if(detailID!=-1){ //详情,需要获取评论
								isShowComment =true;
							}
							lstFactions = CommentDynamic.wrapFactionDynamic(lstCommentDynamics,isShowComment);
							// With page size 10 and 11 rows on page 2, the 11th row is dropped and
							// countpage becomes 3, which tells the pull view another page exists.
							if(lstFactions!=null && lstFactions.size()>adapter.getPageSize()){
								lstFactions.remove(lstFactions.size()-1);
								countpage = adapter.getCurrentPage()+ 1;
							}
							refreshAdapter();
							refreshView.onRefreshOrLoadComplete();
							if(adapter.getCurrentPage()== 1 && (lstFactions==null || lstFactions.size()==0)){
								rlt_join_create.setVisibility(View.GONE);
								emptyView.setVisibility(View.VISIBLE);
								lvw_faction.setEmptyView(emptyView);
							}
							// Only the unsearched own feed is stored for later cache reads; the
							// last argument is true when the server marks the reply as page 1.
							if(detailID==-1&&factionID==-1&&TextUtils.isEmpty(key)){
								insertFirstPageDatasToDB(lstCommentDynamics,CommentDynamic.class,fre,fre.currentPage == 1?true :false);
							}
							
							if(adapter.getCurrentPage()==1 && lstFactions!=null && lstFactions.size()>0){
								refreshView.scrollTo(0, 0);
							}
						}else{
							// An empty reply clears the old rows and shows the empty view rather
							// than the join/create prompt.
							if(lstFactions!=null) lstFactions.clear();
							refreshAdapter();
							rlt_join_create.setVisibility(View.GONE);
							emptyView.setVisibility(View.VISIBLE);
							lvw_faction.setEmptyView(emptyView);
						}
						// The toast appears only for an unsearched, dialog-showing load of page 1
						// that is not the first query.
						if(TextUtils.isEmpty(key) && isNeedToast && adapter.getCurrentPage()==1&&isShowDialog){
							PublicUtil.showToast(getActivity(), getString(R.string.tip_search_all_success));
						}
					}else{
						if(lstFactions!=null) lstFactions.clear();
						refreshAdapter();
						rlt_join_create.setVisibility(View.VISIBLE);
						emptyView.setVisibility(View.GONE);
						lvw_faction.setEmptyView(rlt_join_create);
						// Marks the user as having no circle, so the topic button shows the
						// no-circle handling instead of opening the publish screen.
						CirclePublicConst.has_circle=0;
					}
						
				} catch (JSONException e) {
					e.printStackTrace();
				}
						
			}
		}

		@Override
		public void onSuccess(int requestCode, ResultEntity re) {
			switch (requestCode) {
				case ADD_FACTION_COMMENT: //发表评论
					if(re.flag==ResultType.SUCCESS.code){
						List<FactionCommentResultEntity> lstCommentResultEntities = re.getList(FactionCommentResultEntity.class);
						// The Comment stored as the user tag in sentComment; it holds the row
						// position for replacing the placeholder.
						Comment c = (Comment)getUserTag(); 
						PublicUtil.showToast(getActivity(), getResources().getString(R.string.l_discuss_success));
						if(lstCommentResultEntities!=null && lstCommentResultEntities.size()!=0)
							refreshComment(c,lstCommentResultEntities.get(0));
					}else{
						PublicUtil.showToast(getActivity(), getString(R.string.tip_comment_failure));
					}
					break;
				case DEL_FACTION_DYNAMIC: //删除
					// The own feed reloads itself. Faction mode reloads and also broadcasts, and
					// topic mode only broadcasts, because its activity may already be finishing.
					if(detailID==-1){
						refreshView.executeRefresh(false);
						if(factionID!=-1){
							Intent intent = new Intent("intent.faction.refresh");
							mContext.sendBroadcast(intent);
						}
					}else{
						Intent intent = new Intent("intent.faction.refresh");
						mContext.sendBroadcast(intent);
					}
					delPos = -1;
					break;
				default:
					break;
			}
		}

		@Override
		public void onFinish(int requestCode) {
			// Every request ends by dismissing the wait dialog; only the query also completes the
			// pull animation.
			switch(requestCode){
				case QUERY_FACTION_DYNAMIC:
					refreshView.onRefreshOrLoadComplete();
					break;
			}
			dismissWaitDialog();
		}

		@Override
		public void onFailure(int requestCode, int e) {
			switch (requestCode) {
			// A failed like is ignored; other codes fall back to the base handling.
			case ADD_FACTION_ACCLAIM: //点赞
				break;

			default:
				super.onFailure(requestCode, e);
				break;
			}
		}
	};
	
	//刷新适配器
	protected void refreshAdapter(){
		// The adapter gets the page list with the current page number, then the pull view learns
		// the current page and countpage for its load-more state.
		adapter.refresh(lstFactions, adapter.getCurrentPage());
		refreshView.onRefreshOrLoadComplete(adapter.getCurrentPage(), countpage);
		adapter.notifyDataSetChanged();
	}

	public static FactionFragment getInstance(){
		return new FactionFragment();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode ==17){
			if(SentCommentAcitvity.SENT_COMMENT == resultCode){
				/**
				 *顶部点击评论  弹出评论界面后，点击发表会回调
				 */
				Comment c = (Comment) data.getSerializableExtra("intent_comment");
				sentComment(c);
			}
		}
		// A reply from the circle list means the user may have joined a circle, so the feed is
		// reloaded with a dialog.
		if(requestCode ==100){
			if(Activity.RESULT_OK ==resultCode){
				isShowDialog = true;
				loadData();
			}
		}
		if(requestCode == REQUEST_CODE_FOR_REFRESH){
			if(Activity.RESULT_OK ==resultCode){
				lvw_faction.setSelection(0);
				refreshView.executeRefresh();
			}
		}
	}
	//发表评论
	private void sentComment(final Comment c) {
		// getPos is the index of the dynamic in the adapter; an index beyond the count drops the
		// comment without sending it.
		if(c!=null){
			List<FactionDynamic> lstFactionDynamic = adapter.getData();
			if(adapter.getCount() > c.getPos()){
				final FactionDynamic oFactionDynamic = lstFactionDynamic.get(c.getPos());
			
				final String sContext = c.getSaveCommentContext();
				String tempParentId = String.valueOf(c.getId());
				// A reply to one's own comment is posted as a top-level comment: parentId "0" and
				// the target user is cleared.
				if(!TextUtils.isEmpty(c.getUserself()) && c.getUserself().equals(Common.getCurrentUserName())){
					tempParentId = "0";
					c.setUserself(null);
				}
				final String parentId = tempParentId;
				// A placeholder is shown before the request so the comment appears at once.
				refreshComment(c);
				ThreadUtils.execute(new Runnable() {
					
					@Override
					public void run() {
						try{
							// The tag must be set before the request so the reply handler can find
							// the comment.
							callback.setUserTag(c);
							FactionService.addFactionComment(mContext,ADD_FACTION_COMMENT,callback, oFactionDynamic.itemId, sContext, parentId, oFactionDynamic.shareCircleId); 
						}catch(Exception e){
							refreshView.onRefreshOrLoadComplete();
						}
					}
				});
			}
		}
	}
	/**
	 * Builds the server's version of the new comment from the reply's ratingId, account and user
	 * id. It is written over index 0 of the dynamic's comments, where refreshComment(Comment) put
	 * the placeholder.
	 */
	private void refreshComment(Comment c,FactionCommentResultEntity oFactionCommentResultEntity){
		if(oFactionCommentResultEntity!=null){
			List<FactionDynamic> lstFactionDynamic = adapter.getData();
			FactionDynamic oFactionDynamic = lstFactionDynamic.get(c.getPos());
			
			String sContext = c.getSaveCommentContext();
			String userSelft = c.getUserself();
			Comment showComment = new Comment();
			showComment.setId(oFactionCommentResultEntity.rattingId);
			// A comment with a target user keeps the reply target's id and name; otherwise only
			// the text is kept.
			if(!TextUtils.isEmpty(c.getUserself())){
				showComment.setToUserId(String.valueOf(c.getUserid()));
				showComment.setToUserName(userSelft);
				showComment.setContent(sContext);
			}else{
				showComment.setContent(sContext);
			}
			showComment.setUserself(oFactionCommentResultEntity.w3HuaweiAccount);
			showComment.setUserid(oFactionCommentResultEntity.userId);
			List<Comment> lstComment = oFactionDynamic.lstComment;
			if(lstComment!=null && lstComment.size()!=0 ){
				lstComment.set(0, showComment);
				lstFactionDynamic.set(c.getPos(), oFactionDynamic);
				adapter.notifyDataSetChanged();
			}else{
				adapter.notifyDataSetChanged();
			}
		} 
	}
	
	/**
	 * Inserts a placeholder with id -1, written by the current user, at the head of the dynamic's
	 * comments, creating the list when it is null.
	 */
	private void refreshComment(Comment c){
		List<FactionDynamic> lstFactionDynamic = adapter.getData();
		FactionDynamic oFactionDynamic = lstFactionDynamic.get(c.getPos());
		
		String sContext = c.getSaveCommentContext();
		String userSelft = c.getUserself();
		Comment showComment = new Comment();
		showComment.setId(-1);
		if(!TextUtils.isEmpty(c.getUserself())){
			showComment.setToUserId(String.valueOf(c.getUserid()));
			showComment.setToUserName(userSelft);
			showComment.setContent(sContext);
		}else{
			showComment.setContent(sContext);
		}
		showComment.setUserself(Common.getCurrentUserName());
		List<Comment> lstComment = oFactionDynamic.lstComment;
		if(lstComment==null){
			lstComment = new ArrayList<Comment>();
			oFactionDynamic.lstComment = lstComment;
		}
		lstComment.add(0, showComment);
		lstFactionDynamic.set(c.getPos(), oFactionDynamic);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * The setters below take effect only before onCreateView, because initData and the receiver
	 * registration read them once.
	 */
	public void setFactionID(int factionID){
		this.factionID = factionID;
	}

	public void setIsSelectedWhenInit(boolean flag) {
		isSelectedWhenInit = flag;
		
	}

	public void setShowLine(boolean isShowLine) {
		this.isShowLine = isShowLine;
	}

	/**
	 * Any value other than -1 puts the fragment in topic mode.
	 */
	public void setFactionDetailID(int detailID) {//详情tie
		this.detailID = detailID;
	}

	private void sentAcclaim(final FactionAdapter.AcclaimComment ac){
		if(ac!=null){
			final FactionDynamic oFactionDynamic = ac.fd;
			ThreadUtils.execute(new Runnable() {
				
				@Override
				public void run() {
					try{
						// Items with itemType 1 use request type 20, all others 21. The action is
						// 1 when isParaise equals ACCLAIM and -1 otherwise.
						int requestType = 21;
						if(oFactionDynamic.itemType==1)
							requestType = 20;
						int action = -1;
						if(oFactionDynamic.isParaise==CirclePublicConst.ACCLAIM)
							action = 1;
						FactionService.addFactionAcclaim(mContext,ADD_FACTION_ACCLAIM,callback,oFactionDynamic.itemId, requestType, 0, action); 
					}catch(Exception e){
						// An exception while sending only completes the pull view's refresh state;
						// nothing is shown to the user.
						refreshView.onRefreshOrLoadComplete();
					}
				}
			});
		}
	}

	/**
	 * False makes the next own-feed load go to the network, like a pull refresh.
	 */
	public void setCache(boolean isCache) {
		this.isCache =isCache;
	}
	
	@Override
	public void onLanguageChange(int extra) {
		// The static texts are set again from resources so they match the new language.
		emptyTxt.setText(getString(R.string.tip_faction_no_dynamic));
		tvw_join_create.setText(getString(R.string.tip_faction_no_join));
		tvw_or.setText(getString(R.string.tip_faction_or));
		tvw_join.setText(getString(R.string.tip_faction_join));
		tvw_create.setText(getString(R.string.tip_faction_create));
		ett_search.setHint(getString(R.string.tips_search));
		// The cached own feed is reloaded only when the language differs from the one captured at
		// the last cache query.
		if(isCache && detailID==-1 && factionID==-1 &&TextUtils.isEmpty(key)&& current_lang != LanguageInfo.CURRENT_LANGUAGE_INDEX && refreshView!=null){
			refreshAndCleanData(refreshView);
		}
			
	}
	
	
}
