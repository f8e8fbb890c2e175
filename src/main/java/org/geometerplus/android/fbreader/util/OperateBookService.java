/*
 * Static helpers that build Intents to launch the FBReader activity and the circle sharing screen.
 * Both openBookActivity overloads put a book entity under ACTION_BOOK_ENTITY and use
 * FLAG_ACTIVITY_CLEAR_TOP. The Book overload also adds book and bookmark extras through
 * FBReaderIntents. The OpenBookEntity overload first sets the ZLResource language option and
 * starts the reader for a result. shareBook copies fields of an OpenBookEntity into extras for
 * ShareOrPublishActivity, or defers to CirclePublicUtil when the circle feature is off.
 */
package org.geometerplus.android.fbreader.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.huawei.it.ilearning.sales.util.LanguageInfo;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import huawei.ilearning.apps.circle.ShareOrPublishActivity;
import huawei.ilearning.apps.circle.utils.CirclePublicConst;
import huawei.ilearning.apps.circle.utils.CirclePublicUtil;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.android.fbreader.api.FBReaderIntents;
import org.geometerplus.fbreader.book.Book;
import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.book.OpenBookEntity;
import org.geometerplus.zlibrary.core.resources.ZLResource;

/**
 * 
 * 门户书籍操作
 * 
 */
public class OperateBookService
{
    public static final String ACTION_BOOK_PATH = "action.book.path";
    
    /**
     * Intent extra key under which both openBookActivity overloads store the book entity.
     */
    public static final String ACTION_BOOK_ENTITY = "action.book.entity";
    
    public static void openBookActivity(Context context, Book book, Bookmark bookmark) 
    {
        // With CLEAR_TOP, if an FBReader activity is already in the task, the activities above it
        // are finished instead of a second reader being stacked.
        Intent intent = new Intent(context, FBReader.class)
                .setAction("android.fbreader.action.VIEW")
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(ACTION_BOOK_ENTITY, book.getBookEntity());
        FBReaderIntents.putBookExtra(intent, book);
        FBReaderIntents.putBookmarkExtra(intent, bookmark);
        context.startActivity(intent);
    }
    public static void openBookActivity(Activity context, OpenBookEntity openBookEntity) 
    {
        // Index 1 selects "zh"; any other value, 0 included, selects "en". The option is set
        // before the intent is built, so it is already in place when the reader starts.
        if (LanguageInfo.CURRENT_LANGUAGE_INDEX == 1) 
        {
            ZLResource.getLanguageOption().setValue("zh");
        } else 
        {
            ZLResource.getLanguageOption().setValue("en");
        }
        Intent intent = new Intent(context, FBReader.class)
                .setAction("android.fbreader.action.VIEW")
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(ACTION_BOOK_ENTITY, openBookEntity);
        // Started for a result with request code 100, which the calling activity's
        // onActivityResult receives back.
        context.startActivityForResult(intent, 100);
    }
    
    public static void shareBook(Activity activity, OpenBookEntity openBookEntity) 
    {
        // Only has_circle equal to 1 opens the share screen; any other value is passed to
        // handlerNoCircle with the activity.
        if (CirclePublicConst.has_circle == 1)
        {
            Intent _intentShare = new Intent();
            _intentShare.putExtra("intent_extra_count_praise", openBookEntity.getPraiseCount());
            // The course type 15 and operType 1 are fixed values passed unchanged to
            // ShareOrPublishActivity.
            _intentShare.putExtra("intent_extra_course_type", 15);
            _intentShare.putExtra("operType", 1);
            _intentShare.putExtra("intent_extra_res_title", openBookEntity.getBookName());
            // The int view count is boxed, turned into a string by getStringNotNull and parsed
            // back, so the extra is stored as a long; for example, 42 is sent as 42L.
            _intentShare.putExtra("intent_extra_count_view", Long.parseLong(PublicUtil.getStringNotNull(Integer.valueOf(openBookEntity.getCountView()))));
            _intentShare.putExtra("intent_extra_res_img_id", openBookEntity.getImageurl());
            _intentShare.putExtra("intent_extra_course_id", openBookEntity.getBookID());
            
            _intentShare.setClass(activity,
                    ShareOrPublishActivity.class);
            activity.startActivity(_intentShare);
        }
        else
        {
            CirclePublicUtil.handlerNoCircle(activity);
        }
    }
}
