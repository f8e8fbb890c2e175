/*
 * Lets the user either share a course resource or publish a post with up to nine pictures, in both
 * cases to one or more chosen circles, optionally mentioning circle members with @ tags. The
 * KEY_OPER_TYPE extra, read once in initData, decides which of the two layouts is shown and which
 * request send issues. Circle and member choices come back through onActivityResult from other
 * activities and are kept in the selectedCircles, selectedCircleIds, selectedUserIds and
 * selectedMems fields. Pictures arrive from the camera, the album or the picture viewer into
 * mPicPaths, whose last entry is a plus-sign placeholder while fewer than nine pictures are
 * chosen. The right header button validates the input, shows a wait dialog and calls send, whose
 * callbacks finish the activity on success or route every failure through handleException.
 */
package huawei.ilearning.apps.circle;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.huawei.it.ilearning.engine.exception.HttpException;
import com.huawei.it.ilearning.engine.http.ResponseInfo;
import com.huawei.it.ilearning.engine.util.JSONUtils;
import com.huawei.it.ilearning.engine.util.LogUtils;
import com.huawei.it.ilearning.engine.view.annotation.ViewInject;
import com.huawei.it.ilearning.engine.view.annotation.event.OnClick;
import com.huawei.it.ilearning.engine.view.annotation.event.OnItemClick;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.course.CustomDialog;
import com.huawei.it.ilearning.sales.customwidget.AsyImageView;
import com.huawei.it.ilearning.sales.util.BitmapUtil;
import com.huawei.it.ilearning.sales.util.LogUtil;
import com.huawei.it.ilearning.sales.util.PublicConst;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import huawei.ilearning.apps.BaseFragmentActivity;
import huawei.ilearning.apps.circle.adapter.FactionTopicAdapter;
import huawei.ilearning.apps.circle.listener.PhotoPickListener;
import huawei.ilearning.apps.circle.service.CircleService;
import huawei.ilearning.apps.circle.service.entity.CircleListEntity;
import huawei.ilearning.apps.circle.service.entity.CircleMember;
import huawei.ilearning.apps.circle.service.entity.ShareEntity;
import huawei.ilearning.apps.circle.view.ATSpanEditText;
import huawei.ilearning.apps.circle.view.NoScrollGridView;
import huawei.ilearning.apps.circle.widget.PickPhotoDialog;
import huawei.ilearning.net.http.ErrorType;
import huawei.ilearning.net.http.listener.StringCallbackListener;
import huawei.ilearning.service.app.entity.ResultEntity;
import huawei.ilearning.utils.SdCardManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;

/**
 * 分享与课堂发布页面
 */
public class ShareOrPublishActivity extends BaseFragmentActivity implements
        ATSpanEditText.ATInputEventListener, PhotoPickListener,
        View.OnTouchListener {

    /**
     * 选择圈子请求码
     */
    public static final int REQUEST_CODE_SELECT_CIRCLE = 273;
    /**
     * 选择成员请求码
     */
    public static final int REQUEST_CODE_SELECT_GUY = 274;
    /**
     * Private request code for the picture viewer; its result replaces the whole picture list, so
     * it must not clash with the camera (1) and album (0) codes used below, and fit the 16 bits
     * FragmentActivity takes.
     */
    private static final int REQUEST_CODE_PIC_PLAY = 23544;
    /**
     * 操作类型key
     */
    public static final String KEY_OPER_TYPE = "operType";
    /**
     * 操作类型-分享业务
     */
    public static final int OPER_TYPE_SHARE = 1;
    /**
     * 操作类型-课堂发布
     */
    public static final int OPER_TYPE_PUBLISH = 2;
    /**
     * Intent参数，选中的圈子
     */
    public static final String KEY_CIRCLE = "circles";
    /**
     * Intent参数，选中的人员
     */
    public static final String KEY_GUY = "guys";
    public static final String KEY_GUY_ALL = "guys_all";
    /**
     * 分享或发布内容
     */
    @ViewInject(R.id.et_share_content)
    private ATSpanEditText mSharedContent;
    /**
     * 分享后的圈子
     */
    @ViewInject(R.id.tv_group_share)
    private TextView mSharedCircles;
    /**
     * 选择圈子布局
     */
    @ViewInject(R.id.frm_group_share)
    private FrameLayout frm_group_share;
    /**
     * Arrow icon inside the circle picker; it is hidden once at least one circle has been chosen.
     */
    @ViewInject(R.id.ivw_select_group)
    private ImageView ivw_select_group;
    /**
     * 分享至,发布至提示语
     */
    @ViewInject(R.id.tv_hint_share_or_pub)
    private TextView mSharedHint;
    /**
     * 分享布局的资源布局
     */
    @ViewInject(R.id.rl_res)
    private RelativeLayout mResInfo;
    /**
     * 分享资源的标题
     */
    @ViewInject(R.id.tv_title_res)
    private TextView mResTitle;
    /**
     * 资源浏览量
     */
    @ViewInject(R.id.tv_count_view)
    private TextView mResViewCount;
    /**
     * 点赞数量
     */
    @ViewInject(R.id.tv_count_good)
    private TextView mResPraiseCount;
    /**
     * 资源图片
     */
    @ViewInject(R.id.iv_img_res)
    private AsyImageView mResImage;
    /**
     * 发布图片
     */
    @ViewInject(R.id.gv_share_pic)
    private NoScrollGridView mPicPicker;
    /**
     * 案例播放图标
     */
    @ViewInject(R.id.iv_case_play)
    private ImageView iv_case_play;
    /**
     * Row with view and praise counts, shown for cases and ordinary resources.
     */
    @ViewInject(R.id.lly_shart_count)
    private LinearLayout lly_shart_count;
    /**
     * Row with the MOOC week text, shown only for MOOC resources in place of the count row.
     */
    @ViewInject(R.id.lly_mooc_count)
    private LinearLayout lly_mooc_count;
    @ViewInject(R.id.tv_count_mooc)
    private TextView tv_count_mooc;
    /**
     * Scroll container around the content editor; onTouch stops it from taking the editor's touch
     * gestures.
     */
    @ViewInject(R.id.sl_parent_share_content)
    private ScrollView sl_parent_share_content;
    /**
     * Adapter for the picture grid; it is only created in publish mode, so picture handling
     * assumes that mode.
     */
    private FactionTopicAdapter mPicAdapter;
    /**
     * 选中的圈子
     */
    private ArrayList<CircleListEntity> selectedCircles = new ArrayList<CircleListEntity>();
    /**
     * Ids of the chosen circles, kept in the same order as selectedCircles and sent to the server
     * as a comma-separated list.
     */
    private ArrayList<Integer> selectedCircleIds = new ArrayList<Integer>();
    /**
     * Ids of the mentioned members. Entries are only ever added, in handlerSelectMemberResult, and
     * the set drops duplicates.
     */
    private Set<String> selectedUserIds = new HashSet<String>();
    private Set<CircleMember> selectedMems = new HashSet<CircleMember>();
    /**
     * 发布界面图片选择弹出框
     */
    private PickPhotoDialog pickPhotoDialog;
    /**
     * Paths of the chosen pictures, followed by the string form of the plus-sign drawable id as a
     * placeholder while fewer than nine pictures are chosen. It is created only in publish mode.
     */
    private ArrayList<String> mPicPaths;
    /**
     * Number of real pictures, excluding the placeholder; the grid and send compare it with 9 to
     * know whether the last entry of mPicPaths is the placeholder.
     */
    private int picCount;
    /**
     * Target file of the pending camera capture, set in openCamera before the camera starts and
     * checked when request code 1 returns.
     */
    private File mCurrentPhotoFile;
    /**
     * 操作类型
     */
    private int operType;
    /**
     * 资源完整标题
     */
    private String courseName;
    /**
     * Id of the shared resource, -1 when the extra is absent; it is passed to the share request.
     */
    private long courseId;
    /**
     * 课程类型 16案例，17 MOOC
     */
    private int courseType;

    /**
     * 班级名称
     */
    private String className;
    /**
     * 班级ID
     */
    private int classId;
    /**
     * 周次信息
     */
    private int moocWeek;
    /**
     * 分享图片最多张数
     */
    public static final int SIZE_MAX_IMAGE_UPLOADED = 9;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // addEditListener dereferences mSharedContent, so the layout has to be set before it runs.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        addEditListener();
    }

    @Override
    protected void onLeftBtnClick() {
        // Asks for confirmation whenever anything would be lost: chosen circles, mentioned users,
        // pictures or typed text. Only when all four are empty does the activity close at once.
        if (selectedCircleIds.size() != 0 && selectedCircleIds != null
                || selectedUserIds.size() != 0 && selectedUserIds != null
                || picCount > 0 || !"".equals(mSharedContent.getText().toString())) {
            CustomDialog customDialog = new CustomDialog();
            customDialog.setMessage(getString(R.string.tip_faction_exit))
                    .setNeutralText(getResources().getString(R.string.l_cancel))
                    .setPositiveText(getResources().getString(R.string.l_sure))
                    .onPositiveListener(new CustomDialog.OnCustomListener() {

                        @Override
                        public void onClick() {
                            finish();
                        }
                    }).show(getSupportFragmentManager(), "");
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and sent through the same confirmation as the header's left
        // button. Returning true keeps the default back handling from closing the activity without
        // asking.
        if (keyCode == KeyEvent.KEYCODE_BACK) // 点击返回键（物理键）
        {
            onLeftBtnClick();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // -1 when the extra is missing; that value matches neither branch, so no mode-specific
        // view is set up, but the header buttons are still opened.
        operType = intent.getIntExtra(KEY_OPER_TYPE, -1);
        if (operType == OPER_TYPE_SHARE) {
            mResInfo.setVisibility(View.VISIBLE);
            courseId = intent.getLongExtra(
                    "intent_extra_course_id", -1);
            courseType = intent.getIntExtra(
                    "intent_extra_course_type", -1);
            courseName = intent
                    .getStringExtra("intent_extra_res_title");
            LogUtil.d("info", "courseId = " + courseId + " courseType = "
                    + courseType + " courseName =" + courseName);
            mResTitle.setText(courseName);
            long viewCount = intent.getLongExtra(
                    "intent_extra_count_view", 0);
            mResViewCount.setText("" + viewCount);
            int praiseCount = intent.getIntExtra(
                    "intent_extra_count_praise", 0);
            mResPraiseCount.setText("" + praiseCount);
            // Course type 16 is shown with a fixed case background and a play icon. Type 17 reads
            // the class and week extras and shows the week text. Any other type loads its image
            // from the passed image id.
            if (courseType == 16) {// 案例
                mResImage.setImageResource(R.drawable.case_bg);
                iv_case_play.setVisibility(View.VISIBLE);
                lly_shart_count.setVisibility(View.VISIBLE);
                lly_mooc_count.setVisibility(View.GONE);
            } else if (courseType == 17) {// MOOC  显示周次和班级信息
                classId = intent.getIntExtra("intent_extra_clazz_id", -1);
                className = intent.getStringExtra("intent_extra_clazz_name");
                moocWeek = intent.getIntExtra("intent_extra_mooc_week", -1);
                mResImage.setImageResource(R.drawable.mooc_bg);
                // The week number sits between two string resources with a space before the
                // second, for example week 3 gives the start text, then "3 ", then the end text.
                tv_count_mooc.setText(getString(R.string.l_weekcount_start) + moocWeek + " " + getString(R.string.l_weekcount_end));
                lly_shart_count.setVisibility(View.GONE);
                lly_mooc_count.setVisibility(View.VISIBLE);
            } else {
                mResImage.loadImage(intent
                        .getStringExtra("intent_extra_res_img_id"));
                lly_shart_count.setVisibility(View.VISIBLE);
                lly_mooc_count.setVisibility(View.GONE);
            }
            setTitle(getStringRes(R.string.title_share));
            mSharedHint.setText(getStringRes(R.string.tip_share_to));
            mSharedContent.setHint(getStringRes(R.string.hint_share_content));
        } else if (operType == OPER_TYPE_PUBLISH) {
            mPicPicker.setVisibility(View.VISIBLE);
            pickPhotoDialog = new PickPhotoDialog(this, this);
            setTitle(getStringRes(R.string.title_publish));
            mSharedHint.setText(getStringRes(R.string.tip_publish_to));
            mSharedContent.setHint(getStringRes(R.string.hint_publish_content));
            // The list starts with only the placeholder, so the grid first shows a single plus
            // tile that opens the picture dialog.
            mPicPaths = new ArrayList<String>(SIZE_MAX_IMAGE_UPLOADED);
            mPicPaths.add(String.valueOf(R.drawable.pic_pick_plus));
            mPicAdapter = new FactionTopicAdapter(this, mPicPaths, 0.18f);
            mPicPicker.setAdapter(mPicAdapter);

        }
        openHeaderLeftBtn();
        openHeaderRightBtn(R.string.txt_actionbar_rightbtn_sure, 0);
        // The touch listener lets the editor scroll its own text inside the outer ScrollView; see
        // onTouch.
        mSharedContent.setOnTouchListener(this);

    }

    private void addEditListener() {
        mSharedContent.setATEventListener(this);
    }

    @Override
    public void handlerATEvent() {
        // Typing @ only opens the member picker once circles are chosen, because the picker is
        // limited to members of selectedCircleIds.
        if (selectedCircles.isEmpty()) {
            showToast(getStringRes(R.string.hint_share_circles));
        } else {
            selectMember();
        }
    }

    @OnClick({R.id.frm_group_share, R.id.tv_group_share})
    public void onClick(View v) {
        switch (v.getId()) {
            // 分享到圈子
            case R.id.frm_group_share:
            case R.id.tv_group_share:
                selectCircles();
                break;
        }
    }

    /**
     * 选择人
     */
    private void selectMember() {
        Intent intent = new Intent();
        // The value 4 and the chosen circle ids go to CircleMemberActivity, which returns the
        // picked members under KEY_GUY.
        intent.putExtra("intent.extra.faction.member.action.param",
                4);
        intent.putIntegerArrayListExtra(
                "intent.extra.faction.selected.circles",
                selectedCircleIds);
        intent.setClass(this, CircleMemberActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SELECT_GUY);
    }

    /**
     * 选择圈子
     */
    private void selectCircles() {
        Intent intent = new Intent();
        intent.setClass(this, CircleListActivity.class);
        // The current selection is passed along so the circle list can show it as checked; the
        // result replaces the whole selection under KEY_CIRCLE.
        intent.putExtra("intent.extra.circle.aboutme", 1);
        intent.putExtra("intent.extra.circle.share", 1);
        intent.putExtra("intent.extra.circle.selectedids",
                selectedCircles);
        startActivityForResult(intent, REQUEST_CODE_SELECT_CIRCLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for all request codes, so the existing selection
        // and pictures are kept.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SELECT_CIRCLE:
                    handlerSelectCircleResult(data);
                    break;
                case REQUEST_CODE_SELECT_GUY:
                    // 选择人
                    handlerSelectMemberResult(data);
                    break;
                case REQUEST_CODE_PIC_PLAY:
                    // The viewer returns the full list it kept, so mPicPaths and picCount are
                    // rebuilt from it. With a null list both end up empty and zero.
                    ArrayList<String> reslt = data
                            .getStringArrayListExtra("picChecked");
                    mPicPaths.clear();
                    picCount = 0;
                    if (reslt != null) {
                        mPicPaths.addAll(reslt);
                        picCount = reslt.size();
                        mPicAdapter.noMore = false;
                    }
                    mPicAdapter.refresh(mPicPaths);
                    break;
                // Request code 1 is the camera capture started in openCamera; the photo is only
                // added if the camera actually wrote the target file.
                case 1:
                    // 拍照
                    if (mCurrentPhotoFile != null && mCurrentPhotoFile.exists()) {
                        LogUtil.i("info", mCurrentPhotoFile.getName());
                        addAndRefreshPicAdapter(mCurrentPhotoFile
                                .getAbsolutePath());
                        picCount++;
                    }
                    break;
                // Request code 0 is the album pick started in openAlbum; the returned Uri is
                // queried for its file path column.
                case 0:
                    // 相册
                    Uri uri = data.getData();
                    if (uri != null) {
                        String[] proj = {MediaStore.Images.Media.DATA};
                        Cursor c = getContentResolver().query(uri, proj, null,
                                null, null);
                        if (c != null) {
                            // Each returned row is added as a picture. If a path is already in
                            // mPicPaths, the loop stops there and no further rows are added.
                            while (c.moveToNext()) {
                                int columIndex = c
                                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                String img_path = c.getString(columIndex);
                                if (mPicPaths.contains(img_path)) {
                                    break;
                                }
                                addAndRefreshPicAdapter(img_path);
                                picCount++;
                            }
                            // The cursor is closed in every case, whether the loop ran to its end
                            // or stopped at a duplicate.
                            c.close();
                        }
                    }
                    break;
            }
        }
    }

    private void addAndRefreshPicAdapter(String img_path) {
        // Drops the last entry, which at first is the plus-sign placeholder, and appends the new
        // path before handing the same list to the adapter. For example, [placeholder] becomes
        // [path].
        mPicPaths.remove(mPicPaths.size() - 1);
        mPicPaths.add(img_path);
        mPicAdapter.refresh(mPicPaths);
    }

    private void handlerSelectMemberResult(Intent data) {
        ArrayList<CircleMember> currentSelectedMems = (ArrayList<CircleMember>) data
                .getSerializableExtra(KEY_GUY);
        // Only a non-empty result changes anything. Members without a name, or whose "@name" is
        // already in the text, are skipped, so a member is never tagged twice.
        if (currentSelectedMems != null && currentSelectedMems.size() > 0) {
            ArrayList<String> currentSelectedMemNames = new ArrayList<String>();
            for (int i = 0; i < currentSelectedMems.size(); i++) {
                CircleMember entity = currentSelectedMems.get(i);
                if (entity.userName == null
                        || mSharedContent.getText().toString()
                        .contains("@" + entity.userName)) {
                    continue;
                }
                selectedUserIds.add(entity.userId);
                selectedMems.add(entity);
                currentSelectedMemNames.add(entity.userName);
            }
            // Only the newly accepted names are passed to the editor, which inserts them as @
            // tags.
            mSharedContent.setSpanWithAT(currentSelectedMemNames);
        }
    }

    private void handlerSelectCircleResult(Intent data) {
        // The circle text and the old ids are always cleared, then rebuilt from the circles in the
        // result.
        mSharedCircles.setText("");
        selectedCircleIds.clear();// 清空旧的圈子id
        // Replaces the list itself with the returned one, which may be null; the ids and the shown
        // names are then rebuilt only when it has entries.
        selectedCircles = (ArrayList<CircleListEntity>) data
                .getSerializableExtra(KEY_CIRCLE);
        if (selectedCircles != null && selectedCircles.size() > 0) {
            ivw_select_group.setVisibility(View.INVISIBLE);
            for (int i = 0; i < selectedCircles.size(); i++) {
                CircleListEntity entity = selectedCircles.get(i);
                selectedCircleIds.add(entity.circleId);
                setSpanText(entity.name);
            }
        }
    }

    /**
     * 给圈子名称设置AT样式
     */
    private void setSpanText(String text) {
        // Builds "@name " with a trailing space, for example "Design" becomes "@Design ". The
        // color covers the whole string, and the exclusive flags keep text appended later from
        // taking on the color.
        String s = "@" + text + " ";
        SpannableStringBuilder mBuilder = new SpannableStringBuilder(s);
        ForegroundColorSpan mForegroundColorSpan = new ForegroundColorSpan(
                getResources().getColor(R.color.share_at));
        mBuilder.setSpan(mForegroundColorSpan, 0, s.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSharedCircles.append(mBuilder);
    }

    // 右导航栏
    @Override
    protected void onRightBtnClick() {
        // Sharing needs at least one circle. Publishing also needs non-empty text. Any other
        // operType returns without sending.
        if (operType == OPER_TYPE_SHARE) {
            if (selectedCircleIds.isEmpty()) {
                showToast(getStringRes(R.string.hint_share_circles));
                return;// 圈子IDs为空不能分享
            }
        } else if (operType == OPER_TYPE_PUBLISH) {
            if (selectedCircleIds.isEmpty()) {
                showToast(getStringRes(R.string.hint_share_circles));
                return;// 圈子IDs为空不能分享
            }
            if (mSharedContent.getEditableText().toString().isEmpty()) {
                showToast(getStringRes(R.string.tip_toast_publish_nocontent));
                return;// 分享内容为空不能分享
            }
        } else {
            return;
        }
        // The wait dialog is shown before sending; handleException dismisses it on every error
        // path.
        showWaitDialog();
        send();
    }

    @OnItemClick(R.id.gv_share_pic)
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // When fewer than 9 pictures are chosen, the last tile is the placeholder and opens the
        // picture dialog; every other tile opens the viewer at that position. For example, with 3
        // pictures the list has size 4, so tapping position 3 opens the dialog.
        if (position == mPicPaths.size() - 1 && picCount != 9) {
            pickPhotoDialog.show();
        } else {
            forwordPicPlay(position);
        }
    }

    private void forwordPicPlay(int position) {
        // 发布图片轮换
        Intent intent = new Intent();
        intent.setClass(this, PublishPicPlayActivity.class);
        // The viewer gets a copy without the placeholder, so positions 0 to picCount-1 line up
        // with the real pictures.
        ArrayList<String> lstData = new ArrayList<String>();
        lstData.addAll(mPicPaths);
        if (picCount != 9) {
            lstData.remove(lstData.size() - 1);
        }
        intent.putStringArrayListExtra(
                "intent.extra.faction.publish.picurls", lstData);
        intent.putExtra(
                "intent.extra.faction.publish.pic.selected.position",
                position);
        // The viewer's result comes back under REQUEST_CODE_PIC_PLAY and replaces mPicPaths.
        startActivityForResult(intent, REQUEST_CODE_PIC_PLAY);
    }

    /**
     * 发送
     */
    private void send() {
        String content = mSharedContent.getEditableText().toString();
        String circleIds, userIds;
        // The id strings are built before either request so that a failure here shows the error
        // toast and sends nothing.
        try {
            circleIds = getMultiCircleIds();
            userIds = getMultiUserIds();
        } catch (Exception e1) {
            handleException(e1.toString());
            return;
        }
        if (operType == OPER_TYPE_SHARE) {
            try {// 分享
                // A share sends the resource's id, name and type together with the MOOC week,
                // which stays 0 unless the resource was a MOOC. The response goes to scShare.
                CircleService.shareToCircles(ShareOrPublishActivity.this,
                        ShareEntity.PUBLISH_TOPIC, scShare, circleIds, userIds,
                        content, courseId, courseName, courseType, 2, "", "",
                        moocWeek);
            } catch (Exception e) {
                handleException(e.toString());
            }
        } else if (operType == OPER_TYPE_PUBLISH) {// 发布圈子
            // With no pictures, files stays null and the post is sent as text only.
            File[] files = null;
            if (picCount != 0) {
                // This removes the placeholder from a copy of mPicPaths, not from the list itself,
                // before compressing.
                ArrayList<String> picPaths = new ArrayList<String>(mPicPaths);
                if (picCount != 9) {
                    picPaths.remove(picPaths.size() - 1);// 最后一张是一个+号，去除
                }
                // Each picture is compressed into the cache before upload; files that fail to
                // compress are left out of the array.
                files = zipBitmap(picPaths);// 压缩图片
            }
            try {
                // The compressed files, the circle ids, the mentioned user ids and the text are
                // sent in one publish request whose response goes to scPublish.
                CircleService.publishTopicToCircles(ShareOrPublishActivity.this,
                        files, ShareEntity.PUBLISH_TOPIC, scPublish, circleIds,
                        userIds, content, "", "", "", 1, null, null, null);
            } catch (Exception e) {
                handleException(e.toString());
            }
        } else {
            handleException("未知操作类型 ：" + operType);

        }
    }

    /**
     * 获取圈子id
     */
    private String getMultiCircleIds() {
        StringBuilder circleIds = new StringBuilder();
        // An empty selection returns "" early, which also keeps deleteCharAt from being called on
        // an empty builder.
        if (selectedCircleIds == null || selectedCircleIds.isEmpty()) {
            return "";
        }
        // Each id is followed by a comma and the last comma is then removed, for example [12, 7]
        // gives "12,7".
        for (int circleId : selectedCircleIds) {
            circleIds.append(circleId + ",");
        }
        circleIds.deleteCharAt(circleIds.length() - 1);
        return circleIds.toString();
    }

    /**
     * 获取@的个人用户id
     */
    private String getMultiUserIds() {
        StringBuilder userIds = new StringBuilder();
        if (selectedUserIds == null || selectedUserIds.isEmpty()) {
            return "";
        }
        // Ids come out in HashSet order, so the joined string has no defined order; the last comma
        // is removed as in getMultiCircleIds.
        for (String userId : selectedUserIds) {
            userIds.append(userId + ",");
        }
        userIds.deleteCharAt(userIds.length() - 1);
        return userIds.toString();
    }

    /**
     * Callback for the publish request; it logs upload progress and treats the reply as success
     * only when both the flag code and the flag message match DATA_RESPONSE_SUCCESS.
     */
    private StringCallbackListener scPublish = new StringCallbackListener() {
        @Override
        public void onStart() {
            LogUtils.d("fileCallback upload onStart");
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            LogUtils.d("fileCallback onLoading total=" + total + ",current="
                    + current + ",isUploading=" + isUploading);
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            LogUtils.e(msg, error);
            handleException(msg);
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            LogUtils.d("fileCallback upload onSuccess:" + responseInfo.result);
            try {
                ResultEntity re = JSONUtils.parseObject(responseInfo.result,
                        ResultEntity.class);
                // A reply that parses but has a different code or message is handled as a failure
                // with an empty log message.
                if (ErrorType.DATA_RESPONSE_SUCCESS.code != re.flag
                        || !ErrorType.DATA_RESPONSE_SUCCESS.getMsg().equals(
                        re.flagMsg)) {
                    handleException("");
                    return;
                }
                showToast(getStringRes(R.string.tip_toast_publish_success));
                // RESULT_OK tells the starting activity that a post was published before this one
                // closes.
                setResult(RESULT_OK);
                finish();
            } catch (JSONException e) {
                handleException(e.toString());
            }
        }
    };
    /**
     * Callback for the share request; it applies the same success test on code and message as
     * scPublish.
     */
    private StringCallbackListener scShare = new StringCallbackListener() {

        @Override
        public void onFailure(HttpException error, String msg) {
            handleException(msg);
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            LogUtils.d("fileCallback upload onSuccess:" + responseInfo.result);
            try {
                ResultEntity re = JSONUtils.parseObject(responseInfo.result,
                        ResultEntity.class);
                if (ErrorType.DATA_RESPONSE_SUCCESS.code != re.flag
                        || !ErrorType.DATA_RESPONSE_SUCCESS.getMsg().equals(
                        re.flagMsg)) {
                    handleException("");
                    return;
                }
                // On success the wait dialog is closed, a toast is shown and an
                // "intent.faction.refresh" broadcast is sent so that listeners can reload before
                // the activity finishes.
                dismissWaitDialog();
                showToast(getStringRes(R.string.tip_toast_share_success));
                Intent intent = new Intent("intent.faction.refresh");
                sendBroadcast(intent);
                finish();
            } catch (JSONException e) {
                handleException(e.toString());
            }
        }
    };

    /**
     * Shared failure path: logs the message, closes the wait dialog and shows a generic failure
     * toast, leaving the activity open so the user can retry.
     */
    private void handleException(String excMsg) {
        LogUtil.e(excMsg);
        dismissWaitDialog();
        showToast(getStringRes(R.string.tip_toast_handle_failed));
    }

    private File[] zipBitmap(List<String> paths) {
        List<File> fs = new ArrayList<File>();
        // Output files go to the app's external cache directory, each named by the MD5 of the
        // source path plus ".jpg". Compressing the same source again therefore reuses the same
        // file name.
        File root = getExternalCacheDir();
        for (String from : paths) {
            // The target width and height for a big picture come from BitmapUtil and are passed to
            // the compressor as bounds.
            int[] imgSize = BitmapUtil.getBitmapWidthAndHeight(PublicConst.Size.BIG_PIC);
            File f = BitmapUtil.getCompressedImageFile(from, new File(root,
                    PublicUtil.md5(from) + ".jpg"), imgSize[0], imgSize[1]);
            // Sources that fail to compress return null and are skipped, so the array can be
            // shorter than paths.
            if (f != null) {
                fs.add(f);
            }
        }
        return fs.toArray(new File[0]);
    }

    @Override
    public void openCamera(String fileName) {
        // The target file is remembered before launching so that request code 1 can find the
        // photo; the camera writes it via EXTRA_OUTPUT.
        mCurrentPhotoFile = new File(SdCardManager.PHOTO_DIR, fileName);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(mCurrentPhotoFile));
        startActivityForResult(intent, 1);
    }

    @Override
    public void openAlbum() {
        // ACTION_PICK on the external images collection returns a content Uri, which request code
        // 0 resolves to a file path.
        Intent intentFromAlbum = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intentFromAlbum, 0);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only touches on the content editor change the ScrollView's interception; the method
        // returns false in every case, so the editor still gets the event for cursor placement and
        // its own scrolling.
        switch (v.getId()) {
            case R.id.et_share_content:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow ScrollView to intercept touch events.
                        sl_parent_share_content.requestDisallowInterceptTouchEvent(true);
                        return false;
                    case MotionEvent.ACTION_UP:
                        // Allow ScrollView to intercept touch events.
                        sl_parent_share_content.requestDisallowInterceptTouchEvent(false);
                        return false;
                    case MotionEvent.ACTION_MOVE:
                        // Moves keep interception disabled so that dragging inside the editor
                        // scrolls its text rather than the whole page.
                        sl_parent_share_content.requestDisallowInterceptTouchEvent(true);
                        return false;

                    default:
                        break;
                }
                break;

            default:
                break;
        }
        return false;
    }
}
