/*
 * Hosts a two-page ViewPager, with subscribed cases at index 0 and all cases at index 1, under a
 * two-tab header that setCurrentPage keeps in step. The first onCreateView builds the view, shows
 * a wait dialog with the pager and header hidden, and calls loadData for the user's subscribed
 * first page, cached under caseType 0 and the current user name. The callback's entity handler
 * keeps and caches those rows. Its JSON handler reads il_isSubscribe: with subscriptions, the rows
 * go to CaseSubscribeFragment and the pager switches to it; otherwise a subscribe prompt is shown
 * while a per-user preference flag is unset. onFinish reveals the pager and closes the dialog.
 */
package huawei.ilearning.apps.cases.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.it.ilearning.engine.view.IOCUtils;
import com.huawei.it.ilearning.engine.view.annotation.ViewInject;
import com.huawei.it.ilearning.engine.view.annotation.event.OnClick;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.course.CustomDialog;
import com.huawei.it.ilearning.sales.util.Common;
import com.huawei.it.ilearning.sales.util.PublicUtil;
import com.huawei.it.ilearning.sales.util.SharedPreferencesUtil;

import huawei.ilearning.apps.BasicFragment;
import huawei.ilearning.apps.cases.adapter.CasesHomeAdapter;
import huawei.ilearning.apps.cases.entity.CaseEntity;
import huawei.ilearning.apps.setting.SubscribeActivity;
import huawei.ilearning.service.app.entity.ResultEntity;
import huawei.ilearning.service.app.listener.EntityCallbackHandlerExtra;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CasesHomeFragment extends BasicFragment {

	public static final String TITLE_CASES_HOME_FRAGMENT = "案例";

	@ViewInject(R.id.lly_case_main)
	private LinearLayout lly_case_main;
	
	@ViewInject(R.id.cases_main)
	private ViewPager cases_main;

	@ViewInject(R.id.tv_all)
	private TextView tv_all;// 所有tv;
	@ViewInject(R.id.ivw_all)
	private ImageView ivw_all;// 所有指示图;

	@ViewInject(R.id.tv_subscribe)
	private TextView tv_subscribe;// 订阅tv;
	@ViewInject(R.id.ivw_subscribe)
	private ImageView ivw_subscribe;// 订阅指示图;
	

	public static final String KEY_SP_IS_CASES_SHORTCUT_BUILDED = "isCasesShortcutBuilded";
	public static final int REFRESH = 834;
	
	private CaseSubscribeFragment mCaseSubscribeFragment;
	private AllCasesFragment mAllCasesFragment;
	/**
	 * The index order fixes the tab mapping used by setCurrentPage and onPageSelected: 0 is
	 * subscribed, 1 is all.
	 */
	private Fragment[] fragments = new Fragment[2];

	private CasesHomeAdapter casesHomeAdapter;
	
	private View mView;
	
	private Dialog waitDialog;
	private CustomDialog tipDialog;
	private static final int REQUEST_SUBSCRIBE = 1;
	/**
	 * Value of il_isSubscribe from the last JSON reply; 1 takes the subscribed branch.
	 */
	private int isHaveSubscribe;
	/**
	 * Empty until the entity result arrives; whatever it holds when the JSON reply is handled is
	 * what CaseSubscribeFragment receives.
	 */
	private List<CaseEntity> subList;
	
	public static CasesHomeFragment getInstance() {
		return new CasesHomeFragment();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	public void initView() {
		// Stays up until callback.onFinish dismisses it.
		waitDialog = PublicUtil.showWaitDialog(mContext); 
		waitDialog.show();
		subList =  new ArrayList<CaseEntity>();
		mCaseSubscribeFragment = CaseSubscribeFragment.getInstance();
		mAllCasesFragment = AllCasesFragment.getInstance();
		fragments[0] = mCaseSubscribeFragment;
		fragments[1] = mAllCasesFragment;
		// The pages are managed by the activity's fragment manager, not this fragment's child
		// manager.
		casesHomeAdapter = new CasesHomeAdapter(getActivity().getSupportFragmentManager() ,fragments);
		// The pager and header stay hidden until onFinish reveals them.
		cases_main.setVisibility(View.INVISIBLE);
		lly_case_main.setVisibility(View.INVISIBLE);
		cases_main.setAdapter(casesHomeAdapter);
		// Opens on the all-cases page; it moves to index 0 only after the reply shows
		// subscriptions or the prompt has already been seen.
		setCurrentPage(1);
		// A limit of 2 keeps both pages alive while swiping.
		cases_main.setOffscreenPageLimit(2);
		cases_main.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Keeps the header in step when the user swipes; other positions are ignored.
				if (position == 1){
					setCurrentPage(1);
				}else if (position == 0){
					setCurrentPage(0);
				}	
			}

			@Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

			@Override
            public void onPageScrollStateChanged(int state) {
                
            }
			
		});
		tipDialog = new CustomDialog()
		.setMessage(getString(R.string.l_cases_nosubscribe))
		.setNegativeText(getString(R.string.l_cases_gosubscribe_no))
		.setPositiveText(getString(R.string.l_cases_gosubscribe));
		tipDialog.onPositiveListener(new CustomDialog.OnCustomListener() {		
			@Override
			public void onClick() {
				// Accepting closes the prompt and opens SubscribeActivity; no listener is set for
				// the negative button.
				tipDialog.dismiss();					
				Intent intent = new Intent(mContext, SubscribeActivity.class);
                startActivity(intent);			
			}
		});
	}
	@Override
	public void loadData(int currentPage) {
		// Queries only while the inherited mFirstQueryFlag is set; otherwise nothing is requested.
		if (mFirstQueryFlag) {
			// Cache rows are keyed by caseType 0 and the user name, so each user's subscribed
			// cache stays apart.
			queryListDateForCache(new String[] {"caseType","userName"} , new String[] {"0",Common.getCurrentUserName()},
					callback,
					0,//请求码
					CaseEntity.GET_ALL_LIST,//接口名称
					CaseEntity.class, true,//实体类
					//参数组
					1,// 1:已订阅,0:所有
					"",//关键字
					currentPage,
					10,
					0,// 排序
					null);
		}
	}
	
	EntityCallbackHandlerExtra callback = new EntityCallbackHandlerExtra() {

		@Override
		public void onSuccess(int requestCode, ResultEntity re) {
			subList = re.getList(CaseEntity.class);
			// Each row is tagged with the same caseType and user name as the cache key before
			// storing.
			for (CaseEntity caseEntity : subList) {
				caseEntity.caseType = 0;
				caseEntity.userName = Common.getCurrentUserName();
			}
			insertFirstPageDatasToDB(new String[] {"caseType","userName"} , new String[] {0+"",Common.getCurrentUserName()},subList, CaseEntity.class, re, true);
		}

		@Override
		public void onSuccess(int requestCode, String jsonResult) {
			JSONObject json;
			try {
				json = new JSONObject(jsonResult);
				// A missing field counts as 0, which takes the prompt branch.
				isHaveSubscribe = json.optInt("il_isSubscribe", 0);
				
				if (isHaveSubscribe == 1) {
					
					mCaseSubscribeFragment.refreshSubList(subList);
					setCurrentPage(0);
					
					// Marks the prompt as done for this user, so showTipDialog skips it later.
					SharedPreferencesUtil.putInt(mContext, "subscribeTip" + Common.getCurrentUserName(), 1);
				} else {
					showTipDialog();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

        }

		@Override
		public void onFinish(int requestCode) {
			lly_case_main.setVisibility(View.VISIBLE);
			cases_main.setVisibility(View.VISIBLE);
			PublicUtil.dismissWaitDialog(mContext, waitDialog);
		}
		
	};
	
	public void setCurrentPage(int index) {
		
		// The pager is null until injection, so an early call changes nothing.
		if(cases_main != null) {
			cases_main.setCurrentItem(index);
			switch (index) {
			case 0:
				// The selected tab's text gets 0xffc01600 and a visible indicator; the other tab
				// gets 0xff686868 and a hidden one.
				tv_all.setTextColor(0xff686868);
				tv_subscribe.setTextColor(0xffc01600);
				ivw_all.setVisibility(View.INVISIBLE);
				ivw_subscribe.setVisibility(View.VISIBLE);
				break;

			case 1:
				tv_all.setTextColor(0xffc01600);
				tv_subscribe.setTextColor(0xff686868);
				ivw_all.setVisibility(View.VISIBLE);
				ivw_subscribe.setVisibility(View.INVISIBLE);

				break;
			default:
				break;
			}

		}
	}

	@Override
	public void initData() {

	}
	
	private void showTipDialog() {
		
		// The preference key is per user with a default of 0; any value other than 1 counts as not
		// yet shown.
		int hadShowTip = SharedPreferencesUtil.getInt(mContext, "subscribeTip" + Common.getCurrentUserName(), 0);
		if(hadShowTip != 1) {
			// The flag is written as soon as the prompt appears, so it shows once per user
			// whatever choice is made.
			tipDialog.show(getFragmentManager(), null);
			SharedPreferencesUtil.putInt(mContext, "subscribeTip" + Common.getCurrentUserName(), 1);
        } else {
        	// If the prompt was already seen, the rows are shown on the subscribed page anyway.
        	mCaseSubscribeFragment.refreshSubList(subList);
        	setCurrentPage(0);
        }
	}

	@OnClick({R.id.tv_subscribe,R.id.ivw_subscribe,R.id.tv_all,R.id.ivw_all})
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.tv_subscribe://订阅
		case R.id.ivw_subscribe:
			setCurrentPage(0);
            break;
		case R.id.tv_all://所有
		case R.id.ivw_all:
			setCurrentPage(1);
            break;
		default:
			break;
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Runs on each view creation, including when the cached view is returned again.
		PublicUtil.addCaseShortcut(getActivity());
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
	    if (mView == null) { // 有且只有这一处新建mView。
            mView = inflater.inflate(R.layout.cases_main, null);
            IOCUtils.inject(this, mView); // 只有一处即可。
            initView();
            // Page 0 is passed straight through to the query.
            loadData(0); 
        }
	    
        return mView;
    }
	
}
