/*
 * Adapter that shows a single voting result row: an average score, a progress bar measured against
 * a scale, and a button that opens a rating dialog. The constructor builds the dialog once.
 * Tapping btn_submit shows it, the dialog's rating bar enables the submit area only for a nonzero
 * rating, and submit sends that rating for datas.get(0) through IStoreBiz. The adapter is also the
 * query listener; its callbacks act only on QUERY_FLAG_SUBMIT_RATING, show toasts, mark the row as
 * rated on success or on flag -2, and onFinish closes the wait dialog. The holder field is shared
 * between getView and the helpers it calls.
 */
package com.huawei.it.ilearning.sales.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.course.PublicAdapter;
import com.huawei.it.ilearning.sales.biz.IStoreBiz;
import com.huawei.it.ilearning.sales.biz.impl.IStoreBizImpl;
import com.huawei.it.ilearning.sales.biz.vo.ret.Entity;
import com.huawei.it.ilearning.sales.biz.vo.ret.VotingResVO;
import com.huawei.it.ilearning.sales.customwidget.RatingBarEx;
import com.huawei.it.ilearning.sales.util.BitmapUtil;
import com.huawei.it.ilearning.sales.util.HttpProvider;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import java.util.ArrayList;
import java.util.List;

public class RatingAdapter  extends PublicAdapter<VotingResVO> implements View.OnClickListener, HttpProvider.QueryListener{
    
    /**
     * Holds the holder of the row most recently bound; setRattingState and the progress call write
     * into it, so they must run right after getView assigns it.
     */
    ViewHolder holder = null;
    
    /**
     * Length of the progress label slide, in milliseconds.
     */
    private  static long ANIMATION_DELAY_TIME = 50;
    
    private Dialog commentDialog;
    
    private  Dialog waitDialog;
    
    private RatingBarEx ratingBar;
    
    private TextView tv_score_dialog;
    
    private RelativeLayout rl_submit;
    
    private OnRatingSuccessListener onRatingSuccessListener;
    
    /**
     * Tag passed with the request so the callbacks can tell its results apart from other queries.
     */
    private static final int QUERY_FLAG_SUBMIT_RATING = 291;
    
    public RatingAdapter(Context context, List<VotingResVO> data) 
    {
        super(context, data);
        initCommentDialog();
    }


    @Override
    public int getCount()
    {
        return null == datas ? 0 : datas.size();
    }

    @Override
    public VotingResVO getItem(int position)
    {
        return null == datas ? null : datas.get(position);
    }

    /**
     * Leaves exactly one item, which is the shape submitRating and the callbacks expect, since
     * they read index 0.
     */
    public void refreshDate(VotingResVO d){
        if (null == datas) {
        	datas = new ArrayList<VotingResVO>();
		} else {
			datas.clear();
		}
    	
    	datas.add(d);
        notifyDataSetChanged();
    }
    
    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @SuppressLint("InflateParams")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
        if (convertView == null) 
        {
            // The inflated view is assigned to convertView inside the argument list, so it is
            // already set when setTag runs on the next line.
            holder = (ViewHolder) getViewHolder(
                    this,
                    ViewHolder.class,
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_rating, null));
            convertView.setTag(holder);
            holder.btn_submit.setBackgroundResource(R.drawable.btn_rating_normal1);
            // The adapter handles the tap itself; onClick tells it apart from the dialog's submit
            // area by view id.
            holder.btn_submit.setOnClickListener(this);
        }
        else 
        {
            holder = (ViewHolder) convertView.getTag();
        }
        
        VotingResVO votingResVO = getItem(position);
        float rating = 0.0f;
        // A null or empty rating counts as 0; non-numeric text would make parseFloat throw
        // NumberFormatException.
        if (TextUtils.isEmpty(votingResVO.rating)) {
        	rating = 0.0f;
		} else {
			rating = Float.parseFloat(votingResVO.rating);
		}
        
        String score = "0.00";
        if (votingResVO.ratingCount == 0) {
        	 score = "0.00";
		} else {
			// rating is a total divided by the count: a rating of "13" with a count of 4 gives
			// "3.25". The format uses the default locale, so the decimal separator can differ.
			score = String.format("%.2f", rating / votingResVO.ratingCount);
		}
        
        // For a nonzero votingType, the score stays hidden as 0.00 until enough ratings arrive:
        // with gradeNumber 5 and ratingCount 3 the row shows "0.00".
        if (votingResVO.votingType != 0 && votingResVO.ratingCount < votingResVO.gradeNumber) {
        	 holder.tv_score.setText("0.00");
		} else {
			 holder.tv_score.setText(score);
		}
        
        // A ratingFlag of null or "0" means not yet rated, so the button stays usable.
        setRattingState(votingResVO.ratingFlag);
        
        if (votingResVO.scale != 0) {
        	// Float math avoids integer truncation, and a scale of 0 skips this block instead of
        	// dividing by zero: 7 ratings on a scale of 20 gives 35, and 30 on a scale of 20 gives
        	// 150, which is capped to 100.
        	int progress = Math.round((votingResVO.ratingCount * 100f) / votingResVO.scale);
    		progress = progress > 100 ? 100 : progress;
    		setProgress(holder.tv_progress, holder.progressBar, progress);
		}
        
        return convertView;
    }
    
    /**
     * 设置评分状态
     */
    private void setRattingState(String ratting){
    	if (null == ratting || "0".equals(ratting)) {
    		holder.btn_submit.setBackgroundResource(R.drawable.btn_rating_normal1);
    		holder. btn_submit.setClickable(true);
		} else {
			holder.btn_submit.setBackgroundResource(R.drawable.btn_rating_rated);
			holder. btn_submit.setClickable(false);
		}
    	notifyDataSetChanged();
    }
    
    /**
     * 设置进度条
     */
    private synchronized void setProgress(TextView tv_progress, ProgressBar progressBar, int progress) {
		
		// Animation runs only when the value changes, so redrawing with the same progress does not
		// restart the slide.
		if (progressBar.getProgress() != progress) {
			int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
			// One percent of travel is the usable width divided by 100: with a 1080 px screen and
			// 60dp worth 180 px, that is 9 px, so 35% slides the label 315 px.
			float moveWidth = (screenWidth - BitmapUtil.dip2px(mContext, 60)) / 100;
			TranslateAnimation anim = new TranslateAnimation(0f, progress * moveWidth, 0f, 0f);
			// fillAfter keeps the label at its end position after the animation finishes.
			anim.setFillAfter(true);
			anim.setDuration(ANIMATION_DELAY_TIME);
			tv_progress.startAnimation(anim);
			tv_progress.setText(progress + "%");
			progressBar.setProgress(progress);
		}
	}
    
    /**
     * 初始化评分dialog
     */
    @SuppressLint("InflateParams")
	private void initCommentDialog(){
        commentDialog = new Dialog(mContext,R.style.dialog);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
        		ViewGroup.LayoutParams.MATCH_PARENT, 
        		ViewGroup.LayoutParams.MATCH_PARENT);
        // The dialog takes 80% of the screen width; the height stays at match_parent.
        lp.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.8);
        View dView = LayoutInflater.from(mContext).inflate(R.layout.dialog_rating, null);
        ratingBar = (RatingBarEx) dView.findViewById(R.id.ratingBar);
        // Starting at 0 means setRatingBarClickable below disables submit until the user picks a
        // rating.
        ratingBar.setRating(0);
        tv_score_dialog = (TextView) dView.findViewById(R.id.tv_score_dialog);
        tv_score_dialog.setText("0");
		rl_submit = (RelativeLayout) dView.findViewById(R.id.rl_submit);
		// This green is replaced at once by setRatingBarClickable, which sets grey while the
		// rating is 0.
		rl_submit.setBackgroundColor(Color.parseColor("#09BE82"));
		rl_submit.setOnClickListener(this);
		setRatingBarClickable();
		((TextView) dView.findViewById(R.id.tv_rating_desc)).setText(mContext.getString(R.string.l_rating_desc_2));
		commentDialog.setContentView(dView, lp);
		
		// Each rating change re-checks whether submit can be pressed and updates the shown score.
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				setRatingBarClickable();
			}
		});
    }
    
    /**
     * 设置提交是否可点击
     */
    private void setRatingBarClickable(){
    	// The shown value is truncated to whole stars, the same truncation submitRating applies to
    	// the value it sends.
    	int rating = (int) ratingBar.getRating();
    	if (ratingBar.getRating() == 0) {
    		rl_submit.setClickable(false);
    		rl_submit.setBackgroundColor(Color.parseColor("#ABABAB"));
		} else {
			rl_submit.setClickable(true);
			rl_submit.setBackgroundColor(Color.parseColor("#09BE82"));
		}
    	tv_score_dialog.setText(rating + "");
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_submit://提交评分
			submitRating();
			break;
		case R.id.btn_submit://弹出评分框
			commentDialog.show();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 提交评分
	 */
	private void submitRating() {
		// The wait dialog opens before the request is sent and is closed only in onFinish.
		waitDialog = PublicUtil.showWaitDialog(mContext);
		waitDialog.show();
		commentDialog.dismiss();
		// Only the first item is rated, which matches the single-item list that refreshDate
		// builds.
		VotingResVO votingResVO = datas.get(0);
		IStoreBiz biz = new IStoreBizImpl(mContext);
		// The rating is sent as a whole-number string, so a bar value of 4.0 becomes "4".
		biz.voting(
				votingResVO.votingId, 
				votingResVO.votingLogId, 
				"",
				(int) ratingBar.getRating() + "", 
				votingResVO.ruleVoting, 
				votingResVO.ruleDelayPeriod, 
				this, QUERY_FLAG_SUBMIT_RATING);
	}
	
	@Override
	public void onSucceed(String jsonResult, int queryFlag) {
	}

	@Override
	public void onSucceed(Entity<?> data, int queryFlag) {
		if (queryFlag == QUERY_FLAG_SUBMIT_RATING) {
			PublicUtil.showToast(mContext, mContext.getString(R.string.l_rating_success));
			if (onRatingSuccessListener != null) {
				onRatingSuccessListener.onRatingSuccess();
			}
			// Marking the item as rated makes the next getView show the rated drawable and disable
			// the button.
			datas.get(0).ratingFlag = "1";
			notifyDataSetChanged();
		}
	}
	
	public static interface OnRatingSuccessListener{
		void onRatingSuccess();
	}
	
	public void setOnRatingSuccessListener(OnRatingSuccessListener l){
		this.onRatingSuccessListener = l;
	}


	@Override
	public void onFailure(int flag, String flagMsg, int queryFlag) {
		if (queryFlag == QUERY_FLAG_SUBMIT_RATING) {
			// Flag -2 is handled as an already-rated vote: the item is marked rated as on success,
			// but the success listener is not called.
			if (flag == -2) {
				PublicUtil.showToast(mContext, mContext.getString(R.string.l_rating_repeat));
				datas.get(0).ratingFlag = "1";
				notifyDataSetChanged();
			} else {
				PublicUtil.showToast(mContext, mContext.getString(R.string.l_rating_failure));
			}
		}
	}


	@Override
	public void onNoNetWork(int queryFlag) {
		if (queryFlag == QUERY_FLAG_SUBMIT_RATING) {
			PublicUtil.showToast(mContext, mContext.getString(R.string.l_rating_failure));
		}
		
	}


	@Override
	public void onNetTimeout(int queryFlag) {
		if (queryFlag == QUERY_FLAG_SUBMIT_RATING) {
			PublicUtil.showToast(mContext, mContext.getString(R.string.l_rating_failure));
		}
		
	}


	@Override
	public void onFinish(int queryFlag) {
		if (queryFlag == QUERY_FLAG_SUBMIT_RATING) {
			// The context is cast to Activity here, so the adapter must be built with an Activity
			// context.
			PublicUtil.dismissWaitDialog((Activity) mContext, waitDialog);
		}
		
	}
    
	/**
	 * Views of the single row: a progress bar with a sliding percent label, the score text and the
	 * rate button.
	 */
	class ViewHolder {
		ProgressBar progressBar;
		TextView tv_progress;
		TextView tv_score;
		Button btn_submit;
	}

}
