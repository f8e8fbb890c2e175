/*
 * Hosts a single FactionFragment configured from the launching Intent. The extras give the faction
 * id, an optional title bar color, and a flag that controls whether the fragment caches. onCreate
 * only sets the layout. initData recolors the title bar when a color is given, then builds the
 * fragment and commits it into layout_main. The left-side header controls finish the activity.
 */
package huawei.ilearning.apps.iapp;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.it.ilearning.engine.view.annotation.ViewInject;
import com.huawei.it.ilearning.engine.view.annotation.event.OnClick;
import com.huawei.it.ilearning.sales.R;

import huawei.ilearning.apps.BaseFragmentActivity;
import huawei.ilearning.apps.circle.fragment.FactionFragment;

public class IAppFactionDynamicActivity extends BaseFragmentActivity {

    /**
     * Intent extra key. When it is true, caching is turned off for the hosted fragment.
     */
    public static final String INTENT_HAS_FACTION_DYNAMIC    = "intent.has.faction.dynamic";
    @ViewInject(R.id.rly_left)
    private RelativeLayout rly_left;
    @ViewInject(R.id.view_left)
    private View            view_left;
    @ViewInject(R.id.tvw_title)
    private TextView        tvw_title;
    @ViewInject(R.id.rly_title)
    private RelativeLayout rly_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.iapp_faction_dynamic_main);
    }
    
    @Override
    public void initData() {
        super.initData();
        // Without this extra the id is -1, which is passed unchanged to the fragment.
        int factionId=getIntent().getIntExtra("intent.extra.faction.dynamic.detail.id", -1);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        FactionFragment oFactionFragment = new FactionFragment();
        oFactionFragment.setSelectedWhenInit(true);
        
        String bg=getIntent().getStringExtra("intent.extra.faction.title.color");
        // Color.parseColor throws on a badly formed value, so a caller that passes a color must pass
        // a valid color string; a missing or empty color keeps the layout's default background.
        if (!TextUtils.isEmpty(bg)) {
            rly_title.setBackgroundColor(Color.parseColor(bg));
        }

        
        tvw_title.setText(getString(R.string.tip_detail_alert_index));
        oFactionFragment.setShowLine(false);

        
        // The flag is inverted: an absent or false extra gives setCache(true), and true gives
        // setCache(false).
        oFactionFragment.setCache(!getIntent().getBooleanExtra(INTENT_HAS_FACTION_DYNAMIC,false));
        oFactionFragment.setFactionDetailID(factionId);
        // replace, rather than add, leaves this fragment as the only one in layout_main.
        transaction.replace(R.id.layout_main, oFactionFragment);
        transaction.commit();
    }
    
    
    
    /**
     * Both left-side views close the activity. Other ids are not registered here, so the default
     * branch does nothing.
     */
    @OnClick({R.id.rly_left,R.id.view_left})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rly_left:
            case R.id.view_left:
                finish();
                break;
            default:
                break;
        }

    }
}
