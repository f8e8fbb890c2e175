/*
 * Shows pictures whose URLs arrive in the launching intent in a swipeable pager, lets the user
 * tick or untick each one with a checkbox, and hands the ticked URLs back to the caller. onCreate
 * builds the fade animation and the page listener, and initData reads the URLs and start position,
 * marks every URL ticked and sets up the pager. A position label appears on each page change and
 * fades out after a countdown. Pressing back or calling changeFullView returns the ticked list
 * with RESULT_OK.
 */
package huawei.ilearning.apps.circle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.huawei.it.ilearning.engine.view.annotation.ViewInject;
import com.huawei.it.ilearning.engine.view.annotation.event.OnCompoundButtonCheckedChange;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.picplay.PicplayFragment;

import huawei.ilearning.apps.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PublishPicPlayActivity extends BaseFragmentActivity
{
    /**
     * 所有图片的地址
     */
    private ArrayList<String> picUrls;
    
    @ViewInject(R.id.vp_img_pub)
    private ViewPager vp_img_pub;
    
    @ViewInject(R.id.cb_pic_delete)
    private CheckBox cb_pic_delete;
    
    @ViewInject(R.id.tv_pic_index)
    private TextView tv_pic_index;
    
    /**
     * 图片是否是本地图片，决定了示例中加载的方式
     */
    private boolean isLocal;
    
    /**
     * 图片播放控件的adapter
     */
    private MyPicPlayAdapter adapter;
    
    /**
     * 返回的选中结果Key
     */
    public static final String KEY_PIC_CHECKED_LIST = "picChecked";
    
    /**
     * 计时器累加的时间，倒计时结束后的操作中，隐藏标签
     */
    private TimeCount timeCount;
    
    /**
     * 隐藏动画
     */
    private AlphaAnimation hideAlphaAnimation;
    
    /**
     * 进入本Activity时，默认选中的位置
     */
    private int selectedPosition;
    
    /**
     * 图片的选择情况
     */
    private Map<String, Boolean> picChechedStates = new HashMap<String, Boolean>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_picplay);
        initAnimation();
        initListener();
    }
    
    @Override
    public void initData()
    {
        // A missing extra leaves picUrls null, and the loop below then throws a
        // NullPointerException.
        picUrls = getIntent().getStringArrayListExtra(
                "intent.extra.faction.publish.picurls");
        isLocal = true;
        selectedPosition = getIntent().getIntExtra(
                "intent.extra.faction.publish.pic.selected.position",
                0);
        
        // 初始化图片选中情况为选中
        for (String url : picUrls)
        {
            // The map is keyed by URL, so duplicate URLs share one entry: toggling one toggles
            // both, and both are returned. Every URL gets an entry here, so later Boolean lookups
            // unbox without meeting null.
            picChechedStates.put(url, true);
        }
        // Created before showAnimation, which cancels and restarts it. The timer runs 2000 ms with
        // ticks every 1000 ms, and only its finish does any work.
        timeCount = new TimeCount(2000, 1000);
        showAnimation(selectedPosition);
        adapter = new MyPicPlayAdapter(this, getSupportFragmentManager());
        vp_img_pub.setAdapter(adapter);
        // For example, with five URLs and position 2, the label reads 3/5 and the third picture
        // opens.
        vp_img_pub.setCurrentItem(selectedPosition);
    }
    
    private void initListener()
    {
        vp_img_pub.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                showAnimation(position);
                // Sets the checkbox to the stored state of the newly shown picture, so it does not
                // keep the previous page's choice.
                cb_pic_delete.setChecked(picChechedStates
                        .get(getCurrentPicUrl(position)));
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels)
            {}
            
            @Override
            public void onPageScrollStateChanged(int state)
            {}
        });
    }
    
    public void changeFullView()
    {
        // The result is set before finish, because a result set afterwards is not delivered.
        setPicSelectedResult();
        finish();
    }
    
    private void showAnimation(int pos)
    {
        tv_pic_index.setVisibility(View.VISIBLE);
        tv_pic_index.setText((pos + 1) + "/" + picUrls.size());
        // Cancelling before starting restarts the countdown. While the user keeps swiping, the
        // label stays up until 2 seconds after the last page change.
        timeCount.cancel();
        timeCount.start();
    }
    
    private class MyPicPlayAdapter extends FragmentStatePagerAdapter
    {
        public MyPicPlayAdapter(Context ctx, FragmentManager fm)
        {
            super(fm);
        }
        
        @Override
        public PicplayFragment getItem(int position)
        {
            // A new fragment is built whenever the pager asks for a position. It receives only the
            // URL and the local flag.
            String picUrl = picUrls.get(position);
            PicplayFragment fragment = PicplayFragment.newInstance(picUrl,
                    isLocal);
            return fragment;
        }
        
        @Override
        public int getCount()
        {
            return picUrls.size();
        }
    }
    
    private class TimeCount extends CountDownTimer
    {
        public TimeCount(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
        }
        
        @Override
        public void onFinish()
        {
            // The guard skips the fade if the label or the animation has not been set.
            if (tv_pic_index != null && hideAlphaAnimation != null)
            {
                tv_pic_index.startAnimation(hideAlphaAnimation);
            }
        }
        
        @Override
        public void onTick(long millisUntilFinished)
        {}
    }
    
    private void initAnimation()
    {
        hideAlphaAnimation = new AlphaAnimation(1, 0);
        hideAlphaAnimation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {}
            
            @Override
            public void onAnimationRepeat(Animation animation)
            {}
            
            @Override
            public void onAnimationEnd(Animation animation)
            {
                // The label is hidden only when the 500 ms fade ends, so it fades out instead of
                // vanishing at once.
                tv_pic_index.setVisibility(View.GONE);
            }
        });
        hideAlphaAnimation.setDuration(500);
    }
    
    
    private void setPicSelectedResult()
    {
        Intent intent = new Intent();
        ArrayList<String> checkedList = new ArrayList<String>();
        // Looping over picUrls rather than the map keeps the returned list in display order.
        for (String url : picUrls)
        {
            if (picChechedStates.get(url))
            {
                checkedList.add(url);
            }
        }
        
        intent.putExtra(KEY_PIC_CHECKED_LIST, checkedList);
        setResult(RESULT_OK, intent);
    }
    
    @Override
    public void onBackPressed()
    {
        setPicSelectedResult();
        // The result is set first because the default back handling finishes the activity.
        super.onBackPressed();
    }
    
    @OnCompoundButtonCheckedChange(2131230862)
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Stores the new state under the picture the pager currently shows.
        picChechedStates.put(getCurrentPicUrl(vp_img_pub.getCurrentItem()),
                isChecked);
    }
    
    private String getCurrentPicUrl(int position)
    {
        // The position must lie within picUrls, or this throws IndexOutOfBoundsException.
        return picUrls.get(position);
    }
}
