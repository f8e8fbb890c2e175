/*
 * Starts a client upgrade check as soon as it opens, with the navigation bar hidden, and closes
 * itself once the check answers. The upgrade manager reports its result as a message to
 * checkHandler. The handler shows a toast for the known result codes and then finishes the
 * activity. Tapping the root layout or pressing back closes the screen earlier.
 */
package com.huawei.it.ilearning.sales.activity.more;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.huawei.it.ilearning.sales.R;
import com.huawei.mjet.activity.MPBaseActivity;
import com.huawei.mjet.request.error.MPHttpErrorHandler;
import com.huawei.mjet.upgrade.manager.MPUpgradeManager;

import huawei.ilearning.App;

/**
 * UpdateActivity update APP version
 * 
 */
public class UpdateActivity extends MPBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavigationBarVisiability(View.GONE);
        setContentView(R.layout.update_main);

        MPHttpErrorHandler errHandler = new MPHttpErrorHandler(this);
        // checkHandler is set by a field initializer, so it already exists when onCreate passes it
        // here.
        MPUpgradeManager.getInstance().upgradeClient(this, errHandler, checkHandler, false, false);

        RelativeLayout rly_update_main = (RelativeLayout) findViewById(R.id.rly_update_main);
        rly_update_main.setOnClickListener(this);
    }

    private Handler checkHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MPUpgradeManager.CLIENT_UPGRADE_NONE:
                    App.showToast(getString(R.string.l_no_popedom));
                    break;
                case MPUpgradeManager.NEW_CLIENT_UPGRADE:
                case MPUpgradeManager.UPGRADE_SUCCESS:
                    App.showToast(getString(R.string.l_no_popedom));
                    break;
                default:
                    break;
            }
            // Runs for every message, including unknown codes, so any result closes the screen.
            finish();
        }
    };

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
