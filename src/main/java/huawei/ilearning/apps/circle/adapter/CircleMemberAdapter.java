/*
 * Binds a list of circle members, interleaved with alphabetic index headers, to two row layouts
 * chosen by whether an entry's mIndex is empty. In checkbox mode it keeps the chosen members in
 * selectedMem, capped at 30, and keeps the hosting CircleMemberActivity's select-all box in step
 * through onCheckedChanged and setCheckAll. Otherwise an administrator's rows carry add and delete
 * buttons. A click goes through OperationClickLisenter to manageCircleMember, which shows the wait
 * dialog and calls CircleService on a worker thread, and callbackHandler then reloads the whole
 * member list into the caller's handler. In search mode, matches of key are drawn in red.
 */
package huawei.ilearning.apps.circle.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.it.ilearning.engine.util.LogUtils;
import com.huawei.it.ilearning.engine.util.ThreadUtils;
import com.huawei.it.ilearning.engine.view.IOCUtils;
import com.huawei.it.ilearning.engine.view.annotation.ViewInject;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.course.PublicAdapter;
import com.huawei.it.ilearning.sales.biz.vo.Session;
import com.huawei.it.ilearning.sales.customwidget.AsyImageView;
import com.huawei.it.ilearning.sales.util.BitmapUtil;
import com.huawei.it.ilearning.sales.util.LanguageInfo;
import com.huawei.it.ilearning.sales.util.LogUtil;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import huawei.ilearning.App;
import huawei.ilearning.apps.circle.CircleMemberActivity;
import huawei.ilearning.apps.circle.service.CircleService;
import huawei.ilearning.apps.circle.service.entity.CircleMember;
import huawei.ilearning.service.app.entity.ResultEntity;
import huawei.ilearning.service.app.listener.EntityCallbackHandlerExtra;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子成员列表 适配器
 */
public class CircleMemberAdapter extends PublicAdapter<CircleMember> implements CompoundButton.OnCheckedChangeListener {
    /**
     * Caller's handler; after a successful add or delete, the reloaded member list is delivered to
     * it.
     */
    private EntityCallbackHandlerExtra mCallbackHandler;
    /**
     * In invite mode, names and deptName are shown as stored. Members whose status is not 0 get
     * the iv_undo mark instead of a checkbox and are left out of select-all.
     */
    private boolean isInvite; // 是否来自邀请成员界面
    private int circleId;
    /**
     * Default only; both constructors overwrite it with their argument.
     */
    private boolean isAdminstrator = true;
    private boolean isSearch = false;
    /**
     * setSearchText upper-cases this field in place, so after the first highlighted row it holds
     * the upper-case form.
     */
    private String key;
    /**
     * Created only by the constructor that takes isNeedShowCheckBox, and only when that flag is
     * true; setSelectedMemNull and setCheckAll(..., false) need it to exist.
     */
    public ArrayList<CircleMember> selectedMem;
    private boolean isDeleteBtnVisiable;
    private boolean isNeedShowCheckBox;

    /**
     * Empties the selection without touching each member's isChecked, which getView still uses for
     * the box state.
     */
    public void setSelectedMemNull(){
    	selectedMem.clear();
    }
    private Context context;

    public void setIsInvite(boolean isInvite) {
        this.isInvite = isInvite;
    }

    /**
     * Builds the confirm dialog and the wait dialog once; every row and every request reuses these
     * two instances.
     */
    public CircleMemberAdapter(Context context, List<CircleMember> data,
        EntityCallbackHandlerExtra mCallbackHandler, int circleId, boolean isAdminstrator) {
        super(context, data);
        this.mCallbackHandler = mCallbackHandler;
        this.circleId = circleId;
        this.isAdminstrator = isAdminstrator;
        this.context = context;
        initDialog();
        waitDialg = PublicUtil.showWaitDialog(mContext);
    }

    /**
     * Chains to the first constructor, then, in checkbox mode, starts selectedMem with each entry
     * of data whose mIndex is non-null.
     */
    public CircleMemberAdapter(Context context, List<CircleMember> data,
            EntityCallbackHandlerExtra mCallbackHandler, int circleId, boolean isAdminstrator, boolean isNeedShowCheckBox) {
            this(context, data, mCallbackHandler, circleId, isAdminstrator);
            this.isNeedShowCheckBox = isNeedShowCheckBox;
            if(isNeedShowCheckBox){
            	selectedMem = new ArrayList<CircleMember>();
            	for(CircleMember cm : data){
            		if(cm.mIndex != null){
            			selectedMem.add(cm);
            		}
            	}
            }
        }

    private Dialog dialog;

    /**
     * Only the cancel button is wired here; the OK button's listener is set anew each time a
     * delete click opens the dialog. The size is four fifths of the screen width by 158 dp, e.g.
     * 1080 px wide gives 864 px.
     */
    private void initDialog() {
        dialog = new Dialog(mContext, R.style.dialog);
        View v = inflater.inflate(R.layout.custom_dialog, null);
        TextView tvw_message = (TextView) v.findViewById(R.id.tvw_message);
        Button btn_negative = (Button) v.findViewById(R.id.btn_negative);
        Button btn_positive = (Button) v.findViewById(R.id.btn_positive);
        TextView tvw_title = (TextView) v.findViewById(R.id.tvw_title);

        tvw_title.setText(mContext.getString(R.string.l_ensure_info));
        tvw_message.setText(mContext.getString(R.string.l_ensure_message));

        btn_negative.setVisibility(View.VISIBLE);
        btn_positive.setVisibility(View.VISIBLE);
        tvw_title.setVisibility(View.VISIBLE);
        tvw_message.setVisibility(View.VISIBLE);

        int widthPixels = mContext.getResources().getDisplayMetrics().widthPixels;
        int width = widthPixels * 4 / 5;
        int height = BitmapUtil.dip2px(mContext, 158);
        // 取消按钮
        btn_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_positive.setText(mContext.getString(R.string.l_ok));
        btn_negative.setText(mContext.getString(R.string.l_cancel));
        // Set Memu View
        dialog.setContentView(v, new ViewGroup.LayoutParams(width, height));
    }

    /**
     * 设置搜索字段 、 是否正在搜索中
     * 
     * @param isSearch
     * @param key
     */
    public void setSearchInfo(boolean isSearch, String key) {
        // Takes effect on the next getView; nothing here asks the list to redraw.
        this.isSearch = isSearch;
        this.key = key;
    }

    /**
     * 设置是否管理员
     *
     * @param isAdminstrator
     */
    public void setAdminstrator(boolean isAdminstrator) {
        this.isAdminstrator = isAdminstrator;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public CircleMember getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
            return position;
    }

    private static final int TYPE_INDEX = 0;
    private static final int TYPE_ITEM = 1;
    private static final int[] types = new int[] { TYPE_INDEX, TYPE_ITEM };

    @Override
    public int getItemViewType(int position) {
        // A null or empty mIndex marks a member row; any text marks an index header, e.g. mIndex
        // "A" gives TYPE_INDEX.
        return TextUtils.isEmpty(datas.get(position).mIndex) ? TYPE_ITEM : TYPE_INDEX;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types make the list hand a recycled view back only to rows of the same layout,
        // which keeps the tag casts in getView valid.
        return types.length;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // 圈子成员Item
        ViewHolder viewHolder = null;
        // 索引Header，如A-C之类
        ViewHolder4Index viewHolder4Index = null;
        final CircleMember member = getItem(position);
        if (convertView == null) {
            if (type == TYPE_INDEX) {
                convertView = inflater.inflate(R.layout.item_circle_member_index, null);
                viewHolder4Index = new ViewHolder4Index(convertView);
                convertView.setTag(viewHolder4Index);
            } else {
                convertView = inflater.inflate(R.layout.item_circle_member, null);
                viewHolder = new ViewHolder(convertView);
                if(isNeedShowCheckBox){
                	// The listener is attached once at inflation; isNeedShowCheckBox does not
                	// change after construction, so every recycled member row keeps it.
                	viewHolder.cb_member.setOnCheckedChangeListener(this);
                }
                convertView.setTag(viewHolder);
            }
        } else if (type == TYPE_INDEX) {
            viewHolder4Index = (ViewHolder4Index) convertView.getTag();
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (type == TYPE_INDEX) {
            viewHolder4Index.tv_index.setText(member.mIndex);
        } else {
 
            String userName = member.userName;
            if (!isInvite) {
            	// Only the displayed name drops the trailing space-separated word; the stored
            	// model keeps the full name, so "A B C" is always shown as "A B".
            	userName = changeUserName(member.userName);
                // Outside invite mode, followingUserAccount is overwritten on the model with
                // userW3AccountCN, so in this mode the head image loads by that account.
                member.followingUserAccount = member.userW3AccountCN;
            }

            viewHolder.iv.loadHeadImage(member.followingUserAccount);
            // Invite mode uses deptName; otherwise CURRENT_LANGUAGE_INDEX 0 picks deptNameEN and
            // any other value picks deptNameCN.
            String deptName = isInvite ? member.deptName:(LanguageInfo.CURRENT_LANGUAGE_INDEX == 0 ? member.deptNameEN : member.deptNameCN);

            if (isSearch) {
                // setSearchText leaves a TextView unchanged when its text or the key is null.
                setSearchText(viewHolder.tv_dept, deptName);
                setSearchText(viewHolder.tv_name, userName);
                setSearchText(viewHolder.tv_number, member.empNum);
            } else {
                viewHolder.tv_dept.setText(deptName);
                viewHolder.tv_name.setText(userName);
                viewHolder.tv_number.setText(member.empNum);
            }

            if(isNeedShowCheckBox){
            	 // The tag must be set before setChecked. If the recycled box's state differs,
            	 // setChecked fires onCheckedChanged, which reads the member from this tag and
            	 // updates selectedMem and the select-all box.
            	 viewHolder.cb_member.setTag(member);
            	if(isInvite){
                	// In invite mode only status 0 is selectable; other members show iv_undo and
                	// hide the box.
                	if(member.status == 0){
                		viewHolder.cb_member.setVisibility(View.VISIBLE);
                    	viewHolder.iv_undo.setVisibility(View.GONE);
                	}else{
                		viewHolder.cb_member.setVisibility(View.GONE);
                    	viewHolder.iv_undo.setVisibility(View.VISIBLE);
                	}
                }else{
                	viewHolder.cb_member.setVisibility(View.VISIBLE);
                }
            	viewHolder.cb_member.setChecked(member.isChecked);
            }else{
            	// The delete button's visibility follows setDeleteBtnVisiable for every row, but
            	// only the administrator branch below gives it a click handler.
            	viewHolder.tv_operation_delete.setVisibility(isDeleteBtnVisiable ? View.VISIBLE : View.GONE);
                if (isAdminstrator && !isInvite) {
                	boolean isAdminSelf = false;
                    if (userName != null) {
                        // Compares userName as displayed (outside invite mode, with its last
                        // space-separated word removed) against the session user's account.
                        isAdminSelf = userName.equals(Session.getSession().getUserInfo().getW3HuaweiAccount());
                    }
                    // 管理员给自己的操作
                    if (isAdminSelf) {
                        // The administrator's own row gets no add button; its delete handler only
                        // shows a toast, since OperationClickLisenter checks isAdminSelf first.
                        viewHolder.tv_operation_add.setVisibility(View.GONE);
                        viewHolder.tv_operation_delete.setOnClickListener(new OperationClickLisenter(position,
                            MANAGE_DELETE,isAdminSelf));
                    } else if (member.status == 0) {
                        // Status 0 rows get both add (MANAGE_ADD) and a delete using
                        // MANAGE_PROPOSER_DELETE, which runs without the confirm dialog; other
                        // rows get MANAGE_DELETE, which asks first.
                        viewHolder.tv_operation_add.setVisibility(View.VISIBLE);
                        // 管理员给普通成员的操作
                        viewHolder.tv_operation_add.setOnClickListener(new OperationClickLisenter(position, MANAGE_ADD,isAdminSelf));
                        viewHolder.tv_operation_delete.setOnClickListener(new OperationClickLisenter(position,
                                MANAGE_PROPOSER_DELETE,isAdminSelf));
                    } else {
                        viewHolder.tv_operation_add.setVisibility(View.GONE);
                        viewHolder.tv_operation_delete.setOnClickListener(new OperationClickLisenter(position,
                            MANAGE_DELETE,isAdminSelf));
                    }
                } else {
                    // Non-administrators, and every row in invite mode, get the add button hidden.
                    viewHolder.tv_operation_add.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    /**
     * Cuts at the last space: "ab cd ef" becomes "ab cd" and "abc " becomes "abc"; null, or a name
     * with no space, comes back unchanged.
     */
    private String changeUserName(String userName){
        if (userName != null && userName.contains(" ")){
            int index = userName.lastIndexOf(" ");
            return userName.substring(0,index);
        }
    	return userName;
    }
    /**
     * 全选功能
     * @param isChecked
     * @param isfromList 是否是从在getview中调用的该方法设置选中状态，true:是，false:否
     */
    public void setCheckAll(boolean isChecked, boolean isfromList){
    	// Called with isfromList true, it does nothing. Otherwise it rebuilds selectedMem from
    	// scratch: invite mode toggles only non-header rows with status 0, and other modes only
    	// rows whose status is not 0; rows it does not toggle keep their own isChecked.
    	if(!isfromList){
    		selectedMem.clear();
    		boolean full = false;
    		for (int i = 0; i < datas.size(); i++) {
    			CircleMember circleMember = datas.get(i);
    			if(isInvite){
    				if(circleMember.mIndex == null && circleMember.status == 0){
    					circleMember.isChecked = isChecked;
    				}
    			}else{
    				if(circleMember.status != 0){
    					circleMember.isChecked = isChecked;
    				}
    			}
    			// Every checked row is selected, up to the 30 that onCheckedChanged allows; a row
    			// past them is unchecked.
    			if(circleMember.isChecked){
    				// E.g. 35 eligible rows with select-all on: the first 30 in list order are
    				// kept, the last 5 are unchecked, and one toast is shown after the loop.
    				if(selectedMem.size() < 30){
    					selectedMem.add(circleMember);
    				}else{
    					circleMember.isChecked = false;
    					full = true;
    				}
    			}
			}
    		if(full){
    			App.showToast(R.string.l_no_more_than_30);
    		}
    		// Redraws so each row's checkbox picks up the new isChecked values.
    		notifyDataSetChanged();
    	}
    }

    /**
     * 搜索字段高亮
     * 
     * @param tv
     * @param text
     */
    private void setSearchText(TextView tv, String text) {
        // Matching ignores case by upper-casing both strings. Each search resumes at the previous
        // match's end, so matches never overlap: key "an" in "Banana" marks 1-3 and 3-5.
        if (text != null && key != null) {
            key = key.toUpperCase();
            SpannableString sp = new SpannableString(text);
            SparseIntArray searchKeyValue = new SparseIntArray();
            String s = text.toUpperCase();

            int end = 0;
            while (true) {
                int start = s.indexOf(key, end);
                if (start == -1) {
                    break;
                }
                end = start + key.length();
                // Keyed by match start with the end as value; keyAt then walks the starts in
                // ascending order.
                searchKeyValue.put(start, end);
            }

            for (int i = 0; i < searchKeyValue.size(); i++) {
                int start = searchKeyValue.keyAt(i);
                int end1 = searchKeyValue.get(start);
                sp.setSpan(new ForegroundColorSpan(Color.RED), start, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tv.setText(sp);
        }
    }

    /**
     * Operation codes, sent to CircleService.manageCircle both as an int and as their decimal
     * string, e.g. MANAGE_ADD as 1 and "1".
     */
    private static final int MANAGE_DELETE = 2;
    private static final int MANAGE_ADD = 1;
    private static final int MANAGE_PROPOSER_DELETE = 0;
    /**
     * Shown when a request starts and dismissed in callbackHandler.onFinish.
     */
    private Dialog waitDialg;

    /**
     * 管理员对成员管理
     * 
     * @param position
     * @param operation
     */
    private void manageCircleMember(final int position, final int operation) {
        // The position is resolved to a member on the worker thread when the task runs, not when
        // the button was bound.
        waitDialg.show();
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    CircleMember circleM = getItem(position);
                    CircleService.manageCircle(mContext, callbackHandler, position, operation,
                        circleM.circleMemberId, circleM.circleId, circleM.userId, operation + "");
                } catch (Exception e) {
                    LogUtils.e(e.getMessage());
                }
            }
        });
    }

    /**
     * One instance per bound button holds the row's position and operation, and whether the row is
     * the administrator; the clicked view's id picks the branch.
     */
    private class OperationClickLisenter implements View.OnClickListener {
        // 1:add 0:delete 2：从某人中删除
        private int operation;
        private int position;
        private boolean isAdminSelf;

        public OperationClickLisenter(int position, int operation, boolean isAdminSelf) {
            this.position = position;
            this.operation = operation;
            this.isAdminSelf = isAdminSelf;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_operation_delete:
                    LogUtil.d("delete=" + this.position + "--" + getItem(this.position));
                    // On the administrator's own row, only a toast is shown and nothing is sent.
                    if (isAdminSelf) {
                        Toast.makeText(mContext, R.string.l_admin_cannot_delete_self, Toast.LENGTH_SHORT).show();
                    } else {
                        if (operation == MANAGE_DELETE) {
                            // Delete needs confirmation; the shared dialog's OK listener is
                            // replaced on every show, so it acts on the row clicked last.
                            dialog.show();
                            // 弹出框的确定按钮
                            View btn_positive = dialog.findViewById(R.id.btn_positive);
                            btn_positive.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    manageCircleMember(position, operation);
                                }
                            });
                        } else {
                            // MANAGE_PROPOSER_DELETE goes out at once, without the dialog.
                            manageCircleMember(position, operation);
                        }
                    }
                    break;
                case R.id.tv_operation_add:
                    LogUtil.d("add=" + this.position + "--" + getItem(this.position));
                    manageCircleMember(this.position, this.operation);
                // The add case falls through here, which only breaks.
                default:
                    break;
            }
        }
    }

    class ViewHolder {
        @ViewInject(R.id.iv)
        AsyImageView iv;
        @ViewInject(R.id.tv_dept)
        TextView tv_dept;
        @ViewInject(R.id.tv_name)
        TextView tv_name;
        @ViewInject(R.id.tv_operation_add)
        Button tv_operation_add;
        @ViewInject(R.id.tv_operation_delete)
        Button tv_operation_delete;
        @ViewInject(R.id.tv_number)
        TextView tv_number;
        @ViewInject(R.id.cb_member_item)
        CheckBox cb_member;
        @ViewInject(R.id.iv_undo)
        CheckBox iv_undo;

        public ViewHolder(View v) {
            IOCUtils.inject(this, v);
        }
    }

    class ViewHolder4Index {
        @ViewInject(R.id.tv_index)
        TextView tv_index;

        public ViewHolder4Index(View v) {
            IOCUtils.inject(this, v);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    	// The member comes from the checkbox tag set in getView; a box with no tag is ignored.
    	CircleMember cm = (CircleMember) buttonView.getTag();
    	CheckBox cb_member_all = null;
    	if(context instanceof CircleMemberActivity){
    		cb_member_all = ((CircleMemberActivity) context).cb_check_all;
    	}
    	if(cm != null){
    		if(isChecked){
        		if(selectedMem != null && !selectedMem.contains(cm)){
        			// The 31st pick is refused. Resetting the box re-enters this listener with
        			// false, which clears the member's isChecked, and the return skips the code
        			// below.
        			if(selectedMem.size() >= 30){
        				App.showToast(R.string.l_no_more_than_30);
        				buttonView.setChecked(false);
        				return;
        			}else{
        				selectedMem.add(cm);
        				// All selectable rows are chosen when the list size equals the undo rows
        				// plus the chosen ones plus the headers. E.g. 12 entries with 2 headers
        				// and 1 undo row reach it at 9 chosen, and the activity's select-all box
        				// is then checked.
        				if(datas.size() == undoImageCount + selectedMem.size() + indexCount && cb_member_all != null){
        	    			cb_member_all.setTag("true");
        					cb_member_all.setChecked(true);
        	    		}
        			}
        		}
        	}else{
        		if(!isInvite || cm.status == 0){
        			// Tested before the removal, so it catches a list that was full and is about
        			// to lose one, and clears the select-all box.
        			if(datas.size() == undoImageCount + selectedMem.size() + indexCount && cb_member_all != null){
            			cb_member_all.setTag("true");
        				cb_member_all.setChecked(false);
            		}
            		selectedMem.remove(cm);
        		}
        	}
    		// Written on every path except the refused 31st pick, so the model matches the box
    		// when the row is redrawn.
    		cm.isChecked = isChecked;
    		updateNotNotity(cm);
    	}
    }

    /**
     * Counted by setDatas, which adds to them, and read by onCheckedChanged to tell when every
     * selectable row is chosen.
     */
    private int undoImageCount;
    private int indexCount;
    public void setDatas(List<CircleMember> datas) {
		// isInvite must be set before this call, because it decides which members are unchecked
		// and counted as undo rows; the list is not redrawn here.
		if(datas != null){
			for(CircleMember cm : datas){
				if(isInvite && cm.status != 0){
					cm.isChecked = false;
					undoImageCount++;
				}
				if(cm.mIndex != null){
					indexCount++;
				}
			}
		}
		this.datas = datas;
    }
    
    /**
     * 设置删除按钮是否可见
     * @param isVisiable 可见状态
     */
    public void setDeleteBtnVisiable(boolean isVisiable){
    	isDeleteBtnVisiable = isVisiable;
    	// Redraws so every row applies the new delete button visibility.
    	notifyDataSetChanged();
    }
    
    private EntityCallbackHandlerExtra callbackHandler = new EntityCallbackHandlerExtra() {

        @SuppressWarnings("unchecked")
        @Override
        public void onSuccess(int requestCode, ResultEntity result) {
            // flag 1 means success: the whole member list is fetched again on a worker thread and
            // delivered to mCallbackHandler.
            if (result != null && result.flag == 1) {
                App.showToast(mContext.getString(R.string.l_operation_success));
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            CircleService.listCircleMember(mContext, mCallbackHandler, circleId, "1", "10000", "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                App.showToast(mContext.getString(R.string.l_operation_failure));
            }
        }

        @Override
        public void onFinish(int requestCode) {
            // Closes the wait dialog that manageCircleMember showed.
            waitDialg.dismiss();
        }

    };
}
