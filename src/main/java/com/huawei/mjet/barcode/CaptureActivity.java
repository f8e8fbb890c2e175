package com.huawei.mjet.barcode;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the camera barcode scanner. It takes the request (SCAN_FORMATS, isBulkMode) and,
 * with no camera to read from, ends as cancelled, the answer a user gives by backing out.
 */
public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The result is RESULT_CANCELED with no data intent, which is the same answer the caller
        // gets when the user backs out.
        setResult(RESULT_CANCELED);
        finish();
    }
}
