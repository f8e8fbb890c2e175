/*
 * Shows a chapter's completion as a round progress bar, or as a lock icon when the chapter is
 * locked, with both views filling the same FrameLayout. Every constructor leads into the
 * three-argument one, so init runs once and builds both children in code. setStateOrProgress then
 * leaves exactly one of them visible.
 */
package huawei.ilearning.apps.mooc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.customwidget.RoundProgressBar;
import com.huawei.it.ilearning.sales.util.BitmapUtil;

public class ChapterStateView extends FrameLayout {

    private RoundProgressBar roundProBar;
    private ImageView stateImg;

    public ChapterStateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(getContext());
    }

    public ChapterStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChapterStateView(Context context) {
        this(context, null);
    }

    private void init(Context context){

        // Added first, so the image added after it draws on top; both views are visible until
        // setStateOrProgress is first called.
        roundProBar = new RoundProgressBar(context);
        roundProBar.setTextColor(getResources().getColor(R.color.white_gray));
        roundProBar.setTextSize(BitmapUtil.sp2px(context, 12));
        LayoutParams rpParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        addView(roundProBar,rpParams);
        
        stateImg = new ImageView(context);
        LayoutParams imgParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        addView(stateImg, imgParams);
    }
    
    /**
     * 设置完成进度或者状态.
     * @param percent   正常情况：0-100。 锁定状态：-1
     */
    public void setStateOrProgress(int percent){
        // Any negative value, such as -1, means locked; 0 and above go straight to the progress
        // bar.
        if(percent < 0){
            roundProBar.setVisibility(GONE);
            stateImg.setVisibility(VISIBLE);
            stateImg.setImageResource(R.drawable.icon_state_locked);
        }
        else{
            stateImg.setVisibility(GONE);
            roundProBar.setVisibility(VISIBLE);
            roundProBar.setProgress(percent);
        }
    }
}
