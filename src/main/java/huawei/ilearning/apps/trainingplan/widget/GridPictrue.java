/*
 * Lays out up to three image thumbnails in rows of three and opens a full-screen picture viewer
 * when one is tapped. Callers set the width with setNineGridWidth and the URLs with setImageUrls,
 * then call refreshView. refreshView rebuilds the children from a layout resource, loads each URL
 * into its AsyImageView and sets this view's height. onMeasure and onLayout then place the
 * children left to right. Each image carries the URL list and its own index as tags, which onClick
 * reads to start PicPlayActivity at that picture.
 */
package huawei.ilearning.apps.trainingplan.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.customwidget.AsyImageView;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import huawei.ilearning.apps.circle.widget.PicPlayActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GridPictrue extends ViewGroup implements OnClickListener {

    /**
     * Children per row in onLayout; since initLayout builds MAXCOUNT (3) children, only one row is
     * filled.
     */
    private int            COLUMN_COUNT  = 3;                                                   // 列数

    /**
     * Set by setNineGridWidth before refreshView, because the image sizes and this view's height
     * are derived from it.
     */
    private int            nineGridWidth = 0;
    /**
     * Number of child slots built by initLayout; slots beyond the URL count are hidden.
     */
    private final int      MAXCOUNT      = 3;

    private List<String>   lstData       = new ArrayList<String>();

    public GridPictrue(Context context) {
        super(context);
    };

    public GridPictrue(Context context, AttributeSet att) {
        super(context, att);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        int viewTop = 0;
        int viewX = 0;
        int runningLengthX = 0;
        int runningLengthY = 0;
        for (int i = 0; i < childCount; i++) {
            View v = getChildAt(i);
            int width = v.getMeasuredWidth();
            int height = v.getMeasuredHeight();
            runningLengthX += width;
            // The wrap is checked after runningLengthX has already been advanced, so after a wrap
            // the value is reset to the current width.
            if (viewX >= COLUMN_COUNT) {
                viewTop += 1;
                viewX = 0;
                runningLengthX = width;
            }
            // Each row is as tall as the current child, so all children are assumed to share one
            // height.
            runningLengthY = viewTop * height + height;
            // With 98px-square children, they land at x 0-98, 98-196 and 196-294 in the first row;
            // a fourth would wrap to x 0-98, y 98-196.
            v.layout(runningLengthX - width, runningLengthY - height, runningLengthX, runningLengthY);
            viewX++;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            // measure(0, 0) passes UNSPECIFIED specs, so each child takes its own size from its
            // layout params.
            v.measure(0, 0);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void initLayout() {
        // All children are removed first, so each refresh inflates fresh ones.
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < MAXCOUNT; i++) {
            View convertView = null;
            AsyImageView aiv = null;
            if (getChildCount() > i + 1) {
                convertView = getChildAt(i);
                aiv = (AsyImageView) convertView.findViewById(R.id.ivw_topic);
            }
            else {
                convertView = inflater.inflate(R.layout.nine_grid_layout, null);
                aiv = (AsyImageView) convertView.findViewById(R.id.ivw_topic);
                // Each image is a square of half the grid width, e.g. a width of 300 gives 150px.
                aiv.getLayoutParams().width = nineGridWidth / 2;
                aiv.getLayoutParams().height = nineGridWidth / 2;
                aiv.setOnClickListener(this);
                addView(convertView);
            }

            if (i < lstData.size()) {
                convertView.setVisibility(View.VISIBLE);
                aiv.bSquareScale = true;
                // The tags give onClick the whole URL list and this image's index.
                aiv.setTag(R.id.tag_first, lstData);
                aiv.setTag(R.id.tag_second, i);
                aiv.edgeLength = nineGridWidth;
                aiv.loadTrainingPlanImage(lstData.get(i));
            }
            else {
                // GONE slots stay as children but are not drawn.
                convertView.setVisibility(View.GONE);
            }
        }

        // This view must already have layout params, so it needs a parent before refreshView. Its
        // height equals the image side, nineGridWidth / 2.
        getLayoutParams().height = nineGridWidth / 2;
        requestLayout();

    }

    public void refreshView() {
        initLayout();
    }

    /**
     * Stores the URLs for the next refreshView; nothing is redrawn here.
     */
    public void setImageUrls(String[] list) {
        lstData.clear();
        lstData.addAll(Arrays.asList(list));
        // For example, five URLs are cut to the first three, matching the three slots that
        // initLayout builds.
        if (lstData.size() > 3) {
            // Only the first three URLs are kept, copied into a new ArrayList.
            lstData = new ArrayList<String>(lstData.subList(0, 3));
        }
    }

    public void setNineGridWidth(int width) {
        nineGridWidth = width;
    }

    /**
     * Starts the viewer with the URL list under "url", the start index under "pos" and "isCircle"
     * set to false.
     */
    private void forwordPicPlay(ArrayList<String> mlistUrl, int position) {
        Intent intent = new Intent();
        intent.setClass(getContext(), PicPlayActivity.class);
        intent.putStringArrayListExtra("url", mlistUrl);
        intent.putExtra("isCircle", false);
        intent.putExtra("pos", position);
        getContext().startActivity(intent);
    }

    @Override
    public void onClick(View clickedView) {
        switch (clickedView.getId()) {
            case R.id.ivw_topic: {
                // The cast back to ArrayList works because lstData is always an ArrayList. The
                // index is parsed from the tag's text, with -1 passed to PublicUtil.parseInt as
                // the fallback value.
                forwordPicPlay((ArrayList<String>) clickedView.getTag(R.id.tag_first), PublicUtil.parseInt(clickedView.getTag(R.id.tag_second).toString(), -1));
            }
                break;
            default:
            break;
        }
    }
}
