/*
 * Shows a set of images in a swipeable pager with a strip of thumbnails below it. The images come
 * either as URL strings in the intent or from an archive file that is unpacked into a cache
 * folder. onCreate reads the intent, builds the pager and the thumbnail strip, then builds the
 * animations, which use heights computed during layout, so that order matters. Swiping the pager
 * and tapping a thumbnail both move the highlight held in oldView and scroll the strip. For
 * non-local sets, the last viewed index is saved in a PicHistory row keyed by an MD5 of the joined
 * URLs, and viewing time is reported on every stop.
 */
package com.huawei.it.ilearning.sales.picplay;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.course.CustomDialog;
import com.huawei.it.ilearning.sales.activity.mylearning.MyPractiseActivity;
import com.huawei.it.ilearning.sales.biz.vo.PicHistory;
import com.huawei.it.ilearning.sales.biz.vo.PractiseHistory;
import com.huawei.it.ilearning.sales.pushmes.util.PushMesUtil;
import com.huawei.it.ilearning.sales.util.BitmapUtil;
import com.huawei.it.ilearning.sales.util.Common;
import com.huawei.it.ilearning.sales.util.DBUtil;
import com.huawei.it.ilearning.sales.util.HistoryReportUtil;
import com.huawei.it.ilearning.sales.util.LogUtil;
import com.huawei.it.ilearning.sales.util.MDMHelper;
import com.huawei.it.ilearning.sales.util.PublicConst;
import com.huawei.it.ilearning.sales.util.PublicUtil;
import com.huawei.it.ilearning.sales.util.Zipper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PicplayActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Image sources in display order: remote URLs from the intent, or absolute paths of the
     * unpacked files in local mode.
     */
    private List<String> picUrls;
    private String localFilePath;
    /**
     * Path that the archive is written to under the picture cache dir, named by the MD5 of the
     * title; clearCache also uses it as the sign that local mode was set up.
     */
    private String cacheFileUrl;
    private MyViewPager pic_pager;
    private HorizontalScrollView pic_scroll;
    private LinearLayout pic_layout;
    private LinearLayout ll_back;
    private Button btn_back;
    private TextView tv_top;
    /**
     * Thumbnail currently carrying the selected background, so the next selection can reset it to
     * the default one.
     */
    private View oldView;
    // 列表item宽度
    private int mBottomWidth = 60;
    private long targetId;
    private String title;
    private long startTime;
    private long endTime;
    /**
     * -1 means no practice is linked; this gates the practice prompt and sets the reported finish
     * state.
     */
    private int practiceId = -1;
    /**
     * Reported as the finish state; sendReportToServer changes it to 3 when no practice is linked.
     */
    private int finishState = 2;
    private Context mContext;
    private BigPicPlayDownloader downloader;
    /**
     * Static thumbnail views keyed by image URL, so two equal URLs keep only the later view; it is
     * cleared in onDestroy.
     */
    public static Map<String, ImageView> smallIVMap = new HashMap<String, ImageView>();
    private PicPlayPagerAdapter adapter;
    /**
     * True when no PicHistory row matched this URL set, meaning the set is being viewed for the
     * first time; only then can the practice prompt appear.
     */
    private boolean ifFirstPlay = false;
    private PicHistory picHistory;
    /**
     * True when the images came from an unpacked archive; local sets skip history saving, server
     * reports and the practice prompt.
     */
    private boolean isLocal;
    private View topView;
    private int topHeight;
    private int bottomHeight;
    private boolean isFullScreen;
    private TranslateAnimation hideTopAnim;
    private TranslateAnimation showTopAnim;
    private TranslateAnimation floatDownAnim;
    private TranslateAnimation reverseFloatDownAnim;
    /**
     * Task position from the intent, returned unchanged to the caller by finishActivity.
     */
    private int pos = -1;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window title must be turned off before setContentView, or the framework rejects the
        // request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.picplay_main);

        mContext = PicplayActivity.this;

        // initIntent must run first because initlayout needs picUrls, title, isLocal and
        // picHistory, and initAnimation needs the heights that initlayout sets.
        initIntent();
        initlayout();
        initAnimation();
    }

    /**
     * Builds the slide animations that hide and show the title bar, plus a pair for the bottom
     * area. The offsets are read from topHeight and bottomHeight when this runs, so later
     * orientation changes do not resize these animations.
     */
    private void initAnimation() {
        hideTopAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0F,
                Animation.RELATIVE_TO_PARENT, 0.0F, Animation.ABSOLUTE,
                0.0F, Animation.ABSOLUTE, -topHeight);
        hideTopAnim.setDuration(300);
        hideTopAnim.setFillAfter(true);
        hideTopAnim.setInterpolator(new DecelerateInterpolator());
        hideTopAnim.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            // Fill-after only keeps the bar drawn off screen, so it is also marked GONE at the end
            // to stop it taking touches.
            public void onAnimationEnd(Animation animation) {
                topView.setVisibility(View.GONE);
            }
        });

        showTopAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0F,
                Animation.RELATIVE_TO_PARENT, 0.0F,
                Animation.ABSOLUTE, -topHeight,
                Animation.ABSOLUTE, 0.0F);
        showTopAnim.setDuration(350);
        showTopAnim.setFillAfter(true);
        showTopAnim.setInterpolator(new DecelerateInterpolator());
        showTopAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // The bar is made visible at the start so that it can be seen while it slides in
                // from -topHeight.
                topView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });

        floatDownAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0F,
                Animation.RELATIVE_TO_PARENT, 0.0F, Animation.ABSOLUTE,
                0.0F, Animation.ABSOLUTE, bottomHeight);
        floatDownAnim.setDuration(300);
        floatDownAnim.setFillAfter(true);
        floatDownAnim.setInterpolator(new DecelerateInterpolator());

        reverseFloatDownAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0F,
                Animation.RELATIVE_TO_PARENT, 0.0F, Animation.ABSOLUTE,
                bottomHeight, Animation.ABSOLUTE, 0.0F);
        reverseFloatDownAnim.setDuration(350);
        reverseFloatDownAnim.setFillAfter(true);
        reverseFloatDownAnim.setInterpolator(new DecelerateInterpolator());
    }

    private void initlayout() {
        // Thumbnail width is a quarter of the screen width, for example 1080 px gives 270 px; the
        // orientation branch below may change it.
        mBottomWidth = (getResources().getDisplayMetrics().widthPixels) / 4;
        bottomHeight = BitmapUtil.getPercentWForDix(PicplayActivity.this, 130);
        downloader = new BigPicPlayDownloader(PicplayActivity.this);

        topView = findViewById(R.id.rl_top);
        // Sets a portrait height first; the orientation check that follows then picks the final
        // topHeight.
        portrait();

        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            topHeight = BitmapUtil.getPercentHForDix(this, 90);
            bottomHeight = BitmapUtil.getPercentHForDix(PicplayActivity.this,
                    130);
            mBottomWidth = (getResources().getDisplayMetrics().widthPixels) / 4;
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            topHeight = BitmapUtil.getPercentWForDix(this, 40);
            bottomHeight = BitmapUtil.getPercentWForDix(PicplayActivity.this,
                    130);
            // In landscape eight thumbnails fit across the screen, for example 1920 / 8 = 240 px
            // each.
            mBottomWidth = (getResources().getDisplayMetrics().widthPixels) / 8;
        }

        // 动态计算标题栏的高度
        ViewGroup.LayoutParams params = topView.getLayoutParams();
        params.height = topHeight;
        topView.setLayoutParams(params);
        topView.bringToFront();

        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        btn_back = (Button) findViewById(R.id.btn_back);
        tv_top = (TextView) findViewById(R.id.tv_top);
        tv_top.setText(title);
        ll_back.setOnClickListener(this);
        btn_back.setOnClickListener(this);

        pic_pager = (MyViewPager) findViewById(R.id.pic_pager);
        adapter = new PicPlayPagerAdapter(this,
                getSupportFragmentManager());
        adapter.setUrls(picUrls);
        adapter.setIsLocal(isLocal);
        pic_pager.setAdapter(adapter);

        pic_scroll = (HorizontalScrollView) findViewById(R.id.pic_scroll);
        pic_layout = (LinearLayout) findViewById(R.id.pic_layout);
        pic_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Moves the highlight to the thumbnail at the new page and scrolls the strip so that
            // it sits one thumbnail width from the left edge. With 270 px thumbnails and no gaps,
            // page 3 has left 810, so the strip scrolls to 540. The fragment for the page is also
            // reset.
            public void onPageSelected(int arg0) {
                View child = pic_layout.getChildAt(arg0);
                pic_scroll.smoothScrollTo(child.getLeft() - mBottomWidth, 0);
                child.setBackgroundResource(R.drawable.picplay_selected);
                if (oldView != null) {
                    oldView.setBackgroundResource(R.drawable.picplay_default);
                }
                oldView = child;
                PicplayFragment item = adapter.getItem(arg0);
                item.reset();
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // Thumbnails must be added before the restore below, because the saved index is used to
        // find the child to highlight.
        generatePic();

        int mIndex = 0;
        // A saved index only exists for non-local sets that have been opened before; otherwise the
        // first image is shown.
        if (picHistory != null) {
            mIndex = picHistory.mIndex;
        }
        pic_pager.setCurrentItem(mIndex);
        View child = pic_layout.getChildAt(mIndex);
        // The child is missing when the list is empty or the saved index is past its end, and then
        // nothing is highlighted.
        if (child != null) {
            child.setBackgroundResource(R.drawable.picplay_selected);
            oldView = child;
        }
    }

    /**
     * Toggles between the normal view and a view with the title bar slid away and the thumbnail
     * strip hidden.
     */
    public void changeFullView() {
        if (isFullScreen) {
            exitFullScreen();
        } else {
            enterFullScreen();
        }
    }

    private void enterFullScreen() {
        isFullScreen = true;
        hideTop();
        hideBottom();
    }

    private void exitFullScreen() {
        isFullScreen = false;
        showTop();
        showBottom();
    }

    private void hideTop() {
        topView.startAnimation(hideTopAnim);
    }

    private void hideBottom() {
        // INVISIBLE rather than GONE keeps the strip's space, so the pager does not resize when
        // entering full screen.
        pic_scroll.setVisibility(View.INVISIBLE);
    }

    private void showTop() {
        topView.startAnimation(showTopAnim);
    }

    private void showBottom() {
        pic_scroll.setVisibility(View.VISIBLE);
    }

    private void initIntent() {
        // An empty or missing array gives a new empty list, which the local branch can then fill.
        String[] pics = getIntent().getStringArrayExtra("picUrls");
        if (pics != null && pics.length > 0) {
            picUrls = Arrays.asList(pics);
        } else {
            picUrls = new ArrayList<String>();
        }

        localFilePath = getIntent().getStringExtra("localFilePath");
        targetId = getIntent().getLongExtra("targetId", -1L);
        title = getIntent().getStringExtra("title");
        practiceId = getIntent().getIntExtra("practiceId", -1);
        pos = getIntent().getIntExtra("intent_task_pos", -1);

        // Local mode: the archive goes to cacheFileUrl and is unpacked into a folder named by the
        // MD5 of the title plus "1". The files are renamed and their paths collected and sorted.
        // If the folder is missing or empty the activity ends with the DEL_TASK result.
        if (localFilePath != null) {

            String picDir = Common.getPicCacheDir(getApplicationContext());
            String outFilePath = picDir
                    + PublicUtil.md5(title + "1");

            cacheFileUrl = picDir + PublicUtil.md5(title);
            MDMHelper.deciphering(localFilePath, cacheFileUrl);
            File f = new File(outFilePath);
            Zipper.unfile(cacheFileUrl, outFilePath, 1, true);
            if (f.exists() && f.listFiles().length != 0) {
                rename(f);
                getFile(f);
                // Sorting sets the display order by full path, since the listing order of the
                // unpacked files is not relied on.
                Collections.sort(picUrls);
                isLocal = true;
            } else {
                finishActivity();
            }
        } else {
            // Remote mode: looks up a saved PicHistory by the URL-set MD5. A failed query is only
            // logged and is handled as a first play.
            isLocal = false;
            DBUtil dbUtil = null;
            List<PicHistory> picHistorys = null;
            try {
                dbUtil = new DBUtil(mContext, PicHistory.class);
                dbUtil.open();
                picHistorys = (List<PicHistory>) dbUtil.queryByColumn(
                        "urlMd5", getUrlMd5());
            } catch (Exception e) {
                LogUtil.e(e.toString());
            } finally {
                if (dbUtil != null) {
                    dbUtil.close();
                }
            }

            if (picHistorys != null && picHistorys.size() > 0) {
                LogUtil.d("picHistory-->" + picHistorys.get(0));
                picHistory = picHistorys.get(0);
            } else {
                ifFirstPlay = true;
            }
        }
    }

    /**
     * Walks the folder tree and renames each file that has a dot to the MD5 of "name" plus its
     * base name, dropping everything from the first dot. For example "a.b.png" becomes that MD5
     * followed by "a". Files without a dot keep their names.
     */
    private void rename(File file) {
        String md5 = PublicUtil.md5("name");
        File[] files = file.listFiles();
        for (int i = 0; i < files.length; i++) {
            File f = files[i];
            if (!f.isDirectory()) {
                String fname = f.getName();
                int indexOf = fname.indexOf(".");
                if (indexOf != -1) {
                    fname = fname.substring(0, indexOf);
                    String name = md5 + fname;
                    String parent = files[i].getParent();
                    String picUrl = parent + File.separator + name;
                    f.renameTo(new File(picUrl));
                }
            } else {
                rename(f);
            }
        }
    }

    /**
     * Adds the absolute path of every file in the tree, depth first, to picUrls; it runs after
     * rename so the new names are collected.
     */
    private void getFile(File file) {
        File[] files = file.listFiles();
        for (int i = 0; i < files.length; i++) {
            File f = files[i];
            if (!f.isDirectory()) {
                String path = f.getAbsolutePath();
                picUrls.add(path);
            } else {
                getFile(f);
            }
        }
    }


    /**
     * Adds one fixed-width thumbnail per image, in picUrls order, so child index i matches pager
     * page i.
     */
    private void generatePic() {
        for (int i = 0; i < picUrls.size(); i++) {
            // The loop index is copied into a final local so each click listener keeps its own
            // position.
            final int j = i;
            ImageView img = new ImageView(mContext);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(mBottomWidth,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            img.setLayoutParams(params);
            img.setScaleType(ImageView.ScaleType.FIT_CENTER);
            img.setBackgroundResource(R.drawable.picplay_default);
            img.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    if (oldView != null) {
                        oldView.setBackgroundResource(R.drawable.picplay_default);
                    }
                    pic_pager.setCurrentItem(j);
                    v.setBackgroundResource(R.drawable.picplay_selected);
                    oldView = v;
                    //判断当前view是否为头、尾，若不是，则滚动缩略图列表
                    if (j > 0 && j < picUrls.size() - 1) {
                        pic_scroll.smoothScrollTo(v.getLeft() - mBottomWidth, 0);
                    }
                }
            });
            // Starts with a placeholder image; each view is also registered in smallIVMap under
            // its URL.
            img.setImageResource(R.drawable.bg_default_smalerl);
            pic_layout.addView(img);
            smallIVMap.put(picUrls.get(i), img);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Viewing time is measured from each start to the following stop, and a report is sent at
        // every stop.
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onStop() {
        super.onStop();
        endTime = System.currentTimeMillis();
        sendReportToServer();
    }

    /**
     * Sends a record for non-local sets only, with the view time in ms as a string, for example
     * start 1000 and stop 6000 gives "5000".
     */
    private void sendReportToServer() {
        if (!isLocal) {
            if (practiceId == -1) {
                finishState = 3;
            }

            HistoryReportUtil.coursePlayRecord(getApplicationContext(), "1",
                    targetId + "", (endTime - startTime) + "", finishState
                            + "");
        }
    }

    @Override
    public void onBackPressed() {
        // The back key goes through the same practice check as the back buttons instead of closing
        // at once.
        ifPractice();
    }

    private void ifPractice() {
        // Asks the user only for a linked practice on a non-local set viewed for the first time;
        // otherwise it closes directly.
        if (practiceId > -1 && !isLocal && ifFirstPlay) {
            String tip = getResources().getString(R.string.l_do_practice_tip);
            new CustomDialog()
                    .setMessage(tip)
                    .setNegativeText(
                            getResources().getString(R.string.l_cancel))
                    .setPositiveText(
                            getResources().getString(R.string.l_sure))
                    .onNegativeListener(new CustomDialog.OnCustomListener() {

                        @Override
                        public void onClick() {
                            finish();
                        }
                    })
                    .onPositiveListener(new CustomDialog.OnCustomListener() {

                        @Override
                        public void onClick() {
                            // The practice screen is started before finish so it opens as this
                            // activity closes.
                            doExercise();
                            finish();
                        }
                    })
                    .show(getSupportFragmentManager(), "");
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Saves the current page for non-local sets, updating the existing row or inserting one
        // keyed by the URL-set MD5. Database errors are only logged, and the cache and thumbnail
        // map are cleared either way.
        super.onDestroy();
        DBUtil dbUtil = null;
        try {
            dbUtil = new DBUtil(mContext, PicHistory.class);
            dbUtil.open(true);
            if (!isLocal) {
                if (picHistory != null) {
                    picHistory.mIndex = pic_pager.getCurrentItem();
                    dbUtil.update(picHistory);
                } else {
                    picHistory = new PicHistory();
                    picHistory.mIndex = pic_pager.getCurrentItem();
                    picHistory.urlMd5 = getUrlMd5();
                    dbUtil.insert(picHistory);
                }
            }

        } catch (Exception e) {
            LogUtil.e(e.toString());
        } finally {
            if (dbUtil != null) {
                dbUtil.close();
            }
        }
        clearCache();
        smallIVMap.clear();
    }

    /**
     * Concatenates the URLs in order and hashes the result, so the same URLs in another order give
     * a different key.
     */
    private String getUrlMd5() {

        StringBuffer md5Str = new StringBuffer();
        for (int i = 0; i < picUrls.size(); i++) {
            md5Str.append(picUrls.get(i));
        }

        return PublicUtil.md5(md5Str.toString());

    }

    // 跳往练习界面
    private void doExercise() {
        // Records the course and practice ids as strings before opening the practice list; a
        // failed insert is only logged and the screen still opens.
        PractiseHistory history = new PractiseHistory();
        history.courseId = PushMesUtil.getStringNotNull(targetId);
        history.practiseID = PushMesUtil.getStringNotNull(practiceId);

        DBUtil dbUtil = null;
        try {
            dbUtil = new DBUtil(mContext, PractiseHistory.class);
            dbUtil.open(true);
            dbUtil.insert(history);
        } catch (Exception e) {
            LogUtil.e(e.toString());
        } finally {
            if (dbUtil != null) {
                dbUtil.close();
            }
        }

        Intent intent = new Intent(this, MyPractiseActivity.class);
        intent.putExtra("intent_practiseId", practiceId);
        startActivity(intent);
    }

    /**
     * Drops the downloader's soft cache and deletes both the unpacked-archive file and the
     * directory named from title + "1"; both are only set up in local mode.
     */
    public void clearCache() {

        if (null != downloader) {
            downloader.clearSoftCache();
        }

        if (!TextUtils.isEmpty(cacheFileUrl)) {
            File f = new File(cacheFileUrl);
            PublicUtil.deleteFile(f);
        }

        // The extracted folder path is rebuilt from the title in the same way as in initIntent.
        if (!TextUtils.isEmpty(cacheFileUrl)) {
            File f = new File(Common.getPicCacheDir(getApplicationContext())
                    + PublicUtil.md5(title + "1"));
            PublicUtil.deleteFile(f);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
            case R.id.btn_back:
                ifPractice();
                break;
            default:
                break;
        }

    }

    /**
     * Resizes only the title bar for landscape; thumbnail width and the animations keep their
     * values from start-up.
     */
    private void landscape() {

        topHeight = BitmapUtil.getPercentWForDix(PicplayActivity.this, 45);
        ViewGroup.LayoutParams params = topView.getLayoutParams();
        params.height = topHeight;
        topView.setLayoutParams(params);

    }

    private void portrait() {

        topHeight = BitmapUtil.getPercentHForDix(PicplayActivity.this, 90);
        ViewGroup.LayoutParams params = topView.getLayoutParams();
        params.height = topHeight;
        topView.setLayoutParams(params);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("test", "onConfigurationChanged");
        int orientation = newConfig.orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            portrait();
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscape();
        }
    }

    /**
     * Hands the task position back with the DEL_TASK result code so the caller can act on that
     * entry, then closes.
     */
    private void finishActivity() {
        Intent intent = new Intent();
        intent.putExtra("intent_task_pos", pos);
        setResult(PublicConst.DEL_TASK, intent);
        this.finish();
    }
}
