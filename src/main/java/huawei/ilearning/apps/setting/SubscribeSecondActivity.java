/*
 * Lets the user pick one entry from a category list passed in by SubscribeActivity and hands back
 * its id and position. initData reads the type, list and current choice from the intent, sets the
 * title from the type and shows the list. Item clicks move the single selected flag, and both back
 * paths set the result before the screen closes.
 */
package huawei.ilearning.apps.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.huawei.it.ilearning.engine.view.annotation.ViewInject;
import com.huawei.it.ilearning.engine.view.annotation.event.OnItemClick;
import com.huawei.it.ilearning.sales.R;

import huawei.ilearning.apps.BaseFragmentActivity;
import huawei.ilearning.apps.setting.adapter.SubscribeSecondAdapter;
import huawei.ilearning.apps.setting.entity.SubscribeEntity;

import java.util.ArrayList;

public class SubscribeSecondActivity extends BaseFragmentActivity {

    private int type;
    /**
     * Same encoding as in SubscribeActivity: -2/-1 means nothing chosen, and id -1 is the 'all'
     * entry at position 0.
     */
    private int selectedId  = -2;
    private int selectedPos = -1;
    @ViewInject(R.id.subscribe_second_lv)
    private ListView subscribe_second_lv;
    private SubscribeSecondAdapter mAdapter;
    private ArrayList<SubscribeEntity> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe_second);
    }
    
    @Override
    public void initData() {
        Intent intent = getIntent();
        type = intent.getIntExtra(SubscribeActivity.SUBSCRIBE_EXTRA_TYPE, -1);
        list = intent.getParcelableArrayListExtra(SubscribeActivity.SUBSCRIBE_EXTRA_DATA);
        selectedId = intent.getIntExtra(SubscribeActivity.SUBSCRIBE_EXTRA_SELECTEDID, -2);
        selectedPos = intent.getIntExtra(SubscribeActivity.SUBSCRIBE_EXTRA_SELECTEDPOS, -1);
        // When 'all' is chosen, every other entry is unflagged so only index 0 shows as selected.
        if(selectedId == -1){
            changeListData();
        }
        switch(type){
            case 1:
                setTitle(R.string.l_subscribe_production);
                break;
            case 2:
                setTitle(R.string.l_subscribe_professional);
                break;
            case 4:
                setTitle(R.string.l_subscribe_department);
                break;
            default:
                finish();
                break;
        }
        openHeaderLeftBtn();
        mAdapter = new SubscribeSecondAdapter(this, list);
        subscribe_second_lv.setAdapter(mAdapter);
    }
    
    private void changeListData(){
        for(int i = 1; i < list.size(); i ++){
            list.get(i).il_isSelected = 0;
        }
    }
    
    @OnItemClick(R.id.subscribe_second_lv)
    public void OnItemClick(AdapterView<?> parent, View view,int position,long id){
        // Tapping the current choice does nothing. Otherwise the old flag is cleared when
        // something was chosen (id above -2), and the tapped entry becomes the choice.
        if(list.get(position).il_isSelected == SubscribeActivity.SUBSCRIBE_ITEM_SELECTED) return;
        if(selectedId > -2){
            list.get(selectedPos).il_isSelected = 0;
        }
        list.get(position).il_isSelected = SubscribeActivity.SUBSCRIBE_ITEM_SELECTED;
        mAdapter.notifyDataSetChanged();
        selectedId = list.get(position).il_id;
        selectedPos = position;
    }

    @Override
    protected void onLeftBtnClick() {
        closeActivity();
        super.onLeftBtnClick();
    }

    /**
     * The result carries only selectedId and selectedPos; the caller matches them to a category by
     * its request code.
     */
    private void closeActivity() {
        Intent intent = new Intent(this, SubscribeActivity.class);
        intent.putExtra(SubscribeActivity.SUBSCRIBE_EXTRA_SELECTEDID, selectedId);
        intent.putExtra(SubscribeActivity.SUBSCRIBE_EXTRA_SELECTEDPOS, selectedPos);
        setResult(Activity.RESULT_OK ,intent);
    }
    
    /**
     * Back sets the result before the base class handles the key, so the answer is in place when
     * the screen closes.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
        }
        return super.onKeyUp(keyCode, event);
    }
}
