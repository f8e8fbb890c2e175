/*
 * Shows the user's subscription choices and saves them when the screen closes. loadData asks
 * SettingService for cached root entries, then for their full tree, or for fresh data when the
 * cache is empty. The callback stores the result in allList. formatData splits it by il_type into
 * per-category lists and selected id/position pairs, and fillData renders the labels and the
 * wrap-around chip rows. Tapping a category row opens SubscribeSecondActivity for a single choice,
 * and onActivityResult writes that choice back into the entity flags. On back, the ids are
 * submitted, allList is saved on a worker thread, and the SAVE_DATA message broadcasts a refresh
 * and finishes.
 */
package huawei.ilearning.apps.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.huawei.it.ilearning.engine.view.annotation.ViewInject;
import com.huawei.it.ilearning.engine.view.annotation.event.OnClick;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.util.BitmapUtil;
import com.huawei.it.ilearning.sales.util.LanguageInfo;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import huawei.ilearning.apps.BaseFragmentActivity;
import huawei.ilearning.apps.setting.entity.SubscribeEntity;
import huawei.ilearning.apps.setting.service.SettingService;
import huawei.ilearning.service.app.entity.ResultEntity;
import huawei.ilearning.service.app.entity.ResultType;
import huawei.ilearning.service.app.listener.EntityCallbackHandlerExtra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubscribeActivity extends BaseFragmentActivity {
    /**
     * Intent extra keys shared with SubscribeSecondActivity: type, list, selected id and selected
     * position go out, and only the id and position come back.
     */
    public static final String SUBSCRIBE_RESULT_DATA      = "subscribe_result_data";
    public static final String SUBSCRIBE_EXTRA_DATA       = "subscribe_extra_data";
    public static final String SUBSCRIBE_EXTRA_TYPE        = "subscribe_extra_type";
    public static final String SUBSCRIBE_EXTRA_SELECTEDID = "subscribe_extra_selectedid";
    public static final String SUBSCRIBE_EXTRA_SELECTEDPOS = "subscribe_extra_selectedpos";
    /**
     * GET_CACHE_PARENT and GET_CACHE_ALL are request codes matched in callbackHandler, where any
     * other code falls to the fresh-data branch; SAVE_DATA is only a Handler message code.
     */
    private final int GET_CACHE_PARENT = 0x242;
    private final int GET_CACHE_ALL    = 0x241;
    private final int SAVE_DATA        = 0x244;
    /**
     * Value of il_isSelected that marks an entity as chosen; 0 clears it.
     */
    public static final int SUBSCRIBE_ITEM_SELECTED = 1;

    private Context mContext;
    private Activity mActivity;

    @ViewInject(R.id.setting_production_rl)
    private LinearLayout setting_production_rl;
    @ViewInject(R.id.subscribe_production_selected_tv)
    private TextView     subscribe_production_selected_tv;
    @ViewInject(R.id.subscribe_professional_selected_tv)
    private TextView     subscribe_professional_selected_tv;
    @ViewInject(R.id.setting_department_rl)
    private LinearLayout setting_department_rl;
    @ViewInject(R.id.setting_professional_rl)
    private LinearLayout setting_professional_rl;
    @ViewInject(R.id.subscribe_department_selected_tv)
    private TextView     subscribe_department_selected_tv;
    @ViewInject(R.id.lly_generally)
    private LinearLayout lly_generally;
    /**
     * Root entries as returned by the service; null until a load succeeds, which submitMySubScribe
     * uses to decide whether anything needs saving.
     */
    private ArrayList<SubscribeEntity> allList;
    /**
     * Per-category child lists: the three single-choice lists get an extra 'all' entry at index 0
     * from getTagList, while generallys is the raw child list used for the multi-select chips.
     */
    private ArrayList<SubscribeEntity> professionals;
    private ArrayList<SubscribeEntity> productions;
    private ArrayList<SubscribeEntity> departments;
    private ArrayList<SubscribeEntity> generallys;
    /**
     * Ids of the selected chips in generallys, kept in step by the chip click listener and joined
     * into a comma list on submit.
     */
    private List<Integer>   generallyIds;
    /**
     * Each category keeps an id and a position: -2/-1 means nothing chosen, -1/0 means the
     * prepended 'all' entry, and any other pair is a real child id and its index in the category
     * list.
     */
    private int professionalId  = -2;
    private int professionalPos = -1;
    private int productionId    = -2;
    private int productionPos   = -1;
    private int departmentId    = -2;
    private int departmentPos   = -1;
    private Dialog waitDialog;
    /**
     * Chip index to selected flag, filled by fillGenerallyData only to pick each chip's starting
     * colors.
     */
    private Map<Integer, Boolean> checkBoxMap = new HashMap<Integer, Boolean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        setContentView(R.layout.activity_subscribe_main);
        initView();
    }
    
    public void initView() {
        setTitle(R.string.l_subscribe);
        openHeaderLeftBtn();
    }

    /**
     * The header back button submits too, so both ways out save the choices.
     */
    @Override
    protected void onLeftBtnClick() {
        submitMySubScribe();
    }

    /**
     * Back only submits here and returns false. Once the data has loaded, the activity is
     * finished later, when SAVE_DATA arrives after the save thread is done; before that it is
     * finished at once.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if(keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            submitMySubScribe();
        }
        return false;
    }

    @Override
    public void loadData(int page) {
        // allList is cleared before loading, so a submit that runs before a response arrives only
        // closes the screen.
        waitDialog = PublicUtil.showWaitDialog(mContext);
        waitDialog.show();
        allList = null;
        
        SettingService.findRootSubscribe(mContext, GET_CACHE_PARENT, callbackHandler);

    }

    /**
     * With no data loaded there is nothing to save, so the dialog is closed and the screen
     * finishes at once.
     */
    private void submitMySubScribe() {
        if(allList == null) {
            PublicUtil.dismissWaitDialog(this, waitDialog);
            mActivity.finish();
            return;
        }
        waitDialog.show();
        // Sends the three single ids and the joined chip ids, with -1 as request code and no
        // callback handler.
        SettingService.submitSubscribe(mContext, -1, null, professionalId, productionId, departmentId, getGenerallyIds());
        // Saving the whole tree runs off the main thread. This includes the flags changed by
        // onActivityResult and the chip clicks. SAVE_DATA then goes to handler, which was created
        // with the main thread's looper.
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                SettingService.saveSubscribe(getApplicationContext(), allList);
                handler.sendEmptyMessage(SAVE_DATA);
            }
        }).start();
    }

    /**
     * Joins generallyIds with commas and drops the trailing one. For example, [3, 7] builds "3,7,"
     * and returns "3,7"; null or empty gives an empty string.
     */
    private String getGenerallyIds() {
        String s = "";

        if(generallyIds == null || generallyIds.size() == 0) {
            return s;
        }

        for(int i = 0; i < generallyIds.size(); i++) {
            s += generallyIds.get(i) + ",";
        }
        if(s.contains(",")) {
            s = s.substring(0, s.lastIndexOf(","));
        }
        return s;
    }

    /**
     * Runs after formatData. It sets the three category labels from the stored positions, builds
     * the chip rows and closes the wait dialog.
     */
    private void fillData() {
        setSelectedIdView(professionals,
                professionalPos,
                subscribe_professional_selected_tv);
        setSelectedIdView(productions,
                productionPos,
                subscribe_production_selected_tv);
        setSelectedIdView(departments,
                departmentPos,
                subscribe_department_selected_tv);

        fillGenerallyData(generallys);

        PublicUtil.dismissWaitDialog(this, waitDialog);
    }

    /**
     * Index 0 is the prepended 'all' entry and -1 means nothing chosen; each shows a fixed string.
     * Any other index shows il_name when CURRENT_LANGUAGE_INDEX is 1, else il_eName.
     */
    private void setSelectedIdView(ArrayList<SubscribeEntity> ses, int index, TextView tv) {
        if(index == 0) {
            tv.setText(R.string.l_subscribe_all);
        } else if(index == -1) {
            tv.setText(R.string.l_subscribe_select);
        } else {
            tv.setText((LanguageInfo.CURRENT_LANGUAGE_INDEX == 1) ? ses
                    .get(index).il_name : ses.get(index).il_eName);
        }
    }

    /**
     * Walks the root entries and routes each by il_type. Types 1 (productions), 2 (professionals)
     * and 4 (departments) get the 'all' entry and a single selection, while type 3 keeps its raw
     * children and all selected ids. Types outside 1-4 are ignored, and if a type repeats, the
     * later root wins.
     */
    private void formatData() {
        List<Integer> ids;
        for(int i = 0; i < allList.size(); i++) {
            ArrayList<SubscribeEntity> list = new ArrayList<SubscribeEntity>();
            switch(allList.get(i).il_type) {
                case 1:
                    // getSelectedId returns [id, position] for the first selected entry, or an
                    // empty list. For example, a selected child at index 3 with id 57 gives
                    // productionId 57 and productionPos 3. If the root itself is flagged, the
                    // 'all' entry at 0 matches first, giving -1 and 0.
                    productions = getTagList(i);
                    ids = getSelectedId(productions, false);
                    productionId = ids.size() == 0 ? -2 : ids.get(0).intValue();
                    productionPos = ids.size() == 0 ? -1 : ids.get(1).intValue();
                    break;
                case 2:
                    professionals = getTagList(i);
                    ids = getSelectedId(professionals, false);
                    professionalId = ids.size() == 0 ? -2 : ids.get(0).intValue();
                    professionalPos = ids.size() == 0 ? -1 : ids.get(1).intValue();
                    break;
                case 3:
                    generallys = allList.get(i).il_childrenList;
                    // With isGenerally true the result holds every selected id and no positions.
                    generallyIds = getSelectedId(generallys, true);
                    break;
                case 4:
                    departments = getTagList(i);
                    ids = getSelectedId(departments, false);
                    departmentId = ids.size() == 0 ? -2 : ids.get(0).intValue();
                    departmentPos = ids.size() == 0 ? -1 : ids.get(1).intValue();
                    break;
            }
        }

    }

    /**
     * Prepends a synthetic 'all' entry (id -1, tree height 2) to the child list of allList[index]
     * and returns that list. The entry copies the root's il_isSelected, so a root-level
     * subscription shows as 'all'. A null or empty child list becomes a new list holding only that
     * entry.
     */
    public ArrayList<SubscribeEntity> getTagList(int index) {
        if(index >= allList.size() || index < 0) {
            throw new IndexOutOfBoundsException("订阅页面格式化服务器数据失败");
        }

        ArrayList<SubscribeEntity> sl = allList.get(index).il_childrenList;
        if(sl == null || sl.size() == 0) {
            sl = new ArrayList<SubscribeEntity>();
        }
        SubscribeEntity firstSE = new SubscribeEntity();
        firstSE.il_childrenList = null;
        firstSE.il_eName = "all";
        firstSE.il_id = -1;
        firstSE.il_isSelected = allList.get(index).il_isSelected;
        firstSE.il_name = "全部";
        firstSE.il_treeHeight = 2;
        // When the root has children, the insert changes the child list held by the root entry
        // itself, so the 'all' entry also appears inside allList.
        sl.add(0, firstSE);
        return sl;
    }

    /**
     * Scans in order for il_isSelected == 1. In single mode it returns at the first hit as [id,
     * index]; in generally mode it collects every selected id.
     */
    private List<Integer> getSelectedId(ArrayList<SubscribeEntity> list,
                                        boolean isGenerally) {
        List<Integer> is = new ArrayList<Integer>();
        for(int i = 0; i < list.size(); i++) {
            SubscribeEntity se = list.get(i);
            if(se.il_isSelected == SUBSCRIBE_ITEM_SELECTED) {
                is.add(se.il_id);
                if(!isGenerally) {                    
                    is.add(i);
                    return is;
                }
            }
        }
        return is;
    }

    @OnClick({
            R.id.setting_department_rl,
            R.id.setting_professional_rl,
            R.id.setting_production_rl
            })
    public void OnClick(View view) {
        // Each row opens the chooser with its type code, which is also the request code, so
        // onActivityResult knows which category the returned id and position belong to.
        Intent intent = new Intent(mContext, SubscribeSecondActivity.class);
        switch(view.getId()) {
            case R.id.setting_department_rl:
                intent.putExtra(SUBSCRIBE_EXTRA_TYPE, 4);
                intent.putParcelableArrayListExtra(SUBSCRIBE_EXTRA_DATA, departments);
                intent.putExtra(SUBSCRIBE_EXTRA_SELECTEDID, departmentId);
                intent.putExtra(SUBSCRIBE_EXTRA_SELECTEDPOS, departmentPos);
                startActivityForResult(intent, 4);
                break;
            case R.id.setting_professional_rl:
                intent.putExtra(SUBSCRIBE_EXTRA_TYPE, 2);
                intent.putParcelableArrayListExtra(SUBSCRIBE_EXTRA_DATA, professionals);
                intent.putExtra(SUBSCRIBE_EXTRA_SELECTEDID, professionalId);
                intent.putExtra(SUBSCRIBE_EXTRA_SELECTEDPOS, professionalPos);
                startActivityForResult(intent, 2);
                break;
            case R.id.setting_production_rl:
                intent.putExtra(SUBSCRIBE_EXTRA_TYPE, 1);
                intent.putParcelableArrayListExtra(SUBSCRIBE_EXTRA_DATA, productions);
                intent.putExtra(SUBSCRIBE_EXTRA_SELECTEDID, productionId);
                intent.putExtra(SUBSCRIBE_EXTRA_SELECTEDPOS, productionPos);
                startActivityForResult(intent, 1);
                break;
        }
    }

    /**
     * Moves the selection flag in the local list from the old choice to the returned one, then
     * refreshes the label. For the 'all' entry (id -1) the flag is mirrored onto a root entry of
     * allList: index 0 for productions, 1 for professionals, 3 for departments.
     */
    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode,
                                    Intent data) {
        Bundle bundle = data.getExtras();
        switch(requestCode){
            case 1:
                // Clears the previous choice first. For example, old pos 2 and new pos 5 leave
                // only entry 5 flagged; pos -1 has nothing to clear.
                if(productionPos > -1 ) { 
                    productions.get(productionPos).il_isSelected = 0;
                    if(productionId == -1){
                        allList.get(0).il_isSelected = 0;
                    }
                }
                productionId = bundle.getInt(SUBSCRIBE_EXTRA_SELECTEDID);
                productionPos = bundle.getInt(SUBSCRIBE_EXTRA_SELECTEDPOS);
                if(productionPos > -1 ) { 
                    productions.get(productionPos).il_isSelected = 1;
                    if(productionId == -1){
                        allList.get(0).il_isSelected = 1;
                    }
                }
                setSelectedIdView(productions, productionPos, subscribe_production_selected_tv);  
                break;
            case 2:
                if(professionalPos > -1 ) { 
                    professionals.get(professionalPos).il_isSelected = 0;
                    if(professionalId == -1){
                        allList.get(1).il_isSelected = 0;
                    }
                }
                professionalId = bundle.getInt(SUBSCRIBE_EXTRA_SELECTEDID);
                professionalPos = bundle.getInt(SUBSCRIBE_EXTRA_SELECTEDPOS);
                if(professionalPos > -1 ) { 
                    professionals.get(professionalPos).il_isSelected = 1;
                    if(professionalId == -1){
                        allList.get(1).il_isSelected = 1;
                    }
                }
                setSelectedIdView(professionals, professionalPos, subscribe_professional_selected_tv);  
                break;
            case 4:
                if(departmentPos > -1 ) { 
                    departments.get(departmentPos).il_isSelected = 0;
                    if(departmentId == -1){
                        allList.get(3).il_isSelected = 0;
                    }
                }
                departmentId = bundle.getInt(SUBSCRIBE_EXTRA_SELECTEDID);
                departmentPos = bundle.getInt(SUBSCRIBE_EXTRA_SELECTEDPOS);
                if(departmentPos > -1 ) { 
                    departments.get(departmentPos).il_isSelected = 1;
                    if(departmentId == -1){
                        allList.get(3).il_isSelected = 1;
                    }
                }
                setSelectedIdView(departments, departmentPos, subscribe_department_selected_tv);  
                break;
        }   
    }
    /**
     * Only SAVE_DATA is handled. It sends the intent.cases.refresh broadcast, then closes the
     * dialog and the activity.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            switch(msg.what){
                case SAVE_DATA:
                    Intent intent = new Intent("intent.cases.refresh");
                    sendBroadcast(intent);
                    PublicUtil.dismissWaitDialog(SubscribeActivity.this, waitDialog);
                    mActivity.finish();
                    break;
            }
        }        
    };


    /**
     * Renders the multi-select chips into lly_generally as rows of horizontal LinearLayouts.
     * Returns without adding views when the list is null or empty.
     */
    private void fillGenerallyData(ArrayList<SubscribeEntity> mGenerallys) {
        if ((mGenerallys == null) || (mGenerallys.size() == 0)) {
            return;
        }

        final int size = mGenerallys.size();

        SubscribeEntity[] lists = new SubscribeEntity[size];

        for (int i = 0; i < size; i++) {
            lists[i] = mGenerallys.get(i);
        }

        // checkBoxMap is keyed by position, so entries from an earlier call are overwritten for
        // matching indexes.
        for (int i = 0; i < size; i++) {
            if (lists[i].il_isSelected == 1) {
                checkBoxMap.put(i, true);
            } else {
                checkBoxMap.put(i, false);
            }
        }

        // Available row width is the converted screen width minus the container's horizontal
        // padding. Each chip's measured width plus padding, converted the same way, is added to
        // sum.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = BitmapUtil.dip2px(this, dm.widthPixels);
        width = width - lly_generally.getPaddingLeft() - lly_generally.getPaddingRight();
        int sum = 0;
        LinearLayout lly_item = new LinearLayout(this);
        lly_item.setLayoutParams(new LayoutParams(width, LayoutParams.WRAP_CONTENT));
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 5, 10, 5);

        // index and tvw_title are final so the click listener below can toggle this chip's flag
        // and colors.
        for (int i = 0; i < size; i++) {
            final int index = i;
            View view = LayoutInflater.from(this).inflate(R.layout.activity_subscribe_generally_item,
                    null);
            final TextView tvw_title = (TextView) view.findViewById(R.id.title_tvw);
            if (checkBoxMap.get(i)) {
                tvw_title.setTextColor(0xFFFFFFFF);
                view.setBackgroundResource(R.drawable.subscribe_generally_item_selected);
            } else {
                tvw_title.setTextColor(0xFF666666);
                view.setBackgroundResource(R.drawable.subscribe_generally_item_selected_no);
            }
            tvw_title.setText(lists[i].il_name);
            if (LanguageInfo.CURRENT_LANGUAGE_INDEX == 1) {
                tvw_title.setText(lists[i].il_name);
            } else {
                tvw_title.setText(lists[i].il_eName);
            }
            view.setLayoutParams(lp);
            view.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            sum += BitmapUtil.dip2px(this, view.getMeasuredWidth() + view.getPaddingLeft()
                    + view.getPaddingRight());
            // wrap to a new row once the accumulated width exceeds the available width
            if (sum > width) {
                // The chip that overflowed starts the new row, so sum restarts at its own width.
                // For example, with width 300 and chips of 120, 120 and 100, the third makes sum
                // 340; the first row keeps two chips and sum becomes 100.
                sum = BitmapUtil.dip2px(this, view.getMeasuredWidth() + view.getPaddingLeft()
                        + view.getPaddingRight());
                lly_generally.addView(lly_item);
                lly_item = new LinearLayout(this);
                lly_item.setLayoutParams(new LayoutParams(width, LayoutParams.WRAP_CONTENT));
            }
            view.setFocusable(true);
            lly_item.addView(view);
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Toggles the chip: an id already in generallyIds is removed and the entity
                    // unflagged, otherwise it is added and flagged, and the colors follow. indexOf
                    // yields an int, so remove drops the element at that position rather than
                    // searching for an Integer object.
                    if (generallyIds.contains(mGenerallys.get(index).il_id)) {
                        generallyIds.remove(generallyIds
                                .indexOf(mGenerallys.get(index).il_id));
                        generallys.get(index).il_isSelected = 0;
                        tvw_title.setTextColor(0xFF666666);
                        view.setBackgroundResource(R.drawable.subscribe_generally_item_selected_no);
                    } else {
                        generallyIds.add(mGenerallys.get(index).il_id);
                        generallys.get(index).il_isSelected = 1;
                        tvw_title.setTextColor(0xFFFFFFFF);
                        view.setBackgroundResource(R.drawable.subscribe_generally_item_selected);
                    }
                }
            });
        }
        // The last row is added only here, because inside the loop a row joins the container only
        // when the next row starts.
        lly_generally.addView(lly_item);
    }
    
    /**
     * Receives both load steps and the fresh-data request; re.flag decides whether the result is
     * used.
     */
    EntityCallbackHandlerExtra callbackHandler = new EntityCallbackHandlerExtra() {
        
        @SuppressWarnings("unchecked")
        @Override
        public void onSuccess(int requestCode, ResultEntity re) {   
            // Responses that are not successful show a failure toast and close the wait dialog.
            if(re.flag == ResultType.SUCCESS.code){
                switch(requestCode){
                    // Cached roots lead to a second request for their full tree. No cached roots
                    // falls back to getSubscribe with request code 1, which is handled by the
                    // default branch below.
                    case GET_CACHE_PARENT:
                        List<SubscribeEntity> rootList = re.getList(SubscribeEntity.class);
                        if(rootList != null && rootList.size() != 0){
                            SettingService.findAllSubscribe(mContext, GET_CACHE_ALL, callbackHandler, rootList);
                        }else{
                            SettingService.getSubscribe(mContext, 1, callbackHandler);
                        }
                        break;
                    // A copy of the returned list becomes allList only when it is non-empty.
                    // formatData must run before fillData, because fillData reads the ids and
                    // positions that formatData sets.
                    case GET_CACHE_ALL:
                        List<SubscribeEntity> childList = re.getList(SubscribeEntity.class);
                        ArrayList<SubscribeEntity> tempList = childList == null ? null : new ArrayList<SubscribeEntity>(childList);
                        if(tempList == null || tempList.size() == 0){
                            PublicUtil.showToast(mContext, getString(R.string.l_get_data_failure));
                            PublicUtil.dismissWaitDialog(SubscribeActivity.this, waitDialog);
                            
                        }else{
                            allList = tempList;
                            formatData();
                            fillData();
                        }
                        break;
                    default:
                        // Fresh data is formatted and shown like cached data, then saved through
                        // saveSubscribe on this callback's thread rather than on a worker thread.
                        List<SubscribeEntity> list = re.getList(SubscribeEntity.class);
                        if (list == null) {
                            PublicUtil.showToast(mContext, getString(R.string.l_get_data_failure));
                            PublicUtil.dismissWaitDialog(SubscribeActivity.this, waitDialog);
                        } else {
                            allList = new ArrayList<SubscribeEntity>(re.getList(SubscribeEntity.class));
                            formatData();
                            fillData();
                            SettingService.saveSubscribe(getApplicationContext(), allList);
                        }
                        break;
                }
            }else{
                PublicUtil.showToast(mContext, getString(R.string.l_get_data_failure));
                PublicUtil.dismissWaitDialog(SubscribeActivity.this, waitDialog);
            }
        }
        // Nothing happens when a request finishes; the dialog is closed in onSuccess or on submit.
        @Override
        public void onFinish(int requestCode) {
            
        }
    };
}
