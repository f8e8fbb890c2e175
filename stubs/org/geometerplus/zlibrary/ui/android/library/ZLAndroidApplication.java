/*
 * Stand-in for the e-book reader's application class: the stand-in reader keeps its state in
 * FBReaderApp, so the application needs nothing of its own.
 */
package org.geometerplus.zlibrary.ui.android.library;

import android.app.Application;

public class ZLAndroidApplication extends Application {
}
