/*
 * The activity reads the case and the starting index from the intent, builds a file menu and opens
 * that file. open sends a preview request for the chosen file, and callback loads the first
 * returned preview URL into the WebView. Picking a menu item closes the menu and repeats open for
 * that position. The menu's back item closes both the menu and the activity.
 */
package huawei.ilearning.apps.cases;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.BaseActivity;
import com.huawei.it.ilearning.sales.util.PublicUtil;
import com.huawei.mjet.utility.Commons;

import huawei.ilearning.apps.cases.entity.CaseEntity;
import huawei.ilearning.apps.cases.entity.CaseFile;
import huawei.ilearning.apps.cases.service.CaseService;
import huawei.ilearning.apps.cases.utils.CasesPublicConst;
import huawei.ilearning.apps.cases.widget.CasesFilePopWindow;
import huawei.ilearning.service.app.entity.ResultEntity;
import huawei.ilearning.service.app.listener.EntityCallbackHandlerExtra;

import java.util.List;

/**
 * Shows the attached files of the case in the intent: the one at intent.index in the server's
 * preview, the others through the file menu (CasesFilePopWindow), opened by a tap on the page or
 * the menu key.
 */
public class CasesBrowserActivity extends BaseActivity
{
    /**
     * The only request sent here; callback does not check the code.
     */
    private static final int REQUEST_PREVIEW_URL = 1;

    private WebView wvw_case;
    private CaseEntity caseEntity;
    private CasesFilePopWindow menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cases_browser);
        wvw_case = (WebView) findViewById(R.id.wvw_case);
        caseEntity = (CaseEntity) getIntent().getSerializableExtra(CasesPublicConst.INTENT_CASESENTITY);
        int index = getIntent().getIntExtra(CasesPublicConst.INTENT_INDEX, 0);
        // The menu gets the same caseEntity, so menu positions index caseEntity.caseFiles
        // directly.
        menu = new CasesFilePopWindow(this, caseEntity, index, false, R.drawable.icon_file, R.string.l_cases_attachtment_title);
        menu.setOnPopupListener(new CasesFilePopWindow.PopupListener() {
            @Override
            public void onClickBack(View v) {
                menu.dismissPop();
                finish();
            }

            @Override
            public void onClickItem(int position) {
                menu.dismissPop();
                open(position);
            }
        });
        // onSingleTapConfirmed fires only once a tap is known not to start a double tap, so double
        // taps on the page don't open the menu.
        final GestureDetector tap = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                menu.showPopupWindow(wvw_case);
                return true;
            }
        });
        wvw_case.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tap.onTouchEvent(event);
                // Returning false leaves each event to the WebView, so scrolling and its own touch
                // handling continue; the detector only observes.
                return false;
            }
        });
        open(index);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The menu key also opens the menu; returning true marks the key as handled.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            menu.showPopupWindow(wvw_case);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /** Asks the server where the file's preview is, then shows it. */
    private void open(int index) {
        // index must lie within caseFiles or get throws; both the intent index and menu positions
        // are used unchecked.
        CaseFile file = caseEntity.caseFiles.get(index);
        // Title and selection change before the request, so the menu shows the new file even if
        // loading fails.
        menu.setCasesPlayTitle(file.officeName);
        menu.setSelectStyle(index);
        showWaitDialog();
        // The request carries the SSO cookie, the device IMEI, and the file's doc id and version;
        // the wait dialog is closed in onFinish.
        CaseService.getEdocPriviewUrl(this, REQUEST_PREVIEW_URL, callback, PublicUtil.getStringNotNull(Commons.getSSOCookie(this)),
                PublicUtil.getIMEI(this), file.docId, PublicUtil.getStringNotNull(file.docVersion));
    }

    private EntityCallbackHandlerExtra callback = new EntityCallbackHandlerExtra() {
        @Override
        public void onSuccess(int requestCode, ResultEntity re) {
            List<CaseFile> files = re.getList(CaseFile.class);
            // Only the first returned entry's previewUrl is used; a null or empty list, or a null
            // URL, gives the failure toast instead.
            if (files != null && !files.isEmpty() && files.get(0).previewUrl != null) {
                wvw_case.loadUrl(files.get(0).previewUrl);
            } else {
                showToast(R.string.l_get_data_failure);
            }
        }

        @Override
        public void onFailure(int requestCode, int errorCode) {
            showToast(R.string.l_get_data_failure);
        }

        @Override
        public void onFinish(int requestCode) {
            dismissWaitDialog();
        }
    };
}
