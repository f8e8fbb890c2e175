/*
 * Shows a two-tab records screen: a ViewPager holding a finished-task fragment at index 0 and a
 * history fragment at index 1, with a text label and an image for each tab. Touching a label moves
 * the pager and highlights that tab. A page change fires onPageSelected, which applies the same
 * highlight, so labels and images stay in step whichever way the page changes. onCreate builds the
 * views in initLayout before initListener attaches listeners to them.
 */
package com.huawei.it.ilearning.sales.activity.mylearning;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.course.CourseBaseActivity;
import com.huawei.it.ilearning.sales.adapter.RecordsAdapter;
import com.huawei.it.ilearning.sales.fragment.mylearning.MYHistoryFragment;
import com.huawei.it.ilearning.sales.fragment.mylearning.MyFinishedTaskFragment;

import java.util.ArrayList;

public class RecordsActivity extends CourseBaseActivity{
	
	
	private ViewPager vpr_records;
	private RecordsAdapter adapter;
	private TextView tvw_finished_task;
	private TextView tvw_history;
	private ImageView ivw_finished_task;
	private ImageView ivw_history;
	  
	private ArrayList<Fragment>  lstFragment;
	/**
	 * These indices must match the order in which initLayout adds fragments to lstFragment.
	 */
	private final int FINISH_TASK_INDEX = 0;
	private final int MY_HISTORY_INDEX = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.records_main);
		initTopLayout(48);
		getCenterTextVew().setText(getResources().getString(R.string.l_records));
		initLayout();
		initListener();
	}
	
	private void initLayout(){
		 tvw_finished_task = (TextView)findViewById(R.id.tvw_finished_task);
		 tvw_history = (TextView)findViewById(R.id.tvw_history);
		 ivw_finished_task = (ImageView)findViewById(R.id.ivw_finished_task);
		 ivw_history = (ImageView)findViewById(R.id.ivw_history);
		 vpr_records = (ViewPager)findViewById(R.id.vpr_records);
		 
		 // The adapter gets the fragment list after it is created and is attached to the pager
		 // last.
		 adapter = new RecordsAdapter(getSupportFragmentManager());
		 lstFragment = new ArrayList<Fragment>();
		 lstFragment.add(new MyFinishedTaskFragment());
		 lstFragment.add(new MYHistoryFragment());

		 
		 
		 adapter.setContent(lstFragment);
		 vpr_records.setAdapter(adapter);
		 
	}
	
	
	private void initListener(){
		// One listener serves both labels and tells them apart by view id.
		MyOnTouchListener onTouchlsnr= new MyOnTouchListener();
		tvw_history.setOnTouchListener(onTouchlsnr);
		tvw_finished_task.setOnTouchListener(onTouchlsnr);
		
		// Only onPageSelected does anything. It re-highlights the tab after a swipe or after
		// setCurrentItem changes the page.
		vpr_records.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

				
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageSelected(int arg0) {
				if(arg0==FINISH_TASK_INDEX){
					selectedFinishedTask();
				}else if(arg0==MY_HISTORY_INDEX){
					selectedHistory();
				}
			}
		});
	}
	
	private class MyOnTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View arg0, MotionEvent arg1) {
			// Runs for every touch event it receives, not only taps, and returns true to consume
			// each one.
			if(R.id.tvw_finished_task==arg0.getId()){
				vpr_records.setCurrentItem(FINISH_TASK_INDEX);
				selectedFinishedTask();
			}else if(R.id.tvw_history == arg0.getId()){
				vpr_records.setCurrentItem(MY_HISTORY_INDEX);
				selectedHistory();
			}			
			return true;
		}

	}
	
	/**
	 * 已完成作业，被选中
	 */
	private void selectedFinishedTask(){
		// Highlights the finished-task label and shows only its image; selectedHistory does the
		// same for the history tab.
		tvw_finished_task.setTextColor(getResources().getColor((R.color.theme_red)));
		tvw_history.setTextColor(getResources().getColor((R.color.holo_black)));
		ivw_history.setVisibility(View.GONE);
		ivw_finished_task.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 *　我的历史，被选中
	 */
	private void selectedHistory(){
		tvw_history.setTextColor(getResources().getColor((R.color.theme_red)));
		tvw_finished_task.setTextColor(getResources().getColor((R.color.holo_black)));
		ivw_finished_task.setVisibility(View.GONE);
		ivw_history.setVisibility(View.VISIBLE);
	}
}
