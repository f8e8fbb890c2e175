package huawei.ilearning.apps.circle.listener;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Click span for a link in a circle text: drawn in the link colour without an underline, a tap
 * opens the link.
 */
public class NoLineClickSpanListener extends ClickableSpan {

    private Context mContext;

    private String url;

    /**
     * The url is parsed only when the link is tapped.
     */
    public NoLineClickSpanListener(Context context, String url) {
        this.mContext = context;
        this.url = url;
    }

    @Override
    public void onClick(View widget) {
        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super gives the link colour, and only the underline is then turned off.
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
