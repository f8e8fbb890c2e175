package huawei.ilearning.apps.cases.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.it.ilearning.sales.R;

/**
 * 案例分类: the label tree of CaseClassifyActivity, its roots in CaseClassifyLeftFragment and the
 * children of the chosen root in CaseClassifyRightFragment (case_classify_right_list).
 */
public class CaseClassifyDialogFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached to container here, because the dialog adds the returned view
        // itself.
        return inflater.inflate(R.layout.classify_case_window, container, false);
    }
}
