/*
 * Fills a read-only detail page from a CaseEntity. The search key passed to getInstance, if any,
 * is used to highlight the description. fillData writes into views injected in onCreateView, so it
 * works only after the view has been created.
 */
package huawei.ilearning.apps.cases.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.it.ilearning.engine.view.IOCUtils;
import com.huawei.it.ilearning.engine.view.annotation.ViewInject;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.util.PublicUtil;
import com.huawei.mjet.utility.StringUtils;

import huawei.ilearning.apps.cases.entity.CaseEntity;

public class CaseDetailFragment extends Fragment {
    @ViewInject(R.id.tvw_author)
    private TextView tvw_author;

    @ViewInject(R.id.tvw_download)
    private TextView tvw_download;

    @ViewInject(R.id.tvw_grade)
    private TextView tvw_grade;

    @ViewInject(R.id.tvw_viewcount)
    private TextView tvw_viewcount;

    @ViewInject(R.id.txt_learning_state)
    private TextView txt_learning_state;

    @ViewInject(R.id.tvw_tag)
    private TextView tvw_tag;

    @ViewInject(R.id.tvw_synopsis_value)
    private TextView tvw_synopsis_value;

    @ViewInject(R.id.tvw_account)
    private TextView tvw_account;

    private View mView;

    /**
     * Search text from the arguments; when empty, the description is shown without highlighting.
     */
    private String key;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public static CaseDetailFragment getInstance(String key){
        CaseDetailFragment fragment = new CaseDetailFragment();
        Bundle args = new Bundle();
        args.putString("key",key);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments holds "key" only when the fragment was built through getInstance.
        key = getArguments().getString("key");
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view kept from an earlier call is returned without a new inflation or injection.
        if (mView != null){
            return mView;
        }
        mView = inflater.inflate(R.layout.case_detail_fragment_page,null);
        IOCUtils.inject(this,mView);
        return mView;
    }

    public void fillData(CaseEntity mCaseEntity){

        String authore = mCaseEntity.il_author;
        if (!StringUtils.isEmptyOrNull(authore)) {
            // 作者格式为 "姓名 账号"，没有空格时整体作为姓名
            if (authore.lastIndexOf(" ") < 0) {
                tvw_author.setText(authore);
            } else {
        	String name = authore.substring(0, authore.lastIndexOf(" "));
        	// The account keeps the leading space: "First Last acct" gives name "First Last" and
        	// account " acct".
        	String account = authore.substring(authore.lastIndexOf(" "));
            tvw_author.setText(name);
            tvw_account.setText(account);
            }
        }

        if (mCaseEntity.il_attachementSizeMB != null) {
            // The value is divided by 1024 and shown to two decimals, so "2048" displays as
            // "2.00MB".
            tvw_download.setText(String.format("%.2f", Float.parseFloat(mCaseEntity.il_attachementSizeMB) / 1024) + "MB");
        } else {
            tvw_download.setText("0MB");
        }
        // Shows the stored count plus one.
        tvw_viewcount.setText("" + (mCaseEntity.il_visitCount + 1));

        tvw_tag.setText(changeTag(mCaseEntity.il_keyWords));

        // Without a key the description is shown in grey; with a key PublicUtil builds the
        // highlighted markup.
        if (TextUtils.isEmpty(key)){
            String s = "<b>"+getString(R.string.l_cases_detail_synopsis)+"</b>" + "<font color='#666666'>"+mCaseEntity.il_desriptions+"</font>";
            tvw_synopsis_value.setText(Html.fromHtml(s));
        }else{
            String s =  "<b>"+getString(R.string.l_cases_detail_synopsis)+"</b>" + PublicUtil.getSpannableStringV2(key,mCaseEntity.il_desriptions);
            tvw_synopsis_value.setText(Html.fromHtml(s));
        }
        // A, B and C show the letter on a matching background, "Unevaluated" shows no text on its
        // own background, and any other value hides the view.
        if ("A".equals(mCaseEntity.il_rating)) {
            tvw_grade.setText(mCaseEntity.il_rating + "");
            tvw_grade.setBackgroundResource(R.drawable.bg_cases_grade_a);
        } else if ("B".equals(mCaseEntity.il_rating)) {
            tvw_grade.setText(mCaseEntity.il_rating + "");
            tvw_grade.setBackgroundResource(R.drawable.bg_cases_grade_b);
        } else if ("C".equals(mCaseEntity.il_rating)) {
            tvw_grade.setText(mCaseEntity.il_rating + "");
            tvw_grade.setBackgroundResource(R.drawable.bg_cases_grade_c);
        }else if ("Unevaluated".equals(mCaseEntity.il_rating)){
            tvw_grade.setText("");
            tvw_grade.setBackgroundResource(R.drawable.bg_cases_grade_unevaluted);
        }else {
            tvw_grade.setVisibility(View.GONE);
        }

    }

    /**
     * Each full-width comma, comma, enumeration comma and space becomes two spaces. Each check
     * runs on the original tags, but spaces are replaced last, so "a,b c" gives "a    b  c" while
     * "a,b" gives "a  b".
     */
    public String changeTag(String tags) {
        String cTags = tags;
        if (tags.contains("，")) {
            cTags = cTags.replace("，", "  ");
        }
        if (tags.contains(",")) {
            cTags = cTags.replace(",", "  ");
        }
        if (tags.contains("、")) {
            cTags = cTags.replace("、", "  ");
        }
        if (tags.contains(" ")) {
            cTags = cTags.replace(" ", "  ");
        }

        return cTags;
    }

}
