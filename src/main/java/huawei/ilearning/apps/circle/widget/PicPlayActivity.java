/*
 * Reads the picture ids and the first position from the launching intent, turns each id into a
 * load address, and hands one fragment per address to a swipeable pager. The index label follows
 * the page being shown.
 */
package huawei.ilearning.apps.circle.widget;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.biz.CourseUrl;
import com.huawei.it.ilearning.sales.picplay.PicplayFragment;

import java.util.ArrayList;

/**
 * Full-screen player of the pictures of a circle post (or, with isCircle false, of a training
 * plan): "url" holds the picture ids, "pos" the one shown first. Swipe between them; a tap
 * closes the player.
 */
public class PicPlayActivity extends FragmentActivity {

    private ArrayList<String> picIds;

    private boolean isCircle;

    private TextView tv_pic_index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android accepts window features only before any content is set, so this call has to stay
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.circle_picplay);
        picIds = getIntent().getStringArrayListExtra("url");
        // The flag defaults to true, so a caller that leaves it out, as NineGridWidget does, gets
        // circle picture addresses.
        isCircle = getIntent().getBooleanExtra("isCircle", true);
        tv_pic_index = (TextView) findViewById(R.id.tv_pic_index);
        ViewPager pager = (ViewPager) findViewById(R.id.vp_img_pub);
        // This adapter builds each page's fragment through getItem when the page is needed and can
        // let the fragments of far-off pages go, so pages may be built again while swiping.
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public PicplayFragment getItem(int position) {
                return PicplayFragment.newInstance(getPicUrl(picIds.get(position)), false);
            }

            @Override
            public int getCount() {
                return picIds.size();
            }
        });
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // A negative position falls back to the first picture. For position 0 the pager is already
        // on that page and onPageSelected does not fire, so the label is also set here.
        int pos = Math.max(0, getIntent().getIntExtra("pos", 0));
        pager.setCurrentItem(pos);
        showIndex(pos);
    }

    private String getPicUrl(String id) {
        // For id "12", isCircle true gives LOAD_CIRCLE_IMAGE followed by "id=12"; false gives
        // LOAD_TRAINING_IMAGE followed by "attachId=12".
        return isCircle ? CourseUrl.LOAD_CIRCLE_IMAGE + "id=" + id : CourseUrl.LOAD_TRAINING_IMAGE + "attachId=" + id;
    }

    private void showIndex(int position) {
        // The page index is zero-based, while the label counts from 1: page 2 of 5 reads "3/5".
        tv_pic_index.setText((position + 1) + "/" + picIds.size());
    }

    /** A tap on the picture closes the player. */
    public void changeFullView() {
        finish();
    }
}
