/*
 * Binds circle entries to list rows and handles the actions taken on them. getView reuses rows
 * through a ViewHolder and fills the icon, name and note. It then picks one of four layouts from
 * isAboutMe, isShare and isInvite: share checkboxes, my circles with an admin flag and
 * pending-request dot, invitations by status, or all circles with a join label. Tapping the label
 * calls quickJoin, which either asks FactionService to join or answer an invite and then updates
 * the entry through refreshJoinStatus, or opens FactionDetailActivity. In share mode, checkbox
 * changes keep selectedDatas, capped at 30 entries, in step with each entry's isChecked flag and
 * the activity's select-all box.
 */
package huawei.ilearning.apps.circle.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.course.PublicAdapter;
import com.huawei.it.ilearning.sales.customwidget.AsyImageView;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import huawei.ilearning.App;
import huawei.ilearning.apps.circle.CircleListActivity;
import huawei.ilearning.apps.circle.FactionDetailActivity;
import huawei.ilearning.apps.circle.service.FactionService;
import huawei.ilearning.apps.circle.service.entity.CircleListEntity;
import huawei.ilearning.apps.circle.utils.CirclePublicConst;
import huawei.ilearning.service.app.entity.ResultEntity;
import huawei.ilearning.service.app.entity.ResultType;
import huawei.ilearning.service.app.listener.EntityCallbackHandler;

import java.util.List;

/**
 * @描述：圈子列表adapter<br>
 */
public class CircleListAdapter extends PublicAdapter<CircleListEntity> implements CompoundButton.OnCheckedChangeListener {
	private int  isAboutMe;
	private int isShare;
	private boolean isInvite;
	/**
	 * Assigned only when isShare is 1, so the checkbox paths that use it rely on share mode. The
	 * caller's list is stored as is rather than copied.
	 */
	public List<CircleListEntity> selectedDatas;
	private static final int FACTION_ADMIN = 1;
	public String Admin_green = "#1aa000";
	public String Admin_grey = "#808080";
	/**
	 * Holds the holder of the row currently being bound. The layout helpers and setAdminFlag write
	 * through it, so they are only meaningful during getView.
	 */
	private ViewHolder holder;
	/**
	 * The constructor replaces 720 with the display width in pixels.
	 */
	private int screenWidth = 720;
	/**
	 * Refers to this adapter, so mAdapter.getItem is the same as getItem.
	 */
	private CircleListAdapter mAdapter = this;
	private Context context;
	public CircleListAdapter(Context context, List<CircleListEntity> data,int isAboutMe, int isShare, boolean  isInvite,List<CircleListEntity> selectedDatas) {
		super(context, data);
		this.isAboutMe = isAboutMe;
		this.isShare = isShare;
		this.isInvite = isInvite;
		DisplayMetrics dm2 = context.getResources().getDisplayMetrics();
		this.screenWidth = dm2.widthPixels;
		if(this.isShare==1){
			this.selectedDatas = selectedDatas;
		}
		this.context=context;
	}
	
	@Override
	public int getCount() {
		return datas.size();
	}
	
	@Override
	public CircleListEntity getItem(int position) {
		return datas.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			Class<ViewHolder> c =ViewHolder.class;
			convertView = inflater.inflate(R.layout.faction_list_item, null);
			holder = (ViewHolder)getViewHolder(this, c, convertView);
			// The icon becomes a square one seventh of the screen width. For example, a width of
			// 720 px gives 720/7 = 102 px by integer division.
			holder.faction_list_item_icon.getLayoutParams().height = screenWidth/7;
			holder.faction_list_item_icon.getLayoutParams().width = screenWidth/7;
			holder.faction_checkbox_item.setOnCheckedChangeListener(this);
			holder.faction_list_item_admin.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag holds the row's position and is rebound on every getView call, so a
					// recycled row acts on the entry it currently shows. -1 is the fallback for an
					// unparsable tag and is ignored.
					int pos = PublicUtil.parseInt(PublicUtil.getStringNotNull(v.getTag()), -1);
					if(pos!=-1){
						quickJoin(pos);
					}
				}
			});
			convertView.setTag(holder);
		}else holder = (ViewHolder) convertView.getTag();

		holder.faction_list_item_admin.setTag(position);

		CircleListEntity mF = getItem(position);
		// The right-hand area is made visible on every bind because the share and invite layouts
		// may have hidden it on a recycled row.
		holder.faction_list_right_lly.setVisibility(View.VISIBLE);
		holder.faction_list_item_icon.setDefaultImage(R.drawable.default_circle);
		holder.faction_list_item_icon.loadCircleImage(mF.imageId+"");
		
		holder.faction_list_item_name.setText(mF.name);
		holder.faction_list_item_note.setText(mF.note);
		
		// isAboutMe 1 gives the share layout if isShare is 1 and the my-circles layout otherwise.
		// Any other isAboutMe value gives the invite layout if isInvite is set and the all-circles
		// layout otherwise.
		if(isAboutMe==1){
			if(isShare==1){
				setShareLayout(mF);
			}else{
				setMyCircleLayout(mF);
			}
		}else{
			if(isInvite){
				setInviteLayout(mF);
			}else{
				setAllCircleLayout(mF);
			}
		}
		return convertView;
	}
	
	private void setShareLayout(CircleListEntity cle){
		holder.faction_list_item_remind.setVisibility(View.INVISIBLE);
		holder.faction_checkbox_item.setVisibility(View.VISIBLE);
		holder.faction_list_right_lly.setVisibility(View.GONE);
		holder.faction_checkbox_item.setTag(cle);
		// setChecked fires onCheckedChanged, which reads the entry from the tag, so the tag must
		// be set first.
		holder.faction_checkbox_item.setChecked(cle.isChecked);
	}
	private void setInviteLayout(CircleListEntity cle){
		holder.faction_list_item_note.setText(String.format(
			mContext.getResources().getString(R.string.l_faction_list_invite_default),
			cle.note,cle.name));
		holder.faction_list_item_remind.setVisibility(View.INVISIBLE);
		// inviteStatus 1 or 2 shows a grey agree label and 0 shows a green label. Statuses 3 and 4
		// hide the label and replace the note with the refused or agreed text, and any other value
		// shows a grey refuse label.
		if(cle.inviteStatus == 1 || cle.inviteStatus == 2){
			holder.faction_list_right_lly.setVisibility(View.VISIBLE);
			setAdminFlag(R.drawable.bg_faction_list_flag_no,R.string.l_faction_agree,Admin_grey);
		}else if(cle.inviteStatus == 0){
			holder.faction_list_right_lly.setVisibility(View.VISIBLE);
			setAdminFlag(R.drawable.bg_faction_list_flag,R.string.l_faction_nomember,Admin_green);
		}else if(cle.inviteStatus == 3){
			holder.faction_list_right_lly.setVisibility(View.GONE);
			holder.faction_list_item_note.setText(String.format(
				mContext.getResources().getString(R.string.l_faction_list_refuse_default),
				cle.note,cle.name));
		}else if(cle.inviteStatus == 4){
			holder.faction_list_right_lly.setVisibility(View.GONE);
			holder.faction_list_item_note.setText(String.format(
				mContext.getResources().getString(R.string.l_faction_list_agree_default),
				cle.note,cle.name));
		}else{
			holder.faction_list_right_lly.setVisibility(View.VISIBLE);
			setAdminFlag(R.drawable.bg_faction_list_flag_no,R.string.l_faction_refuse,Admin_grey);
		}
	}
	
	private void setMyCircleLayout(CircleListEntity cle){
		holder.faction_list_item_memberCount.setText(String.format(
				mContext.getString(R.string.l_faction_membernumber),cle.memberCount));
		// With isShowNum false, only the dot's visibility follows waitAppCount; no number is
		// written.
		setRemindstatus(holder.faction_list_item_remind, cle.waitAppCount,false);
		if(cle.isAdmin==1){
			holder.faction_list_item_admin.setVisibility(View.VISIBLE);
			setAdminFlag(R.drawable.bg_faction_list_flag,R.string.l_faction_admin,Admin_green);
			setRemindstatus(holder.faction_list_item_remind,cle.waitAppCount,false);
		}else{
			holder.faction_list_item_admin.setVisibility(View.INVISIBLE);
		}
	}
	private void setAllCircleLayout(CircleListEntity cle){
		holder.faction_list_item_memberCount.setText(String.format(
			mContext.getString(R.string.l_faction_membernumber),cle.memberCount));
		holder.faction_list_item_remind.setVisibility(View.INVISIBLE);
		// isAdmin is checked before status, so an admin entry shows the admin label whatever its
		// status. Only a status outside 1 and 2 gets the green join label.
		if(cle.isAdmin==1){
			setAdminFlag(R.drawable.bg_faction_list_flag_no,R.string.l_faction_admin,Admin_grey);
		}else if(cle.status==1){
			setAdminFlag(R.drawable.bg_faction_list_flag_no,R.string.l_faction_member,Admin_grey);
		}else if(cle.status==2){
			setAdminFlag(R.drawable.bg_faction_list_flag_no,R.string.l_faction_auditing,Admin_grey);
		}else{
			setAdminFlag(R.drawable.bg_faction_list_flag,R.string.l_faction_nomember,Admin_green);
		}
	}
	
	private void setAdminFlag(int backId,int textId,String color) {
		holder.faction_list_item_admin.setBackgroundResource(backId);
		// The label is wrapped in a font tag so Html.fromHtml renders it in the given hex color.
		String content="<font color='"+color+"'>"+mContext.getString(textId)+"</font>";
		holder.faction_list_item_admin.setText(Html.fromHtml(content));
	}
	
	@SuppressWarnings("deprecation")
	public void setCheckAll(boolean check,boolean isfromList){
		// Acts only when isfromList is false. It sets every entry's isChecked, then rebuilds
		// selectedDatas as either empty or all loaded entries.
		if(isfromList==false){
			for(int i=0;i<datas.size();i++){
				datas.get(i).isChecked= check;
			}
			selectedDatas.clear();
			if(check){
				selectedDatas.addAll(datas);
			}
			notifyDataSetChanged();
		}
	}
	
	@Override
	public void refresh(List<CircleListEntity> list) {
		if(isShare==1){
			for(CircleListEntity circleEntity : list){
				// contains relies on CircleListEntity.equals, so reloaded entries equal to a
				// selected one come back checked before the base class takes the new list.
				if(selectedDatas.contains(circleEntity)){
					circleEntity.isChecked= true;
				}
			}
		}
		super.refresh(list);
	}
	
	/**点击加入圈子*/
	public void quickJoin(final int position) {
		CircleListEntity mF = getItem(position);
		// When a service request is sent, the callback dismisses this dialog. When the detail
		// screen opens instead, it is dismissed at the end of this method; isShow tracks which
		// case applies.
		final Dialog waitDialog = PublicUtil.showWaitDialog(mContext);
		waitDialog.show();

		boolean isShow = true;
		EntityCallbackHandler callBackHandler = new EntityCallbackHandler() {
			@Override
			public void onComplete(ResultEntity re) {
				PublicUtil.dismissWaitDialog((Activity)mContext, waitDialog);
				if(re.flag==ResultType.SUCCESS.code){
					refreshJoinStatus(position);
				}else PublicUtil.squareToast(mContext,mContext.getResources().getString(R.string.l_time_out),null,Toast.LENGTH_SHORT).show();
			}
		};
		/** 邀请 */
		if(isInvite){
			// A pending invite, status 0, is answered through handleInvite; any other status opens
			// the detail screen with the whole entity.
			if(mF.inviteStatus==0){
				try {
					FactionService.handleInvite(mContext,callBackHandler,
							mF.circleId,mF.circleMemberId,mF.userId,mF.circleInviteId,mF.isAdminInvite,1,1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				isShow = false;
			}else{
				Intent intent  = new Intent(mContext, FactionDetailActivity.class);
				intent.putExtra("intent.extra.faction", mF);
				mContext.startActivity(intent);
			}
		}else{
			// Status 0 sends a join request with the circle's isPublic flag. Otherwise the detail
			// screen receives the circle id and the waiting-request count.
			if(mF.status==0){
				try {
					FactionService.joinFaction(mContext, 
						callBackHandler,mF.circleId,mF.isPublic,0,null,null,null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				isShow = false;
			}else{
				Intent intent  = new Intent(mContext, FactionDetailActivity.class);
				intent.putExtra("intent.extra.faction.id", mF.circleId);
				intent.putExtra("intent.extra.faction.auditing.num", mF.waitAppCount);
				mContext.startActivity(intent);
			}
		}
		if(isShow)PublicUtil.dismissWaitDialog((Activity)mContext, waitDialog);
		// Set on every call, whichever branch ran.
		CircleListActivity.isRefreshMyList = true;
	}
	
	public void setRemindInVisible(int position,boolean isHaveInvite) {
		if(isHaveInvite){
			// When isHaveInvite is true, the given position is one past the data index, so entry
			// position-1 is cleared.
			getItem(position-1).waitAppCount = 0;
		}else getItem(position).waitAppCount = 0;
		notifyDataSetChanged();
	}
	
	/**加入圈子 回调刷新数据状态 */
	public void refreshJoinStatus(int position) {
		
		CircleListEntity mF = getItem(position);
		// Only entries still at status 0 change. An answered invite becomes 1 and counts as joined
		// at once if isAdminInvite is 1; otherwise showJoinTips decides between member and
		// auditing.
		if(isInvite){
			if(mF.inviteStatus==0){
				mAdapter.getItem(position).inviteStatus = 1;
				if(mF.isAdminInvite==1){
					PublicUtil.showToast(mContext,mContext.getResources().getString(R.string.l_faction_join_success));
					CirclePublicConst.has_circle = 1;
				}else showJoinTips(position);
			}
		}else{
			if(mF.status==0)showJoinTips(position);
		}
		notifyDataSetChanged();
	}
	
	public void showJoinTips(int pos){
		// A public circle is joined at once: status becomes 1 and memberCount grows by one, so 24
		// becomes 25. A non-public circle becomes status 2 and awaits approval.
		if(mAdapter.getItem(pos).isPublic==1){
			mAdapter.getItem(pos).status = 1;
			mAdapter.getItem(pos).memberCount+=1;
			PublicUtil.showToast(mContext,mContext.getResources().getString(R.string.l_faction_join_success));
			CirclePublicConst.has_circle = 1;
		}else{
			mAdapter.getItem(pos).status = 2;
			PublicUtil.showToast(mContext,mContext.getResources().getString(R.string.l_faction_join_auditing));
		}
	}
	/**刷新消息状态*/
	public void setRemindstatus(TextView tv, int remindnum,boolean isShowNum) {
		// 0 hides the view and 1 to 10 show it. Anything else, including negatives, shows it too,
		// and "10+" is written when isShowNum is set, so 12 gives "10+".
		if(remindnum==0){
			tv.setVisibility(View.INVISIBLE);
		}else if(remindnum>0&&remindnum<=10){
			tv.setVisibility(View.VISIBLE);
			if(isShowNum)tv.setText(remindnum+"");
		}else{
			tv.setVisibility(View.VISIBLE);
			if(isShowNum)tv.setText("10+");
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		CircleListEntity current = (CircleListEntity)buttonView.getTag();
		CheckBox faction_checkbox_all=null;
		// The select-all box is only reached when the adapter's context is a CircleListActivity;
		// otherwise it stays null and is left untouched.
		if(context instanceof CircleListActivity)
			faction_checkbox_all= ((CircleListActivity)context).faction_checkbox_all;
		if(current!=null){
			if(isChecked){
				if(!selectedDatas.contains(current)){
					// Adding is refused once 30 entries are selected. setChecked(false) re-enters
					// this method with isChecked false, which clears the entry's flag, and the
					// return skips the rest of this call.
					if(selectedDatas.size()>=30){
						App.showToast(R.string.l_no_more_than_30);
						buttonView.setChecked(false);
						return;
					}else{
						selectedDatas.add(current);
						// Once the selection covers every loaded entry, the select-all box is
						// tagged "true" and checked.
						if(datas.size()==selectedDatas.size()&&faction_checkbox_all!=null){
							faction_checkbox_all.setTag("true");
							faction_checkbox_all.setChecked(true);
						}
					}
				}
			}else{
				// The size comparison happens before removal, so if every entry was selected,
				// unchecking one also unchecks select-all.
				if(datas.size()==selectedDatas.size()&&faction_checkbox_all!=null){
					faction_checkbox_all.setTag("true");
					faction_checkbox_all.setChecked(false);
				}
				selectedDatas.remove(current);
			}
			// The entry's own flag keeps the box state for when its row is bound again.
			current.isChecked = isChecked;
			updateNotNotity(current);
		}
	}
	
	class ViewHolder{
		public AsyImageView faction_list_item_icon;
		public TextView faction_list_item_name;
		public TextView faction_list_item_admin;
		public TextView faction_list_item_remind;
		public TextView faction_list_item_memberCount;
		public CheckBox faction_checkbox_item;
		public TextView faction_list_item_note;
		public LinearLayout faction_list_right_lly;
	}
}
