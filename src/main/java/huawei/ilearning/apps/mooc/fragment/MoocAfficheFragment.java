/*
 * Shows the announcements of one class in a pull-to-refresh list. Creating the view injects the
 * widgets, binds an adapter over an empty list, installs the pull listener and then starts a
 * refresh. The pull listener asks MoocClassService for the announcements of classId and hands the
 * reply to callback c. That callback swaps the adapter's data and ends the refresh animation.
 */
package huawei.ilearning.apps.mooc.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.it.ilearning.engine.view.IOCUtils;
import com.huawei.it.ilearning.engine.view.annotation.ViewInject;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.customwidget.PullToRefreshView;

import huawei.ilearning.apps.BasicFragment;
import huawei.ilearning.apps.mooc.adapter.MoocAfficheAdapter;
import huawei.ilearning.apps.mooc.service.MoocClassService;
import huawei.ilearning.apps.mooc.service.entity.MoocAfficheEntity;
import huawei.ilearning.service.app.entity.ResultEntity;
import huawei.ilearning.service.app.entity.ResultType;
import huawei.ilearning.service.app.listener.EntityCallbackHandlerExtra;

import java.util.ArrayList;
import java.util.List;

public class MoocAfficheFragment extends BasicFragment {
	
    @ViewInject(R.id.lly_empty)
    private LinearLayout lly_empty;
    @ViewInject(R.id.tvw_empty)
    private TextView tvw_empty;
    @ViewInject(R.id.refresh_view)
    PullToRefreshView refresh_view;
    @ViewInject(R.id.lst_affiche)
    ListView lst_affiche;
    List<MoocAfficheEntity> affiches = null;
    MoocAfficheAdapter mAdapter = null;
    
    /**
     * Read by onRefresh each time a request is sent, so setClassId should come before the first
     * refresh, which onCreateView starts; otherwise -1 is sent.
     */
    private int classId = -1;
    
    public void setClassId(int classId) {
        this.classId = classId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mooc_affiche, null);
        IOCUtils.inject(this, view);
        
        initData();
        
        return view;
    }
    
    @Override
    public void initData() {
        
        // The adapter is built over this empty list so the list view is bound before any data
        // arrives.
        affiches = new ArrayList<MoocAfficheEntity>();
        mAdapter = new MoocAfficheAdapter(getActivity(), affiches);
        lst_affiche.setAdapter(mAdapter);
        tvw_empty.setText(getResources().getString(R.string.l_no_affiche));
        initListener();
        // Runs after initListener, so the pull listener is already set when this refresh is
        // triggered.
        refresh_view.executeRefresh();
    }
    
    public void loadData(int i) {}
    
    private void initListener() {
        refresh_view.setPullListener(new PullToRefreshView.onPullListener() {

            @Override
            public void onRefresh() {
                try {
                    // Passes -1 as the request code; callback c never checks it.
                    MoocClassService.getAffiches(getActivity(), -1, c, classId);
                } catch (Exception e) {
                    // Keeps the refresh indicator from being left spinning when sending the
                    // request throws.
                    refresh_view.onRefreshOrLoadComplete(1, 1);
                }
            }

            @Override
            public void onLoadMore() {

            }

        });
    }

	EntityCallbackHandlerExtra c = new EntityCallbackHandlerExtra() {
		
		@Override
		public void onSuccess(int requestCode, ResultEntity re) {
			
			if(re.flag == ResultType.SUCCESS.code) {
				List<MoocAfficheEntity> idList = re.getList(MoocAfficheEntity.class);
				// A null list leaves the current entries on screen; a non-null one, even an empty
				// one, replaces them.
				if(idList != null) {
					affiches = re.getList(MoocAfficheEntity.class);
					mAdapter.refresh(affiches);
					mAdapter.notifyDataSetChanged();
				}
			} else {
				showToast(getResources().getString(R.string.l_get_data_failure));
			}
			// Runs on both the success and the failure branch, so the refresh animation always
			// ends once a reply arrives.
			refresh_view.onRefreshOrLoadComplete(1, 1);
			
		}
		
		@Override
		public void onFinish(int requestCode) {
			// The empty view is attached only when a request finishes, so the no-announcement text
			// does not show while the first load is running.
			lst_affiche.setEmptyView(lly_empty);
		}
	};
}
