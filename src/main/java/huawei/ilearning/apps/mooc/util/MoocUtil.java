/*
 * Opens a course resource in the activity that matches its type. playMoocCourseRes copies the
 * resource's title, URL, id and content into an Intent, picks the video or web player from
 * il_resType, and starts it. Document types and unknown types only show a toast.
 */
package huawei.ilearning.apps.mooc.util;

import android.content.Context;
import android.content.Intent;

import com.huawei.it.ilearning.sales.util.PublicUtil;

import huawei.ilearning.App;
import huawei.ilearning.apps.mooc.VideoPlayActivity;
import huawei.ilearning.apps.mooc.WebPlayActivity;
import huawei.ilearning.apps.mooc.service.entity.MoocResourseEntity;

import java.util.ArrayList;

public class MoocUtil {
    /**
     * Holds the three type codes (video, picture, document) added by the static block; the list is
     * public and can be changed by callers.
     */
    public static ArrayList<Integer> moocValidResType = new ArrayList<Integer>();

    static {
        moocValidResType.add(MoocResourseEntity.MOOC_TOC_VIDEO);
        moocValidResType.add(MoocResourseEntity.MOOC_TOC_PIC);
        moocValidResType.add(MoocResourseEntity.MOOC_TOC_DOC);
    }

    //播放课程资源
    public static void playMoocCourseRes(MoocResourseEntity data,Context context) {
        try {
            Intent intent = new Intent();
            intent.putExtra("intent_extra_mooc_res_title", data.il_resName);
            intent.putExtra("intent_extra_mooc_res_url", data.il_resUrl);
            intent.putExtra("intent_extra_mooc_res_id", data.il_resId);
            intent.putExtra("intent_extra_mooc_res_content", data.il_resContent);
            Class<?> clz = null;
            switch (data.il_resType) {
                case MoocResourseEntity.MOOC_TOC_VIDEO:
                    intent.putExtra("intent_extra_video_type", data.videoType);
                    clz = VideoPlayActivity.class;
                    break;
                case MoocResourseEntity.MOOC_TOC_PIC:
                    clz = WebPlayActivity.class;
                    break;
                // Documents only show a toast; clz stays null, so the null check below skips
                // startActivity.
                case MoocResourseEntity.MOOC_TOC_DOC:
                    App.showToast("nonsupport");
                    break;
                default:
                    // Any other type, for example quiz code 3, shows a toast asking the user to
                    // finish on a PC and returns before anything starts.
                    PublicUtil.showToast(context, "请到PC端完成");
                    return;
            }
            if (clz != null) {
                intent.setClass(context, clz);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            // Any failure, including a null data argument or a failed activity start, is only
            // printed and not rethrown.
            e.printStackTrace();
        }
    }
}
