/*
 * Lets the user pick children of a course to download, shows the selected size in MB, and queues
 * the picks as one task tree. onCreate creates the log builder. init then reads the course extra,
 * may request MOOC play URLs, filters category 2 children and binds the adapter, whose
 * SparseBooleanArray records which rows are checked. The select-all checkbox and the adapter's
 * onChange callback both update totalSize, and isPressAllCheckBox tells the checkbox listener when
 * a row change should leave the other rows alone. download checks free space, builds tasks with
 * digui, queues them in DownloadManager, writes a history log and, for MOOC courses, stores
 * unfinished ones locally.
 */
package com.huawei.it.ilearning.sales.activity.mylearning;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.BaseActivity;
import com.huawei.it.ilearning.sales.adapter.MyDownloadDetialAdapter;
import com.huawei.it.ilearning.sales.biz.vo.Course;
import com.huawei.it.ilearning.sales.util.DBUtil;
import com.huawei.it.ilearning.sales.util.DownloadList;
import com.huawei.it.ilearning.sales.util.DownloadManager;
import com.huawei.it.ilearning.sales.util.DownloadTask;
import com.huawei.it.ilearning.sales.util.HistoryReportUtil;
import com.huawei.it.ilearning.sales.util.LanguageInfo;
import com.huawei.it.ilearning.sales.util.LogUtil;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import huawei.ilearning.apps.mooc.service.MoocClassService;
import huawei.ilearning.apps.mooc.service.entity.MoocStatusWaitToSend;
import huawei.ilearning.service.app.entity.ResultEntity;
import huawei.ilearning.service.app.listener.EntityCallbackHandlerExtra;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * Download list details view activity
 * 
 */
public class DownloadDetialActivity extends BaseActivity implements View.OnClickListener, MyDownloadDetialAdapter.OnChangeCheckListener {
    private ListView listView;
    private Button btnDownload;
    private LinearLayout llback;
    private CheckBox ckSelectAll;
    private LinearLayout ll_selectAll;
    private TextView tvSelectTotal;
    
    /**
     * Course read from the intent, and the root of the tree that download queues.
     */
    private Course target;
    private List<Course>  childList;
    /**
     * Folder task for the target; download attaches the selected child tasks to it.
     */
    private DownloadTask targetTask;
	private MyDownloadDetialAdapter adapter;
    private TextView tvtitle;
    
    /**
     * Selected size in MB, held at 0 or above when rows are unchecked.
     */
    private float  totalSize;

	/**
	 * 下载日志字符串
	 */
	private StringBuilder downloadLogStr = null;
    
    private void init() {
        listView = (ListView) findViewById(R.id.download_detial_listView);
        btnDownload = (Button) findViewById(R.id.download_detial_btn_download);
        llback = (LinearLayout) findViewById(R.id.download_detial_back_linearlayout);
        ckSelectAll = (CheckBox) findViewById(R.id.download_detial_checkbox_all);
        // 全选 总大小
        ll_selectAll = (LinearLayout) findViewById(R.id.download_detial_select_ll);
        tvSelectTotal = (TextView) findViewById(R.id.download_detial_totalsize);
        tvtitle = (TextView) findViewById(R.id.download_detial_tv_title);
        
        Intent i = getIntent();
        target = (Course)i.getSerializableExtra("course");
        isFromMooc = getIntent().getBooleanExtra("isFromMooc", false);
        if(isFromMooc){
        	// The dialog stays up until callbackHandler.onFinish dismisses it.
        	showWaitDialog();
        	LogUtil.d("dialog="+show.toString());
        	// Keeps the child list as it was sent. The category 2 filter below builds a new list
        	// holding the same Course objects, so URLs that setVideoPath writes here still reach
        	// the rows shown.
        	moocRequestList = target.getChildList();
        	StringBuffer sb = new StringBuffer();
        	// Joins attachment ids with commas and skips the separator after the last one, so ids
        	// 11 and 12 give "11,12".
        	for (int j = 0; j < target.getChildList().size(); j++) {
        		Course child = target.getChildList().get(j);
        		sb.append(child.getAttachmentId());
        		if(j != target.getChildList().size()-1){
        			sb.append(",");
        		}
			}
        	MoocClassService.getMoocVideoPlayUrl(this, 0, callbackHandler, sb.toString(),0);
        }
        
        
        
        // Category 2 drops children that cannot be downloaded. This happens after the MOOC request
        // has been sent, so setVideoPath matches the reply against the list as it was sent.
        if(target.getCategory()==2){
        	List<Course> cList = target.getChildList();
        	List<Course> tempList = new ArrayList<Course>();
        	for (int j = 0; j < cList.size(); j++) {
        		Course course = cList.get(j);
        		// A child is kept only with task type 0 or -1, a category other than 15 or 16, and
        		// not category 1 with type 8; for example, task type 0, category 1, type 8 is
        		// dropped.
        		if((course.getTaskType()==0 || course.getTaskType()==-1) && course.getCategory()!=15 && course.getCategory()!=16
        				&&!(course.getCategory()==1 && course.getType()==8)
        				)
        			tempList.add(cList.get(j));
			}
        	this.target.setChildList(tempList);
        }
        
        targetTask = new DownloadTask(getApplicationContext(), target);
        targetTask.setFile(false);

		// Log entries take the form category@@id plus a comma, for example "2@@100," for category
		// 2 and id 100; download strips the final comma.
		downloadLogStr.append(String.valueOf(target.getCategory()) + "@@" + target.getId() + ",");
        
        // childList is the filtered list, so adapter positions and checkMap keys index into it.
        childList = target.getChildList();
        adapter = new MyDownloadDetialAdapter(this, childList);
        adapter.setOnChangeCheckListener(this);
        listView.setAdapter(adapter);
        
    }
    
    private void doClick(){
    	btnDownload.setOnClickListener(this);
    	llback.setOnClickListener(this);
    	ckSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The flag is set when onChange toggles this checkbox on behalf of a row; the loop
				// is then skipped and the flag cleared. A direct tap instead sets every row and
				// recomputes the total.
				if(!isPressAllCheckBox){
					for (int i = 0; i < target.getChildList().size(); i++) {
						adapter.putStateMap(i, isChecked);
					}
					totalSize(isChecked);
					adapter.notifyDataSetChanged();
				}else {
					isPressAllCheckBox = false;
				}
			}
		});
    }

    /**
     * With checked true, the total becomes the sum of every row's content size, otherwise 0. The
     * pattern "#.00" drops the leading zero below 1, so rows of 0.5 and 0.25 give ".75", which
     * setSizeTxt turns into "0.75".
     */
    private void totalSize(boolean checked) {
		if (checked) {
			totalSize = 0;
			for (int i = 0; i < adapter.getCount(); i++) {
				Course c = adapter.getItem(i);
				Float size = PublicUtil.parseFloat(c.getContentSize());
				totalSize += size;
			}
			
			DecimalFormat df = new DecimalFormat("#.00");
			String tt = df.format(totalSize);
			setSizeTxt(tt);
		}else{
			// 全未选中
			totalSize = 0;
			setSizeTxt("0.00");
		}
	}
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_detial_main);
        downloadLogStr = new StringBuilder();
        init();
        doClick();
        setTextLanguage(LanguageInfo.CURRENT_LANGUAGE_INDEX);
         // Starts the size label at the sum of all rows.
         totalSize(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.download_detial_back_linearlayout:
                finish();
                break;
            case R.id.download_detial_btn_download:
            	download();
            	// The screen closes whether download queued anything or returned 0.
            	finish();
                break;
        }
    }

    
    /**
     * Builds by recursion a DownloadTask tree that matches the course tree. A course with children
     * becomes a folder task holding a DownloadList of its children's tasks, and each child first
     * gets this course as its parent. A course without children becomes a file task. Every visited
     * course is appended to the download log.
     */
    public DownloadTask digui(Course course){
    	// 日志记录
		downloadLogStr.append(String.valueOf(course.getCategory()) + "@@" + course.getId() + ",");
    	
    	DownloadTask t = new DownloadTask(this, course);
    	if (course.hasChild()) {
    		t.setFile(false);
    		DownloadList dlist = new DownloadList();
    		LinkedList<DownloadTask> li = new LinkedList<DownloadTask>();
    		List<Course> cc = course.getChildList();
    		for (Iterator<Course> it = cc.iterator();it.hasNext();) {
    			Course c = it.next();
    			c.setParentCategory(course.getCategory());
    			c.setParentId(course.getId());
    			DownloadTask tt = digui(c);
    			li.add(tt);
    		}
    		dlist.setATasks(li);
    		t.setDownloadList(dlist);
    		return t;
    	}else{
    		t.setFile(true);
    		return t;
    	}
    }
    private boolean isFromMooc = false;
    private List<Course> moocRequestList;
    
    /**
     * Returns the value from DownloadManager.addTask, or 0 when space is short, there are no
     * children, or nothing is checked.
     */
    private int download(){
    	long ls = (long)totalSize;
    	// The size is cut to whole MB before scaling by 1024*1100, so 2.7 MB becomes 2 * 1126400 =
    	// 2252800 bytes and a selection under 1 MB becomes 0.
    	ls *= 1024 * 1100;
    	Log.d("DOWNLOAD", "totalSize: " + ls + "byte");
    	if (ls>=PublicUtil.getSdFreeSize()) {
    		Log.d("DOWNLOAD", "PublicUtil.getSdFreeSize()="+PublicUtil.getSdFreeSize());
    		showToast(R.string.l_sd_size_not);
    		return 0;
		}
    	if(childList==null || childList.size()==0)
    		return 0;
    	LinkedList<DownloadTask> list = new LinkedList<DownloadTask>();
    	SparseBooleanArray checkMap = adapter.getSBooleanArray();
    	DownloadList l = new DownloadList();
    	for (int i = 0; i < checkMap.size(); i++) {
			// Each checked key i is used as the index into childList.
			if (checkMap.get(i)) {
				Course course = childList.get(i);
				
				// Top-level picks get the target as their parent; digui does the same for deeper
				// levels.
				course.setParentCategory(target.getCategory());
				course.setParentId(target.getId());
				DownloadTask task = digui(course);
				task.setParentManager(l);
				list.add(task);
			}
    	}
    	// With nothing checked, no task is queued and no log is sent.
    	if(list.size()==0)
    		return 0;
    	l.setATasks(list);
    	targetTask.setDownloadList(l);
    	
    	int i = DownloadManager.getInstance().addTask(targetTask);
		PublicUtil.squareToast(this, getResources().getString(R.string.l_add_download), null, Toast.LENGTH_SHORT).show();		

		// 下载日志
		if (downloadLogStr.length() > 0) {
			// Removes the trailing comma, so "2@@100,5@@101," becomes "2@@100,5@@101"; the string
			// covers the target and every course digui visited.
			downloadLogStr.deleteCharAt(downloadLogStr.length() - 1);
			Log.d("test", "downloadLogStr=" + downloadLogStr);
			HistoryReportUtil.addMultiHistory(this, 3, downloadLogStr.toString());
		}
		if(isFromMooc){
			DBUtil dbUtil = new DBUtil(this, MoocStatusWaitToSend.class);
			dbUtil.open(true);
			List<MoocStatusWaitToSend> dbList = dbUtil.queryAll();
			// Only the top-level selected tasks are checked. A course that is not finished is
			// stored unless a row with the same id, compared as a string, was already in the table
			// when it was read above.
			for (DownloadTask downloadTask : list) {
				Course course = downloadTask.getCourse();
				boolean isMoocFinished = course.isMoocFinished();
				if(!isMoocFinished){
					boolean hasInsertDB = false;
					for (int j = 0; j < dbList.size(); j++) {
						if(dbList.get(j).courseId.equals(course.getId()+"")){
							hasInsertDB = true;
							break;
						}
					}
					if(!hasInsertDB){
						MoocStatusWaitToSend entity = new MoocStatusWaitToSend();
						entity.courseId = course.getId()+"";
						entity.playUrl = course.getAttachmentId();
						entity.classId = course.getClassId();
						entity.resId = course.getResId();
						dbUtil.insert(entity);
					}
				}
			}
			dbUtil.close();
		}
		return i;
    }
    
    EntityCallbackHandlerExtra callbackHandler = new EntityCallbackHandlerExtra() {
    	@Override
    	public void onSuccess(int requestCode, ResultEntity  re) {

    	}
    	@Override
    	public void onSuccess(int requestCode, String jsonResult) {
    		// Reads the playUrl field of the JSON reply; a parse error or a failure inside
    		// setVideoPath is caught and only printed.
    		try{
    			LogUtil.d("onSuccess-->"+jsonResult);
    			setVideoPath(requestCode,new JSONObject(jsonResult).getString("playUrl"));
    		}catch (Exception e) {
    			e.printStackTrace();
			}
    	}
    	@Override
    	public void onFinish(int requestCode) { 
    		// Runs after the request ends, closing the wait dialog opened in init.
    		dismissWaitDialog();
    	}
    };
    /**
     * Splits the comma list from the reply and gives the i-th URL to the i-th course, in the order
     * the ids were sent, so "u1,u2" sets u1 on the first child and u2 on the second.
     */
    private void setVideoPath(int requestCode,String playUrl){
    	List<Course> list = moocRequestList;
    	for (int i = 0; i < list.size(); i++) {
    		list.get(i).setDownloadUrl(playUrl.split(",")[i]);
		}
    }
    
    @Override
    protected void onLanguageChange(int language) {
        setTextLanguage(language);
    }

    private void setTextLanguage(int language) {
        tvtitle.setText(R.string.l_download_choice);
        ckSelectAll.setText(R.string.l_select_all);
        btnDownload.setText(R.string.l_download_to_local);

    }
    
    private boolean isPressAllCheckBox = false;

	@Override
	public void onChange(float size, boolean checked, boolean isNoCheckAll) {

		Log.d("check", "size: " + size + " checked: " + checked);
		// The row's isNoCheckAll is stored so the setChecked calls below can tell the select-all
		// listener to leave other rows alone. When it is false, checking a row checks select-all,
		// whose listener then checks every row and recomputes the total instead of adding the
		// size.
		isPressAllCheckBox = isNoCheckAll;
		if(checked){
			if(!isPressAllCheckBox){
				ckSelectAll.setChecked(checked);
			}else {
				// 不操作“全选”的绑定监听器
				totalSize += size;
			}
		}else{
			// 取消“全选”的选择
			ckSelectAll.setChecked(checked);
			// Subtracts and clamps at 0, so removing 2.0 from 1.5 leaves 0 rather than -0.5.
			totalSize -= size;
			if(totalSize <= 0)
				totalSize = 0;
		}
		// Cleared here as well, because setChecked calls the listener only when the state changes,
		// so the flag is not always consumed there.
		isPressAllCheckBox = false;
		Log.d("check", "totalSize: " + totalSize);
			DecimalFormat df = new DecimalFormat("#.00");
			String sizeTxt = df.format(totalSize);
			setSizeTxt(sizeTxt);
	}
	
	public void setSizeTxt(String txt){
		// add0 if necessory
		if (txt.indexOf(".") == 0) {
			txt = "0" + txt;
		}
		// The final text is the l_size string, then the number, then "MB".
		txt = getResources().getString(R.string.l_size) + txt + "MB";
		Log.d("check", "txt: " + txt );
		tvSelectTotal.setText( txt );
	}
}
