/*
 * Hosts a classification dialog fragment in a floating layout and keeps the label type and id from
 * the launching intent. sendBroadCast hands both values on in a "broadcastCaseClassify" broadcast
 * and then closes the screen.
 */
package huawei.ilearning.apps.cases;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.BaseActivity;

import huawei.ilearning.apps.cases.fragment.CaseClassifyDialogFragment;

public class CaseClassifyActivity extends BaseActivity {


    public long il_lableId;
    public int il_lableType;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.classify_case_float_main);

        il_lableType = getIntent().getIntExtra("il_lableType", 0);
        il_lableId = getIntent().getLongExtra("il_lableId",0);
        // On recreation the fragment manager restores the fragment itself, so adding it only on a
        // fresh start avoids a duplicate.
        if (savedInstanceState == null) {
            CaseClassifyDialogFragment fragment = new CaseClassifyDialogFragment();
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(R.id.case_classify_popup,fragment);
            transaction.commit();
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that the content views don't consume closes the activity.
        finish();
        return true;
    }
    

    
    public void sendBroadCast()
    {
        // Both values go out as received, defaulting to 0 when the intent lacked them.
        Intent intent = new Intent("broadcastCaseClassify");
        intent.putExtra("il_lableType", il_lableType);
        intent.putExtra("il_lableId", il_lableId);
        sendBroadcast(intent);
        
        finish();
    }
    
}
