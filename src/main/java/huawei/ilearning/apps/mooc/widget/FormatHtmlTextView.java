/*
 * TextView that converts HTML to plain text off the UI thread. setFormatHtml hands the markup to a
 * five-thread pool shared by all instances. The worker strips image placeholder characters and
 * posts the text to this view's Handler, whose handleMessage calls setText on the handler's
 * thread.
 */
package huawei.ilearning.apps.mooc.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FormatHtmlTextView extends TextView {

    private static Executor       mExecutor = Executors.newFixedThreadPool(5);
    /**
     * Created without a Looper argument, so it binds to the thread that builds the view, normally
     * the main thread, where setText has to run.
     */
    private Handler                 mHandler = new Handler() {
                                                     @Override
                                                     public void handleMessage(Message msg) {
                                                         String txtData = (String) msg.obj;
                                                         setText(txtData);
                                                     }
                                                 };

    public FormatHtmlTextView(Context context) {
        super(context);
    }

    public FormatHtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FormatHtmlTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setFormatHtml(String html) {
        if (mExecutor == null) {
            mExecutor = Executors.newFixedThreadPool(5);
        }
        mExecutor.execute(new FormatRunnable().setFormatRunnable(html));
    }

    private class FormatRunnable implements Runnable {

        private String html;

        public FormatRunnable setFormatRunnable(String html) {
            this.html = html;
            return this;
        }

        @Override
        public void run() {
            // Html.fromHtml leaves U+FFFC where an image was. The longer pattern, with its
            // trailing space and blank lines, is removed first; removing bare U+FFFC first would
            // leave those stray lines behind.
            String txtData = Html.fromHtml(html).toString()
                .replaceAll("\uFFFC \n\n", "")
                .replaceAll("\uFFFC", "");
            {
                Message msg = mHandler.obtainMessage();
                msg.obj = txtData;
                mHandler.sendMessage(msg);
            }
        }

    }
}
