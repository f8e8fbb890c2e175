/*
 * Hosts a single FactionFragment for the faction id given in the launching intent, marked as
 * selected on start. The screen's title is the faction name from the same intent.
 */
package huawei.ilearning.apps.circle;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.huawei.it.ilearning.sales.R;

import huawei.ilearning.apps.BaseFragmentActivity;
import huawei.ilearning.apps.circle.fragment.FactionFragment;

public class SFactionDynamicActivity extends BaseFragmentActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.singer_faction_dynamic_main);
        
        // If the id extra is absent, the fragment receives -1.
        int factionID = getIntent().getIntExtra("intent.extra.faction.id", -1);
        FragmentTransaction oTran = getSupportFragmentManager().beginTransaction();
        FactionFragment oFactionFragment = new FactionFragment();
        oFactionFragment.setFactionID(factionID);
        oFactionFragment.setIsSelectedWhenInit(true);
        
        // Replace, not add, so each onCreate, including recreation, leaves one fragment in
        // layout_main.
        oTran.replace(R.id.layout_main, oFactionFragment);
        oTran.commit();
    }
    
    @Override
    public void initData()
    {
        super.initData();
        
        openHeaderLeftBtn();
        // A missing name extra passes null as the title.
        setTitle(getIntent().getStringExtra("intent.extra.faction.name"));
    }

}
