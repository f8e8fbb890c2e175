package com.huawei.mjet.vudroid;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Stand-in for the built-in PDF reader: hands the document at the extra "fileUrl" to the device's
 * PDF viewer and closes; RESULT_OK when one took it.
 */
public class PdfViewerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent view = new Intent(Intent.ACTION_VIEW);
        // The type is fixed to PDF, so only PDF viewers are offered, whatever the URL ends with.
        view.setDataAndType(Uri.parse(getIntent().getStringExtra("fileUrl")), "application/pdf");
        view.putExtra(Intent.EXTRA_TITLE, getIntent().getStringExtra("fileName"));
        try {
            startActivity(view);
            // RESULT_OK means a viewer was started, not that the document opened.
            setResult(RESULT_OK);
        } catch (ActivityNotFoundException e) {
            setResult(RESULT_CANCELED);
        }
        // Finishes in both cases, so this activity never shows anything itself.
        finish();
    }
}
