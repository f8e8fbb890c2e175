/*
 * Shows a list of circles in one of four modes chosen by intent extras: my circles, share
 * selection, invite messages or all circles. initView reads the extras, sets up the matching
 * layout and CircleListAdapter, then requestData and loadData call CircleService, and
 * callBackHandler fills the adapter. On the first page a leading invite-type item is moved into a
 * list header, which shifts every later row position by one. Public static refresh flags and
 * remindPos are read in onResume to choose between reloading the list and patching the one opened
 * entry in place. Share mode hands the selected circles back with setResult.
 */
package huawei.ilearning.apps.circle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huawei.it.ilearning.engine.view.annotation.ViewInject;
import com.huawei.it.ilearning.engine.view.annotation.event.OnItemClick;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.customwidget.AsyImageView;
import com.huawei.it.ilearning.sales.customwidget.EditTextWithDel;
import com.huawei.it.ilearning.sales.customwidget.PullToRefreshView;
import com.huawei.it.ilearning.sales.util.LogUtil;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import huawei.ilearning.apps.BaseFragmentActivity;
import huawei.ilearning.apps.circle.adapter.CircleListAdapter;
import huawei.ilearning.apps.circle.service.CircleService;
import huawei.ilearning.apps.circle.service.entity.CircleListEntity;
import huawei.ilearning.apps.circle.utils.CirclePublicConst;
import huawei.ilearning.service.app.entity.ResultEntity;
import huawei.ilearning.service.app.entity.ResultType;
import huawei.ilearning.service.app.listener.EntityCallbackHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 圈子列表
 */
public class CircleListActivity extends BaseFragmentActivity {
	/**
	 * Compared with the "intent.extra.circle.aboutme" extra; ABOUTME selects my-circle or share
	 * mode, and NOABOUTME selects invite or all-circle mode.
	 */
	public static final int ABOUTME = 1;
	public static final int ITEMTYPE_CIRCLE = 1;
	public static final int ITEMTYPE_INVITE = 2;
	public static final int NOABOUTME = 0;
	public static final int NOREMINDPOS = -1; //无红点提醒
	public static final int SHARE = 1;
	/**
	 * Static, so every instance of this activity sees the same values; onResume acts on them and
	 * resets them, and this class otherwise only clears them.
	 */
	public static  boolean isRefreshMyList = false;
	public static  boolean isRefreshInviteList = false;
	public static  boolean isRefreshAllList = false;
	public static  boolean isRefreshAuditing = false; //圈子待审核
	public static  boolean isRefreshExit = false; //退出圈子了
	/**
	 * Static entry last opened from the list; onResume finds it again with indexOf, so a match
	 * depends on the entity's equals.
	 */
	private static CircleListEntity remindPos = null;
	private Context mContext;
	@ViewInject(R.id.search_layout)
	private EditTextWithDel etSearch;
	@ViewInject(R.id.faction_lst)
	private ListView faction_list;
	@ViewInject(R.id.faction_pull_refresh_view)
	private PullToRefreshView refreshView;
	@ViewInject(R.id.faction_checkbox_all)
	public CheckBox faction_checkbox_all;
	@ViewInject(R.id.cut_view)
	private View faction_base_line;
	@ViewInject(R.id.faction_checkbox_all_lly)
	private View faction_checkbox_all_lly;
	@ViewInject(R.id.faction_listview_top)
	private ImageView faction_listview_top;

	private Intent mIntent;
	private CircleListAdapter mAdapter;
	/**
	 * Holds the last page returned by the service and is replaced on each callback.
	 */
	private List<CircleListEntity> list;
	private int isAboutMe;
	private int isShare;
	private View layout_popwindow_item;
	private PopupWindow mPopupWindow;
	private TextView tv_popwindow_item1;
	private TextView tv_popwindow_item2;
	private View listHeaderView;// 标题头部信息
	/** 标题头部信息----> 提醒 **/
	public TextView faction_list_item_header_remind;
	/** 标题头部信息----> 小图标 **/
	public AsyImageView faction_list_item_header_icon;
	/** 标题头部信息---->圈子描述 **/
	public TextView faction_list_item_header_note;
	public TextView faction_list_item_header_memberCount;
	/** 标题头部信息----> 圈子名字 **/
	public TextView faction_list_item_header_name;
	/** 标题头部信息----> 管理员 **/
	public TextView faction_list_item_header_admin;
	/** 标题头部信息---->布局 **/
	public LinearLayout faction_list_header_right_lly;
	
	private String searchKey;// 搜索
	/**
	 * Taken from each result and passed to the refresh view so it can tell whether more pages
	 * remain.
	 */
	private int totalPage = 1;// 搜索到的页数
	/**
	 * Replaced in initView by the intent extra, so this initial empty list is discarded and the
	 * field may end up null.
	 */
	private List<CircleListEntity> selectedDatas = new ArrayList<CircleListEntity>();//选中的Items
	private boolean isInvite;//是否是邀加入请列表

	/**
	 * The default is overwritten in initView with the real display width, which sizes the header
	 * icon and places the popup.
	 */
	private int screenWidth = 720;
	private int REQUESTCODE = 101;
	
	/**
	 * True when the first page began with an invite item that was moved into the header; list
	 * click positions are then offset by one.
	 */
	private boolean isHaveInvite = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.faction_list);
		initView();
		showWaitDialog();
		// initView must run first because requestData reads mAdapter, which only initView creates.
		requestData();
		LogUtil.d("onCreate.isInvite=" + isInvite);
		
	}
	
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean	 retisInvite =intent.getBooleanExtra("intent.extra.faction.invite", false);
        boolean isFromNotification = intent.getBooleanExtra("intent.extra.isFromNotification", false);
        LogUtil.d("onNewIntent.isInvite=" + isInvite + "--" + retisInvite);
        LogUtil.d("isNotification=" + isFromNotification);
        // A relaunch happens only when the notification asks for the other mode. The new intent
        // clears isFromNotification, so a repeat delivery of it does not start yet another
        // instance.
        if(this.isInvite != retisInvite && isFromNotification){
    		Intent intentR = new Intent(CircleListActivity.this,
    				CircleListActivity.class);
    		intentR.putExtra("intent.extra.faction.invite",retisInvite);
    		intentR.putExtra("intent.extra.isFromNotification", false);
    		CircleListActivity.this.startActivity(intentR);
        }
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		// My-list mode: after leaving a circle, the opened entry is dropped locally instead of
		// reloading. An emptied list resets the shared has_circle count to 0.
		if(isAboutMe == ABOUTME && isRefreshMyList){
			if(isRefreshExit && remindPos != null){
				mAdapter.getData().remove(remindPos);
				mAdapter.notifyDataSetChanged();
				if(mAdapter.getCount() == 0){
					CirclePublicConst.has_circle =0;
				}
				isRefreshExit = false;
			}else{
				requestData();
			}
			isRefreshMyList = false;
			isRefreshInviteList= false;
			isRefreshAllList =false;
		}
		if(isInvite && isRefreshInviteList){
			requestData();
			isRefreshInviteList = false;
			isRefreshAllList =false;
		}
		// All-list mode: after leaving a circle, the entry stays in the list but its status is set
		// to 0; any other refresh request reloads the first page.
		if(isAboutMe == NOABOUTME && isRefreshAllList){
			if(isRefreshExit && remindPos != null){
				int pos = mAdapter.getData().indexOf(remindPos);
				if(pos != -1){
					mAdapter.getItem(pos).status = 0;
					mAdapter.notifyDataSetChanged();
				}
			}else{
				requestData();
			}

			isRefreshAllList= false;
			isRefreshInviteList= false;
		}
		// The adapter index is shifted past the header row, so for example an entity at data index
		// 2 with an invite header gives pos 3 for setRemindInVisible.
		if(isAboutMe == ABOUTME && isRefreshAuditing && remindPos!= null){
			int pos = 0;
			pos = mAdapter.getData().indexOf(remindPos);
			if(isHaveInvite){
				pos = pos + 1;
			}
			if(pos != -1){
				mAdapter.setRemindInVisible(pos, isHaveInvite);
			}
			isRefreshAuditing = false;
		}
	}
	public void initView() {
		mIntent = getIntent();
		// Missing extras default to 0 and false, which selects the all-circles mode.
		isAboutMe = mIntent.getIntExtra("intent.extra.circle.aboutme", 0);
		isShare = mIntent.getIntExtra("intent.extra.circle.share", 0);
		isInvite =  mIntent.getBooleanExtra("intent.extra.faction.invite", false);
		// May be null when the caller passes no selection. The share adapter receives it as is;
		// the select-all check in the callback skips it.
		selectedDatas = (List<CircleListEntity>)mIntent.getSerializableExtra("intent.extra.circle.selectedids");
		list = new ArrayList<CircleListEntity>();
		isRefreshMyList = false;
		isRefreshInviteList= false;
		isRefreshAllList =false;
		DisplayMetrics dm =  mContext.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		openHeaderLeftBtn();
		// Each layout method builds mAdapter with the mode flags; only share mode passes the
		// preselected circles.
		if (isAboutMe == ABOUTME) {
			if(isShare == 1){
				//转发选择
				setShareLayout();
			}else{
				//我的列表
				setMyCircleLayout();
			}
		} else {
			if(isInvite){
				//邀请列表
				setInviteLayout();
			}else{
				//全部列表
				setAllCircleLayout();
			}
		}
		// In my-circle mode the header was already added in setMyCircleLayout, before the adapter
		// is set here.
		faction_list.setAdapter(mAdapter);
		refreshView.setPullListener(new PullToRefreshView.onPullListener() {
			@Override
			public void onRefresh() { //下拉刷新
				requestData();
			}
			@Override
			public void onLoadMore() { //上拉加载更多
				// The adapter supplies the next page number, so paging state lives in the adapter
				// rather than in this activity.
				loadData(mAdapter.loadingNextPage(), mAdapter.getPageSize());
			}
		});
		
		faction_checkbox_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// A non-null tag makes setCheckAll receive true as its second argument for this
				// one change, then the tag is cleared so later toggles pass false.
				if(buttonView.getTag() != null){
					mAdapter.setCheckAll(isChecked, true);
					buttonView.setTag(null);
				}else{
					mAdapter.setCheckAll(isChecked, false);
				}
			}
		});
		
		etSearch.setOnEditWithDelListener(new EditTextWithDel.EditTextWithDelListener() {
			@Override
			public void edtClick() {

			}
			@Override
			public void edtAction() {
				search();

			}
			
			@Override
			public void btnClick() {
				// Unlike the keyboard action, the button also unchecks select-all after starting
				// the search.
				search();
				faction_checkbox_all.setChecked(false);
			}
			

			@Override
			public void topicClick() {

			}
		});
	
	}
	private void setMyCircleLayout() {
		openHeaderRightBtn(R.drawable.faction_add);
		setTitle(R.string.l_faction_list_my);
		etSearch.setVisibility(View.GONE);
		initPopWindowView();
		initListHeaderView();
		// The header is attached now but kept invisible until the callback finds an invite item to
		// show in it.
		faction_list.addHeaderView(listHeaderView, null, true);
		//隐藏头
		listHeaderView.setVisibility(View.INVISIBLE);
		mAdapter = new CircleListAdapter(CircleListActivity.this,null, isAboutMe,isShare,isInvite,null);
	

	}
	private void setAllCircleLayout() {
		setTitle(R.string.l_faction_list_all);
		mAdapter = new CircleListAdapter(CircleListActivity.this,null, isAboutMe,isShare,isInvite,null);

	
	}
	private void setShareLayout() {
		etSearch.setVisibility(View.GONE);
		setTitle(R.string.l_faction_list_my);
		// Share mode swaps the add icon for a confirm text button, which onRightBtnClick handles
		// by returning the selection.
		openHeaderRightBtn(R.string.l_ok,0,0);
		mAdapter = new CircleListAdapter(CircleListActivity.this,null, isAboutMe,isShare,isInvite,selectedDatas);
		faction_listview_top.setVisibility(View.VISIBLE);
	
	}
	private void setInviteLayout() {
		setTitle(R.string.l_faction_list_invite);
		etSearch.setVisibility(View.GONE);
		mAdapter = new CircleListAdapter(CircleListActivity.this,null, isAboutMe,isShare,isInvite,null);
	}
	@Override
	protected void onRightBtnClick() {
		super.onRightBtnClick();
		// Outside share mode the right button toggles the popup; in share mode it returns the
		// adapter's current selection to the caller.
		if(isShare != 1){
			if (!mPopupWindow.isShowing()) {
				// Offsetting by the popup's measured width aligns its right edge with the screen;
				// for example 720 - 200 = 520.
				int x = screenWidth - layout_popwindow_item.getMeasuredWidth();
				mPopupWindow.showAsDropDown(faction_base_line,x, 0);

			} else {
				mPopupWindow.dismiss();
			}
		}else{
			List<CircleListEntity> selectedDatas = mAdapter.selectedDatas;
			if(selectedDatas.size() == 0 ){
				showToast(R.string.l_no_items_selected);
			} else {
				Intent intent = new Intent();
				// The cast requires the adapter's list to be serializable at runtime for the extra
				// to be stored.
				intent.putExtra("circles", (Serializable) selectedDatas);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	
	}

    @OnItemClick(R.id.faction_lst)
    public void OnItemClick(AdapterView<?> parent, View view, int position, long id) {
		// In share mode a row tap is forwarded to the row's checkbox, so the row and the box
		// toggle the selection the same way.
		if(isShare == 1){
			View selectCB = view.findViewById(R.id.faction_checkbox_item);
			selectCB.performClick();
		} else {
			Intent intentR = null;
			if(isInvite){
				//邀请列表
				CircleListEntity cle = mAdapter.getItem(position);
				// Invite items whose inviteStatus is 3 or 4 open nothing.
				if(cle.inviteStatus == 3 || cle.inviteStatus== 4){
					return;
				}else{
					intentR = new Intent(mContext,FactionDetailActivity.class);
					intentR.putExtra("intent.extra.faction",cle);
				}
			}else{
				// With no header, the list position maps directly to the adapter. This path uses
				// startActivityForResult, so onActivityResult can forward the detail's result.
				if(!isHaveInvite){
					CircleListEntity cle = mAdapter.getItem(position);
					intentR = new Intent(mContext,FactionDetailActivity.class);
					intentR.putExtra("intent.extra.faction.id", cle.circleId);
					intentR.putExtra("intent.extra.faction.auditing.num", cle.waitAppCount);
					intentR.putExtra("intent.extra.faction.position", position);
					remindPos = cle;
					
					
					startActivityForResult(intentR, REQUESTCODE);
					return;
				}else{
					// Position 0 is the invite header: it opens another instance in invite mode
					// and hides the header's reminder badge.
					if(position == 0){
						//邀请列表
						intentR = new Intent(mContext, CircleListActivity.class);
						intentR.putExtra("intent.extra.faction.invite", true);
						faction_list_item_header_remind.setVisibility(View.INVISIBLE);
					}else{
						// The position is reduced by one to skip the header row when reading the
						// adapter, while the unadjusted position is still sent as the extra.
						CircleListEntity cle = mAdapter.getItem(position-1);
						intentR = new Intent(mContext,FactionDetailActivity.class);
						intentR.putExtra("intent.extra.faction.id", cle.circleId);
						intentR.putExtra("intent.extra.faction.auditing.num", cle.waitAppCount);
						intentR.putExtra("intent.extra.faction.position", position);
						remindPos = cle;
						
					}
				}
				
			}
			startActivity(intentR);
		}
		
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful result from the detail screen is passed on unchanged as this activity's own
		// result.
		if (resultCode == RESULT_OK) {
			String msg = data.getStringExtra("intentOK");
			LogUtil.i("info", "requestCode=" + requestCode + " msg=" + msg);
			setResult(RESULT_OK, data);
		}
	}
	
	
	/**
	 * 包含 全部圈子、创建圈子
	 */
	private void initPopWindowView() {
		layout_popwindow_item = getLayoutInflater().inflate(R.layout.layout_popwindow_item_cicle, null);
		tv_popwindow_item1 = (TextView) layout_popwindow_item.findViewById(R.id.tv_popwindow_item1);
		tv_popwindow_item2 = (TextView) layout_popwindow_item.findViewById(R.id.tv_popwindow_item2);
		layout_popwindow_item.setBackgroundResource(R.drawable.bg_select_page_faction);
		tv_popwindow_item1.setTextColor(Color.WHITE);
		tv_popwindow_item2.setTextColor(Color.WHITE);
		
		tv_popwindow_item1.setText(R.string.l_faction_all);
		tv_popwindow_item2.setText(R.string.l_faction_create);
		
		// Wrap-content size, so the popup is as large as its two text items.
		mPopupWindow = new PopupWindow(layout_popwindow_item, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		tv_popwindow_item1.setOnClickListener(PopWinOnClickListener);
		tv_popwindow_item2.setOnClickListener(PopWinOnClickListener);
	}
	
	private View.OnClickListener PopWinOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v.getId() == R.id.tv_popwindow_item1) {
				// 全部圈子
				hidePopwindow();
				Intent intent = new Intent(mContext, CircleListActivity.class);
				// The intent carries the extra under the key "ABOUTME" and starts a new instance
				// of this activity.
				intent.putExtra("ABOUTME", NOABOUTME);
				startActivity(intent);

			} else if (v.getId() == R.id.tv_popwindow_item2) {
				hidePopwindow();
				Intent intent = new Intent(mContext, FactionDetailActivity.class);
				startActivity(intent);
			}
		}
	};
	
	
	private void initListHeaderView() {
		listHeaderView = LayoutInflater.from(CircleListActivity.this).inflate(R.layout.faction_list_item, null);
		faction_list_item_header_remind = (TextView) listHeaderView.findViewById(R.id.faction_list_item_remind);
		faction_list_item_header_icon = (AsyImageView) listHeaderView.findViewById(R.id.faction_list_item_icon);
		faction_list_item_header_note = (TextView) listHeaderView.findViewById(R.id.faction_list_item_note);
		faction_list_item_header_memberCount = (TextView) listHeaderView.findViewById(R.id.faction_list_item_memberCount);
		faction_list_item_header_name = (TextView) listHeaderView.findViewById(R.id.faction_list_item_name);
		faction_list_item_header_admin = (TextView) listHeaderView.findViewById(R.id.faction_list_item_admin);
		faction_list_header_right_lly = (LinearLayout) listHeaderView.findViewById(R.id.faction_list_right_lly);
		// The icon is sized to a seventh of the screen width, for example 720 / 7 = 102 px square.
		faction_list_item_header_icon.getLayoutParams().height = (screenWidth/7);
		faction_list_item_header_icon.getLayoutParams().width = (screenWidth/7);

	}
	/**
	 * 用邀请消息填充列表头部
	 * @param cle
	 */
	private void fillListHeaderView(CircleListEntity cle){
		
		listHeaderView.setVisibility(View.VISIBLE);
		// memberCount of the invite item is what drives the header's reminder badge.
		mAdapter.setRemindstatus(faction_list_item_header_remind, cle.memberCount,true);
		faction_list_item_header_icon.setImageResource(R.drawable.bg_invite);
		
		// itemType 3 and 4 pick their own format strings and any other type uses the invite text;
		// each format receives note, then name.
		if(cle.itemType == 3){
			faction_list_item_header_note.setText(String.format(mContext.getResources().getString(R.string.l_faction_list_refuse_default),
					cle.note, cle.name));
		}else if(cle.itemType == 4){
			faction_list_item_header_note.setText(String.format(mContext.getResources().getString(R.string.l_faction_list_agree_default),
					cle.note, cle.name));
		}else{
			faction_list_item_header_note.setText(String.format(mContext.getResources().getString(R.string.l_faction_list_invite_default),
					cle.note, cle.name));
		}
	
		faction_list_item_header_name.setText(getResources().getString(R.string.l_faction_list_invite));
		// The right-hand section is hidden because the header shows a message rather than a
		// circle.
		faction_list_header_right_lly.setVisibility(View.GONE);
		
	}
	 @Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any down touch while the popup is showing only closes it and is consumed, so the tap
        // does not also reach the list.
        boolean handled = false;
        //处理PopupWindow外部点击事件
        if (ev.getAction() == MotionEvent.ACTION_DOWN && mPopupWindow != null  && mPopupWindow.isShowing()) {
            //取消弹窗
        	mPopupWindow.dismiss();
            handled = true;
        } else {
            handled = super.dispatchTouchEvent(ev);
        }
        return handled;
	}
	
	private void hidePopwindow() {
    	if ( mPopupWindow != null && mPopupWindow.isShowing() ) {
   			mPopupWindow.dismiss();
    	}
	}
	

	/**
	 * The key is kept in searchKey for later page loads, so clearing the field below does not
	 * clear the active filter.
	 */
	private void search() {
		searchKey = etSearch.getText().toString();
		refreshView.refresh(true);
		requestData();
		PublicUtil.hidenSoftInput(mContext, etSearch);
		etSearch.setText("");
	}
	private void requestData() {
		if(isShare == 1){
			// Share mode asks for 3000 items on the first page so that the selectable circles
			// arrive in a single page.
			loadData(mAdapter.loadingFirstPage(), 3000);
		}else{
			loadData(mAdapter.loadingFirstPage(), mAdapter.getPageSize());
		}
	}
	public void loadData(int page, int size) {
		try {
			// Invite mode uses the invite-message call, which takes no search key or about-me
			// flag.
			if(!isInvite){
				CircleService.getCircles(mContext, callBackHandler, searchKey, isAboutMe, page, size);
			}else{
				CircleService.listInviteMessage(mContext, callBackHandler, page, size);
			}
			
		} catch (Exception e) {
			LogUtil.e(e.toString());
			dismissWaitDialog();
			showToast(getStringRes(R.string.tip_toast_handle_failed));
		}
	}

	EntityCallbackHandler callBackHandler = new EntityCallbackHandler() {
		@Override
		public void onComplete(ResultEntity re) {
			if (re.flag == ResultType.SUCCESS.code) {
				list = re.getList(CircleListEntity.class);
				totalPage = re.totalPage;
				if(list != null && list.size() != 0){
					faction_list.setVisibility(View.VISIBLE);
					// Header extraction runs only on page 1; later pages go straight to the
					// adapter.
					if(mAdapter.getCurrentPage() == 1){
						// A first item of type 2, 3 or 4 is an invite entry. It is removed from
						// the page either way, but it fills the header only outside share mode.
						if(list.get(0).itemType == 2 || list.get(0).itemType == 3 || list.get(0).itemType == 4 ){
							if(isShare == 1){
								faction_list.removeHeaderView(listHeaderView);
							}else{
								CircleListEntity cle = list.get(0);
								fillListHeaderView(cle);
								isHaveInvite = true;

							}
							list.remove(0);
							
						}else{
							faction_list.removeHeaderView(listHeaderView);
							isHaveInvite = false;
						}
					}
				}else{
					// An empty first page hides the list, while an empty later page leaves the
					// rows already loaded.
					if(mAdapter.getCurrentPage() == 1){
						faction_list.setVisibility(View.INVISIBLE);
					}
				
				}
				// refresh may receive null when the result carries no list.
				mAdapter.refresh(list);
				if((isShare ==1)){
					// Select-all is set only by comparing counts, so for example 5 loaded circles
					// and 5 preselected entries check it.
					if(( list != null ) && ( selectedDatas != null ) && (list.size() == selectedDatas.size())){
						faction_checkbox_all.setChecked(true);
					}
				}
				refreshView.onRefreshOrLoadComplete(mAdapter.getCurrentPage(), totalPage);
			} else {
				// On any non-success flag the list is hidden and the two-argument completion is
				// used, without page numbers.
				faction_list.setVisibility(View.INVISIBLE);
				PublicUtil.squareToast(CircleListActivity.this, getResources().getString(R.string.l_time_out),
						null, 0).show();
				refreshView.onRefreshOrLoadComplete();
			}
			// The wait dialog is closed on both the success path and the failure path.
			dismissWaitDialog();
		}
	};
}
