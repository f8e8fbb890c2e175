/*
 * initData opens the back button, sets the title and places a FactionFragment, set up for a single
 * post, in layout_main in place of whatever was there.
 */
package huawei.ilearning.apps.circle;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.huawei.it.ilearning.sales.R;

import huawei.ilearning.apps.BaseFragmentActivity;
import huawei.ilearning.apps.circle.fragment.FactionFragment;

/**
 * One circle post with all its comments: a FactionFragment showing the post whose id is the
 * intent's "intent.extra.faction.dynamic.detail.id".
 */
public class FactionDynamicDetailActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.singer_faction_dynamic_main);
    }

    @Override
    public void initData() {
        super.initData();
        openHeaderLeftBtn();
        setTitle(getString(R.string.l_comment_detail));
        FactionFragment oFactionFragment = new FactionFragment();
        oFactionFragment.setIsSelectedWhenInit(true);
        oFactionFragment.setShowLine(false);
        // Without the extra the fragment is given -1.
        oFactionFragment.setFactionDetailID(getIntent().getIntExtra("intent.extra.faction.dynamic.detail.id", -1));
        FragmentTransaction oTran = getSupportFragmentManager().beginTransaction();
        oTran.replace(R.id.layout_main, oFactionFragment);
        oTran.commit();
    }
}
