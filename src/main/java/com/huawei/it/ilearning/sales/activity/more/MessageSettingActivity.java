/*
 * Shows the subscription settings screen. It asks for three tag lists (common, product and
 * profession) and for the user's saved settings, and collects every reply on the main-thread
 * handler. Tag lists arrive as broadcasts, which MyDataBroadcast turns into handler messages coded
 * PRODUCT, PROFESSION or COMMON. The saved settings come from a worker thread started in
 * getSetting. Each reply adds one to loadCount through GET_DATA_OK, and at four addData fills the
 * two dropdown labels and builds the common-tag checkbox rows. A common tag is saved as soon as it
 * is toggled, while the product and profession picks are sent each time the activity stops.
 */
package com.huawei.it.ilearning.sales.activity.more;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.IBaseActivity;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.BaseActivity;
import com.huawei.it.ilearning.sales.biz.CourseBizFactory;
import com.huawei.it.ilearning.sales.biz.CoursesBiz;
import com.huawei.it.ilearning.sales.biz.UserBiz;
import com.huawei.it.ilearning.sales.biz.impl.UserBizImpl;
import com.huawei.it.ilearning.sales.biz.vo.Classify;
import com.huawei.it.ilearning.sales.biz.vo.ret.ListorUpdate;
import com.huawei.it.ilearning.sales.util.BitmapUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 设置界面
 */
public class MessageSettingActivity extends BaseActivity implements View.OnClickListener {
	private TextView tvInterestedCotent,tvSetting,tvProductionArea,tvProfessionalArea;
	private LinearLayout llBack_btn;
	private SettingPopupWindow popupWindow;
	private SettingPopupWindow popupWindow1 ;
	private LinearLayout llProductionArea,llProfessionalArea;
	private TextView tvSpinnerName1,tvSpinnerName2;
	private MyDataBroadcast mReceiver;
	private CoursesBiz biz;
	/**
	 * Number of replies counted through GET_DATA_OK. The screen is filled when it reaches 4, and
	 * onStart shows the wait dialog only while it is below 4.
	 */
	private int loadCount = 0;
	
	/**
	 * 更新设置标识
	 */
	protected static final int UPDATE_SETTING_FALSE = 4444;
	protected static final int UPDATE_SETTING_OK = 3434;
	/**
	 * 操作-添加
	 */
	private static final String OPERATE_ADD = "1";
	/**
	 * 操作-删除
	 */
	private static final String OPERATE_DELETE = "0";
	/**
	 * 该接口编号
	 */
	protected static final String UPDATE_SETTING_INTERFACE_NUM = "2";
	/**
	 * 该接口编号
	 */
	protected static final String GET_SETTING_INTERFACE_NUM = "1";
	/**
	 * 获取数据成功
	 */
	protected static final int GET_DATA_OK = 7;
	/**
	 * 一级标签
	 */
	public static final int PRODUCT = 1;
	/**
	 * Handler message codes for the three tag lists. MyDataBroadcast sets them from the
	 * broadcast's requestType, and they equal the TAGTYPE strings in number.
	 */
	public static final int PROFESSION = 2;
	public static final int COMMON = 3;
	// 标签类型
	private static final String TAGTYPE_PRODUCT = "1";
	/**
	 * Tag-type strings sent to requestFirstClassify and setListorUpdate, and compared with
	 * ListorUpdate.getTagType in addData.
	 */
	private static final String TAGTYPE_PROFESSION = "2";
	private static final String TAGTYPE_COMMON = "3";
	
	
	private RelativeLayout rlProductionArea;
	private RelativeLayout rlProfessionalArea;
	private LinearLayout lly_genreally;
	/**
	 * Saved-setting items taken from the "items" entry of data in addData.
	 */
	private List<ListorUpdate> listorUpdate = null;
	/**
	 * Names kept in arrival order. The popups and checkbox rows address them by position, so a
	 * position in a list must match the item shown at that position.
	 */
	private List<String> ProductAreaData = new ArrayList<String>();
	private List<String> ProfessionalAreaData = new ArrayList<String>();
	private List<String> CommonData = new ArrayList<String>();
	
	/**
	 * Maps from tag id (Classify.getId as a string) to name. The update code goes the other way,
	 * scanning the values to recover an id from a displayed name.
	 */
	private Map<String, String> professionMap = new HashMap<String, String>();
	private Map<String, String> productMap = new HashMap<String, String>();
	private Map<String, String> commonMap = new HashMap<String, String>();
	/**
	 * Result map from getListorUpdate. It is written on the getSetting worker thread and read by
	 * addData on the main thread, after the handler has received MSG_GET_DATA_OK or
	 * MSG_GET_DATA_FAILURE.
	 */
	private Map<String, Object> data = new HashMap<String,Object>();
	
	/**
	 * Checked state per position in CommonData, filled by initCheckBox and flipped by each row's
	 * click listener.
	 */
	private HashMap<Integer, Boolean>checkBoxMap = new HashMap<Integer, Boolean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_setting_main);
		
		mReceiver = new MyDataBroadcast();
		//注册广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.huawei.action.classify.first");
		registerReceiver(mReceiver, filter);
		biz = CourseBizFactory.getInstance(this);
		// Requests all three tag types; replies come back through MyDataBroadcast, registered
		// above so that no reply comes before it.
		biz.requestFirstClassify(TAGTYPE_COMMON);
		biz.requestFirstClassify(TAGTYPE_PRODUCT);
		biz.requestFirstClassify(TAGTYPE_PROFESSION);
		// handle() creates the handler that the getSetting thread and the receiver both post to,
		// so it must run before getSetting starts its thread. Broadcasts are delivered on the main
		// thread, so none can reach the receiver before onCreate returns.
		handle();
		getSetting();
		
		init();
		addListening();

	}

	/**
	 * 初始化界面
	 */
	private void init() {
		//更改高度
		View layoutLL = findViewById(R.id.top_action_rl);
		ViewGroup.LayoutParams params = layoutLL.getLayoutParams();
		params.height = BitmapUtil.getPercentHForDix(this, 90);
		layoutLL.setLayoutParams(params);//高度已经更改
		
		tvSetting = (TextView) findViewById(R.id.setting_title);
		tvInterestedCotent = (TextView) findViewById(R.id.setting_tv_intristing);
		tvProductionArea = (TextView) findViewById(R.id.setting_tv_production_area);
		tvProfessionalArea = (TextView) findViewById(R.id.setting_tv_professional_area);
		llBack_btn = (LinearLayout) findViewById(R.id.setting_back_linearlayout);
		tvSpinnerName1 = (TextView) findViewById(R.id.setting_spinner_tv_name_1);
		tvSpinnerName2 = (TextView) findViewById(R.id.setting_spinner_tv_name_2);
		llProductionArea = (LinearLayout) findViewById(R.id.setting_ll_production_area);
		llProfessionalArea = (LinearLayout) findViewById(R.id.setting_ll_professional_area);
		
		rlProductionArea = (RelativeLayout) findViewById(R.id.setting_rl_production_area);
		rlProfessionalArea = (RelativeLayout) findViewById(R.id.setting_rl_professional_area);
		lly_genreally = (LinearLayout)findViewById(R.id.lly_genreally);
	}
	/**
	 * Sends the product area shown in tvSpinnerName1. It recovers the id by scanning productMap
	 * for the displayed name, then posts OPERATE_ADD for it on a worker thread. An empty label
	 * returns without any request.
	 */
	private void updateProductionArea(){
		final String name = (String) tvSpinnerName1.getText();
		if(TextUtils.isEmpty(name)){
			return;
		}
		String id = "";
		//遍历Map值找到Key
		Set<Map.Entry<String, String>> set = productMap.entrySet();
		// The loop has no break, so when several entries match, the last one visited sets id.
		for (Iterator<Map.Entry<String, String>> it = set.iterator(); it.hasNext();) {
		    Map.Entry<String, String> entry = it.next();
		    if(name == entry.getValue())
		    	id = entry.getKey();
		}
		
		// A final copy lets the anonymous Thread subclass capture the id.
		final String tagId = id;
		//修改设置的接口
		new Thread(){
			@Override
			public void run() {
				UserBiz biz=new UserBizImpl(MessageSettingActivity.this);
				// The outcome is posted to the handler as UPDATE_SETTING_OK or
				// UPDATE_SETTING_FALSE.
				boolean flag = biz.setListorUpdate(UPDATE_SETTING_INTERFACE_NUM, tagId, TAGTYPE_PRODUCT, OPERATE_ADD);
				if(flag){
					MessageSettingActivity.this.handler.sendEmptyMessage(UPDATE_SETTING_OK);
				}else{
					MessageSettingActivity.this.handler.sendEmptyMessage(UPDATE_SETTING_FALSE);
				}
			}
		}.start();//end new Thread()
	}
	
	/**
	 * Same as updateProductionArea, but for tvSpinnerName2, professionMap and TAGTYPE_PROFESSION.
	 */
	private void updateProfessionalArea(){
		final String name = (String) tvSpinnerName2.getText();
		if(TextUtils.isEmpty(name)){
			return;
		}
		String id = "";
		//遍历Map值找到Key
		Set<Map.Entry<String, String>> set = professionMap.entrySet();
		for (Iterator<Map.Entry<String, String>> it = set.iterator(); it.hasNext();) {
		    Map.Entry<String, String> entry = it.next();
		    if(name == entry.getValue())
		    	id = entry.getKey();
		}
		
		final String tagId = id;
		//修改设置的接口
		new Thread(){
			@Override
			public void run() {
				UserBiz biz=new UserBizImpl(MessageSettingActivity.this);
				boolean flag = biz.setListorUpdate(UPDATE_SETTING_INTERFACE_NUM, tagId, TAGTYPE_PROFESSION, OPERATE_ADD);
				if(flag){
					MessageSettingActivity.this.handler.sendEmptyMessage(UPDATE_SETTING_OK);
				}else{
					MessageSettingActivity.this.handler.sendEmptyMessage(UPDATE_SETTING_FALSE);
				}
			}
		}.start();//end new Thread()
	}
	
	/**
	 * The caller supplies both the id and the operation (OPERATE_ADD or OPERATE_DELETE), so no
	 * lookup happens here.
	 */
	private void updateCommon(final String tagId ,final String operate){
		//修改设置的接口
		new Thread(){
			@Override
			public void run() {
				UserBiz biz=new UserBizImpl(MessageSettingActivity.this);
				boolean flag = biz.setListorUpdate(UPDATE_SETTING_INTERFACE_NUM, tagId, TAGTYPE_COMMON, operate);
				if(flag){
					MessageSettingActivity.this.handler.sendEmptyMessage(UPDATE_SETTING_OK);
				}else{
					MessageSettingActivity.this.handler.sendEmptyMessage(UPDATE_SETTING_FALSE);
				}
			}
		}.start();//end new Thread()
	}
	
	/**
	 * 获取设置
	 */
	private void getSetting(){
		new Thread(){
			@Override
			public void run() {
				UserBiz biz = new UserBizImpl(MessageSettingActivity.this);
				data = biz.getListorUpdate(GET_SETTING_INTERFACE_NUM);
				// Only a "flag" equal to "1" counts as success. Both outcomes still reach the
				// handler, so loading finishes either way.
				if(data != null && "1".equals(data.get("flag")))
					MessageSettingActivity.this.handler.sendEmptyMessage(IBaseActivity.MSG_GET_DATA_OK);
				else
					MessageSettingActivity.this.handler.sendEmptyMessage(IBaseActivity.MSG_GET_DATA_FAILURE);
			}
		}.start();//end new Thread()
	}
	/**
	 * Turns the saved items into screen state. Product and profession each keep the tag id of the
	 * last item of their type, and common items are turned into names through commonMap, so
	 * initCheckBox can match them against CommonData. Example: items {type "1", id "12"} and {type
	 * "3", id "5"} give ProductAreaId "12" and names [commonMap.get("5")]. tvSpinnerName1 then
	 * shows productMap.get("12").
	 */
	private void addData(){
		// data can be null when getListorUpdate returned null, and in that case no items are read.
		listorUpdate = data != null ? (List<ListorUpdate>) data.get("items") : null;
		Log.d(""+listorUpdate, ""+listorUpdate);
		ArrayList<String> names = new ArrayList<String>();
		String ProductAreaId = "";
		String ProfessionAreaId = "";
		if(listorUpdate != null){
			for(ListorUpdate l : listorUpdate){// 然后给文本框付值
				if(TAGTYPE_PRODUCT.equals(l.getTagType())){
					ProductAreaId = l.getTagId();
				}else if(TAGTYPE_PROFESSION.equals(l.getTagType())){
					ProfessionAreaId = l.getTagId();
				}else if(TAGTYPE_COMMON.equals(l.getTagType())){
					names.add(commonMap.get(l.getTagId()));
				}
			}
			//为普通标签添加选定状态
			initCheckBox(names);
			tvSpinnerName1.setText(productMap.get(ProductAreaId));
			tvSpinnerName2.setText(professionMap.get(ProfessionAreaId));
		}else{
			//为普通标签添加选定状态
			initCheckBox(names);
		}

		
	}
	/**
	 *  接收一级标签处理
	 */
	private void handle() {
		// Joins the four asynchronous replies. Tag-list messages fill the lists and maps, and
		// every reply is re-posted as GET_DATA_OK, so counting happens in one place.
		handler = new Handler() {
			@Override
			@SuppressWarnings("unchecked")
			public void handleMessage(Message msg) {			
				// This runs for every message, so the wait dialog closes on the first reply of any
				// kind.
				dismissWaitDialog();// 取消对话框
			
				Bundle data = msg.getData();
				ArrayList<Classify> list = new ArrayList<Classify>();
				
				switch (msg.what) {
				case PRODUCT:
					// The list was repacked under "classify_map" by MyDataBroadcast. Each id is
					// stored as a string key so it matches the tag ids in the saved settings.
					list = (ArrayList<Classify>) data.getSerializable("classify_map");
					for(Classify c : list){
						final String name = c.getName();
						ProductAreaData.add(name);
						productMap.put(c.getId()+"", name);
					}
					// Each list that arrives adds one to loadCount. A duplicate broadcast would
					// add again, and it could reach 4 before every type has arrived.
					MessageSettingActivity.this.handler.sendEmptyMessage(GET_DATA_OK);
					break;
				case PROFESSION:
					list = (ArrayList<Classify>) data.getSerializable("classify_map");
					for(Classify c : list){
						final String name = c.getName();
						ProfessionalAreaData.add(name);
						professionMap.put(c.getId()+"", name);
					}
					MessageSettingActivity.this.handler.sendEmptyMessage(GET_DATA_OK);
					break;
				case COMMON:
					final List<Classify> arr = (List<Classify>) data.getSerializable("classify_map"); 
					for(Classify c : arr){
						final String n = c.getName();
						CommonData.add(n);
						commonMap.put(String.valueOf(c.getId()), n);
					}
					MessageSettingActivity.this.handler.sendEmptyMessage(GET_DATA_OK);
					break;
				case IBaseActivity.MSG_GET_DATA_OK: // getSetting's answer counts like a tag list, so addData sees it
				case IBaseActivity.MSG_GET_DATA_FAILURE:
					// A failed settings request still counts, so addData runs with whatever data
					// holds.
					MessageSettingActivity.this.handler.sendEmptyMessage(GET_DATA_OK);
					break;
					case GET_DATA_OK:
						loadCount++;
						// Checks for exactly 4 (three tag lists and the saved settings), so addData
						// runs at most once; any later count goes past 4 and no longer triggers it.
						if(loadCount == 4){
							addData();
						}
						break;
				default:
					break;
				}

			}

		};
	}
	
	/**
	 * 设置侦听
	 */
	private void addListening() {
		llBack_btn.setOnClickListener(this);
		rlProductionArea.setOnClickListener(this);
		rlProfessionalArea.setOnClickListener(this);
	}

	/**
	 * 点击事件
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_back_linearlayout:
			finish();
			break;
		// The popup is rebuilt on each click from the current ProductAreaData. Choosing an item
		// only sets the label, and the choice is sent to the server in onStop.
		case R.id.setting_rl_production_area: {
			popupWindow = new SettingPopupWindow(this, ProductAreaData);
			popupWindow.setOnPopupWindowClickListener(new SettingPopupWindow.OnPopupWindowClickListener() {
				@Override
				public void onPopupWindowItemClick(int position) {
					//获取一级标签
					tvSpinnerName1.setText(ProductAreaData.get(position));
				}
			});
			// showAsDropDown takes the x and y offsets (26 and 1) in pixels, relative to
			// llProductionArea.
			popupWindow.showAsDropDown(llProductionArea, 26, 1);
		}
			break;
		
		case R.id.setting_rl_professional_area:
		{
			// Same flow for the professional area; the chosen label is sent in onStop.
			popupWindow1 = new SettingPopupWindow(this, ProfessionalAreaData);
			popupWindow1.setOnPopupWindowClickListener(new SettingPopupWindow.OnPopupWindowClickListener() {
				@Override
				public void onPopupWindowItemClick(int position) {
					//获取一级标签
					tvSpinnerName2.setText(ProfessionalAreaData.get(position));
				}
			});
			popupWindow1.showAsDropDown(llProfessionalArea, 26, 1);
		}
			break;
		default:
			break;
		}

	}
	/**
	 * Lays out one clickable view per common tag, wrapping into a new row when the accumulated
	 * width would pass the usable width of lly_genreally. It returns at once when no common tags
	 * are loaded.
	 */
	private void initCheckBox(ArrayList<String> names){
		if(CommonData == null || CommonData.size() == 0){
			return;
		}
		
		// 设置LinearLayout每行的大小，根据手机的屏幕大小确定
		int size=CommonData.size();
		String lists[]=new String[size];
		for (int i = 0; i < size; i++) {
			lists[i] = CommonData.get(i);
		}
		// A tag is checked when its name appears in names; if several tags share a name, each of
		// them is checked.
		for(int i = 0 ; i < size ; i++){
			if(names.contains(lists[i])){
				checkBoxMap.put(i, true);
			}else{
				checkBoxMap.put(i, false);
			}
		}
		int linearLayoutWidth = BitmapUtil.dip2px(this, lly_genreally.getMeasuredWidth());
		// The usable row width is the converted width minus the container's left and right
		// padding.
		int llwidth = linearLayoutWidth - lly_genreally.getPaddingLeft() - lly_genreally.getPaddingRight();
		int sum = 0;
	
		LinearLayout lly_item=new LinearLayout(this);// 每一行的linearlayout
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(llwidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		lly_item.setLayoutParams(ll);
	
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 5, 10, 5); 
		for (int i = 0; i < size; i++) {
			final int index = i ;
			View view=LayoutInflater.from(this).inflate(R.layout.setting_checkbox_item, null);// 子布局
			TextView tvw_title = (TextView) view.findViewById(R.id.tvw_title);
			final ImageView ivw_select = (ImageView) view.findViewById(R.id.ivw_select);
			if(checkBoxMap.get(i))
			ivw_select.setBackgroundResource(R.drawable.checkbox_chioce_16);
			else
			ivw_select.setBackgroundResource(R.drawable.checkbox_16);
			tvw_title.setText(lists[i]);
			view.setBackgroundResource(R.color.genreally_item);
			view.setLayoutParams(lp);
			view.measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			sum += BitmapUtil.dip2px(this,view.getMeasuredWidth()+view.getPaddingLeft()+view.getPaddingRight());// 累加position,使得每个linearlayout为屏幕宽度
			// Wrapping example: with llwidth 300 and three views of width 120, sum goes 120, then
			// 240, then 360, which is more than 300. The first row is added and sum restarts at
			// 120, so the third view opens a new row. If the first view alone is wider than
			// llwidth, an empty row is added before it.
			if (sum > llwidth) {
				sum = BitmapUtil.dip2px(this,view.getMeasuredWidth()+view.getPaddingLeft()+view.getPaddingRight());
				lly_genreally.addView(lly_item);
				lly_item = new LinearLayout(this);
				ll = new LinearLayout.LayoutParams(llwidth, LinearLayout.LayoutParams.WRAP_CONTENT);
				lly_item.setLayoutParams(ll);
			}
			view.setFocusable(true);
			lly_item.addView(view);
			// Finds the tag id by scanning commonMap for the name at this position and stops at
			// the first match. It then flips the checked state and sends OPERATE_ADD or
			// OPERATE_DELETE to match the new state.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String tagId = null;
					Set<Map.Entry<String, String>> set = commonMap.entrySet();
					for (Iterator<Map.Entry<String, String>> it = set.iterator(); it.hasNext();) {
					    Map.Entry<String, String> entry = it.next();
					    if(entry.getValue() == CommonData.get(index)){
					    	tagId = entry.getKey();
					    	break;
					    }
					}
					// The state is flipped before it is read, so the branch below acts on the new
					// value.
					checkBoxMap.put(index, !checkBoxMap.get(index));
					if(checkBoxMap.get(index)){
						ivw_select.setBackgroundResource(R.drawable.checkbox_chioce_16);
						updateCommon(tagId, OPERATE_ADD);
					}else{
						ivw_select.setBackgroundResource(R.drawable.checkbox_16);
						updateCommon(tagId, OPERATE_DELETE);
					}
					
				}
			});
		}
		// 添加最后一行
		lly_genreally.addView(lly_item);
	}
	@Override
	protected void onLanguageChange(int extra) {
		setTextLanguege(extra);
	}

	/**
	 * Reloads the four header labels from string resources, so they follow the current locale.
	 */
	private void setTextLanguege(int extra) {
		tvSetting.setText(getResources().getString(R.string.l_subscribe));
		tvInterestedCotent.setText(getResources().getString(R.string.l_myinterested_content));
		tvProfessionalArea.setText(getResources().getString(R.string.l_domain));
		tvProductionArea.setText(getResources().getString(R.string.l_production_area));
	}
	@Override
	protected void onStart() {
		super.onStart();
		// After loading has finished, a restart does not show the dialog again.
		if(loadCount < 4){
			showWaitDialog();
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		//更新设置
		updateProductionArea();
		updateProfessionalArea();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering matches the registerReceiver in onCreate. Passing null to
		// removeCallbacksAndMessages drops every pending message, so none is handled after
		// destroy.
		unregisterReceiver(mReceiver);
		if(handler != null){
			handler.removeCallbacksAndMessages(null);
		}
	}
	
	/**
	 * 获取一级标签
	 */
	private class MyDataBroadcast extends BroadcastReceiver{

		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context context, Intent intent) {
			
			String action = intent.getAction();
			if("com.huawei.action.classify.first".equals(action)){
				// The list arrives under "classify_second" and is stored again under
				// "classify_map", the key the handler reads.
				ArrayList<Classify> list = (ArrayList<Classify>) intent.getSerializableExtra("classify_second");
                String requestType = intent.getStringExtra("requestType");
                final Message msg = handler.obtainMessage();
                // The requestType is the TAGTYPE the list was asked for. With an unknown type,
                // what stays 0 and the message is ignored.
                if("3".equals(requestType)){//普遍
                	msg.what = COMMON;
                }else if("1".equals(requestType)){
                	msg.what = PRODUCT;
                }else if("2".equals(requestType)){
            	 msg.what = PROFESSION;
                }
         		Bundle data = new Bundle();
         		data.putSerializable("classify_map", list);
         		msg.setData(data);
         		handler.sendMessage(msg);
			}
		}
		
	}

}
