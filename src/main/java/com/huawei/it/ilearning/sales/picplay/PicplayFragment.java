/*
 * Shows one zoomable picture. newInstance packs the picture URL and a local-file flag into the
 * fragment arguments, and onCreateView reads them back. onCreateView then wires a
 * PhotoViewAttacher to the image view and hands the view, attacher and progress bar to a
 * BigPicPlayDownloader that loads the picture. A tap on the picture asks the hosting activity to
 * toggle its full view. When the host is PicplayActivity, each received bitmap is also copied into
 * that activity's matching thumbnail. reset and onConfigurationChanged both refresh the attacher,
 * which exists only after onCreateView has run.
 */
package com.huawei.it.ilearning.sales.picplay;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.util.BitmapUtil;
import com.huawei.it.ilearning.sales.util.PublicConst;

import huawei.ilearning.apps.circle.PublishPicPlayActivity;
import huawei.ilearning.apps.circle.widget.PicPlayActivity;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PicplayFragment extends Fragment
{
    /**
     * Zoom limits for the attacher: the photo can be pinched from its base size (1x) up to ten
     * times that size.
     */
    private final float maxScale = 10f;

    private final float minScale = 1f;

    /**
     * 图片显示控件
     */
    private ImageView ivw_Photo;

    /**
     * 加载进度条
     */
    private ProgressBar pbr_loading;

    /**
     * 图片下载器
     */
    private BigPicPlayDownloader downLoader;

    /**
     * Created in onCreateView and null before that, which is why reset and onConfigurationChanged
     * check it.
     */
    private PhotoViewAttacher attacher;

    /**
     * The values go into the arguments Bundle rather than fields, so Android can restore them when
     * it recreates the fragment. onCreateView reads the same "picUrl" and "local" keys.
     */
    public static final PicplayFragment newInstance(String picUrl,
            boolean isLocal)
    {
        PicplayFragment frag = new PicplayFragment();
        Bundle bd = new Bundle();
        bd.putString("picUrl", picUrl);
        bd.putBoolean("local", isLocal);
        frag.setArguments(bd);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        // Inflating with a null parent ignores the root RelativeLayout's layout params and does
        // not attach the view here; the returned view is attached by the fragment manager.
        RelativeLayout rl = (RelativeLayout) inflater.inflate(
                R.layout.picture_view_item, null);
        ivw_Photo = (ImageView) rl.findViewById(R.id.ivw_photo);
        pbr_loading = (ProgressBar) rl.findViewById(R.id.pbr_loading);
        downLoader = new BigPicPlayDownloader(getActivity());
        downLoader.setImgSize(PublicConst.Size.S_BIG_PIC);

        // getArguments() is non-null only when the fragment was built through newInstance or given
        // arguments some other way.
        Bundle bd = getArguments();
        String picUrl = bd.getString("picUrl");
        boolean isLocal = bd.getBoolean("local");

        attacher = new PhotoViewAttacher(ivw_Photo);
        // 设置最大缩放
        attacher.setMaxScale(maxScale);
        // 设置最小缩放
        attacher.setMinScale(minScale);
        // 设置View点击监听器
        attacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener()
        {

            @Override
            public void onViewTap(View view, float x, float y)
            {
                // getActivity() returns null once the fragment is detached, so a late tap is
                // ignored. Only the three listed host types react; any other host gets no
                // full-view toggle.
                FragmentActivity activity = getActivity();
                if (activity != null)
                {
                    if (activity instanceof PicplayActivity)
                    {
                        PicplayActivity acti = (PicplayActivity) activity;
                        acti.changeFullView();
                    }
                    else if (activity instanceof PicPlayActivity)
                    {
                        PicPlayActivity acti = (PicPlayActivity) activity;
                        acti.changeFullView();
                    }
                    else if (activity instanceof PublishPicPlayActivity)
                    {
                        PublishPicPlayActivity acti = (PublishPicPlayActivity) activity;
                        acti.changeFullView();
                    }

                }
            }
        });

        // Only PicplayActivity holds smallIVMap, so the listener that updates thumbnails is
        // registered just for that host, and before download starts.
        if (getActivity() instanceof PicplayActivity)
        {
            downLoader
                    .setOnPicReceiveListener(new BigPicPlayDownloader.OnPicReceiveListener()
                    {
                        @Override
                        public void onPicReceive(Bitmap bitmap,
                                String imgUrl)
                        {
                            try
                            {
                                // The copy is skipped when no bitmap arrived or the thumbnail map
                                // is null. The thumbnail is looked up by the same URL the
                                // downloader reports, and any exception while setting it is
                                // printed and ignored.
                                if (bitmap != null
                                        && PicplayActivity.smallIVMap != null)
                                {
                                    ImageView iv = PicplayActivity.smallIVMap
                                            .get(imgUrl);
                                    BitmapUtil
                                            .setImageBitmap(
                                                    iv,
                                                    bitmap,
                                                    PublicConst.ImageWidth.BIG);
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    });
        }
        // The load starts last, after the attacher and the receive listener are configured.
        downLoader.download(picUrl, ivw_Photo, attacher, pbr_loading, isLocal);

        return rl;
    }

    /**
     * 重置Photo的显示状态
     */
    public void reset()
    {
        // update() recomputes the fitted display from the current drawable and view size,
        // returning the photo to its unzoomed state.
        if (attacher != null)
        {
            attacher.update();
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        // A rotation changes the view size, so the same update refits the photo to the new bounds.
        if (attacher != null)
        {
            attacher.update();
        }
    }
}
