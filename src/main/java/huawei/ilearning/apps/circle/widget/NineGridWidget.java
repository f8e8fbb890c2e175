package huawei.ilearning.apps.circle.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.customwidget.AsyImageView;
import com.huawei.it.ilearning.sales.util.PublicConst;

import java.util.ArrayList;

/**
 * The pictures of a circle post, up to nine square cells of nineGridWidth in rows of three. A tap
 * opens the picture player on that picture.
 */
public class NineGridWidget extends ViewGroup implements View.OnClickListener {

    private static final int COLUMN_COUNT = 3;

    private static final int MAXCOUNT = 9;

    private int nineGridWidth = 0;

    private ArrayList<String> lstData = new ArrayList<String>();

    public NineGridWidget(Context context) {
        super(context);
    }

    public NineGridWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Picture ids separated by commas; those after the ninth are dropped. */
    public void setImage(String images) {
        lstData.clear();
        if (!TextUtils.isEmpty(images)) {
            for (String id : images.split(",")) {
                if (lstData.size() < MAXCOUNT) {
                    lstData.add(id);
                }
            }
        }
    }

    public void setNineGridWidth(int width) {
        nineGridWidth = width;
    }

    public void refreshView() {
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < lstData.size(); i++) {
            View cell = inflater.inflate(R.layout.nine_grid_layout, this, false);
            AsyImageView aiv = (AsyImageView) cell.findViewById(R.id.ivw_topic);
            aiv.getLayoutParams().width = nineGridWidth;
            aiv.getLayoutParams().height = nineGridWidth;
            aiv.bSquareScale = true;
            aiv.edgeLength = nineGridWidth;
            aiv.setTag(i);
            aiv.setOnClickListener(this);
            aiv.loadCircleImage(lstData.get(i), PublicConst.Size.MIDDLE_PIC);
            addView(cell);
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int spec = MeasureSpec.makeMeasureSpec(nineGridWidth, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(spec, spec);
        }
        int count = getChildCount();
        int rows = (count + COLUMN_COUNT - 1) / COLUMN_COUNT;
        int columns = Math.min(count, COLUMN_COUNT);
        setMeasuredDimension(
            resolveSize(columns * nineGridWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
            resolveSize(rows * nineGridWidth + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            int left = getPaddingLeft() + i % COLUMN_COUNT * nineGridWidth;
            int top = getPaddingTop() + i / COLUMN_COUNT * nineGridWidth;
            getChildAt(i).layout(left, top, left + nineGridWidth, top + nineGridWidth);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getContext(), PicPlayActivity.class);
        intent.putStringArrayListExtra("url", lstData);
        intent.putExtra("pos", (Integer) v.getTag());
        getContext().startActivity(intent);
    }
}
