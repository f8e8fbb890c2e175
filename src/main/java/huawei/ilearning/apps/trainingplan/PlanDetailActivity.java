/*
 * Shows one training activity's details and its paged comment list, and lets the user act on it
 * according to a role read from preferences: a teacher can start or close the activity, a student
 * can rate it, and either can post a comment with up to three pictures. Every server request goes
 * through TrainingplanService with its own request code and the one shared callback, which
 * switches on that code to update the page, the state fields and the picture list. The comment and
 * rating dialogs are built on first show, when their layouts are injected into this activity's
 * fields. Picture paths sit in one list whose last entry, while room remains, is the add-icon
 * drawable id.
 */
package huawei.ilearning.apps.trainingplan;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.huawei.it.ilearning.engine.http.ResponseInfo;
import com.huawei.it.ilearning.engine.util.LogUtils;
import com.huawei.it.ilearning.engine.view.IOCUtils;
import com.huawei.it.ilearning.engine.view.annotation.ViewInject;
import com.huawei.it.ilearning.engine.view.annotation.event.OnClick;
import com.huawei.it.ilearning.engine.view.annotation.event.OnItemClick;
import com.huawei.it.ilearning.engine.view.annotation.event.OnItemLongClick;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.BaseActivity;
import com.huawei.it.ilearning.sales.activity.course.CustomDialog;
import com.huawei.it.ilearning.sales.customwidget.AsyImageView;
import com.huawei.it.ilearning.sales.customwidget.PullToRefreshView;
import com.huawei.it.ilearning.sales.util.BitmapUtil;
import com.huawei.it.ilearning.sales.util.LogUtil;
import com.huawei.it.ilearning.sales.util.PublicConst;
import com.huawei.it.ilearning.sales.util.PublicUtil;
import com.huawei.it.ilearning.sales.util.SharedPreferencesUtil;

import huawei.ilearning.apps.circle.listener.PhotoPickListener;
import huawei.ilearning.apps.circle.view.NoScrollGridView;
import huawei.ilearning.apps.circle.widget.PickPhotoDialog;
import huawei.ilearning.apps.trainingplan.adapter.PlanDetailCommentAdapter;
import huawei.ilearning.apps.trainingplan.adapter.UpLoadPictureAdapter;
import huawei.ilearning.apps.trainingplan.entity.CommentEntity;
import huawei.ilearning.apps.trainingplan.entity.TrainingPlanInfo;
import huawei.ilearning.apps.trainingplan.service.TrainingplanService;
import huawei.ilearning.apps.trainingplan.utils.ToastUtils;
import huawei.ilearning.apps.trainingplan.widget.TopBarView;
import huawei.ilearning.service.app.entity.ResultEntity;
import huawei.ilearning.service.app.listener.EntityCallbackHandlerExtra;
import huawei.ilearning.utils.SdCardManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PlanDetailActivity extends BaseActivity implements PhotoPickListener {
    /**
     * Smallest picture file accepted, in bytes: 4 * 1024 = 4096. addAndRefreshPicAdapter refuses
     * anything shorter with a toast.
     */
    private static final long PICTURE_MIN_SIZE = 4 * 1024;

    /**
     * Cap on mPicPaths entries, the add-icon entry included. Once the list holds 3 entries, the
     * next picture pushes out the last entry and hides the add icon, so at most three real
     * pictures are kept.
     */
    public static final int SIZE_MAX_IMAGE_UPLOADED = 3;

    /**
     * Comment length that triggers the max-length toast in DescribeEditWatcher; also the
     * denominator of the "n/150" counter hint.
     */
    private static final int MAXNUM = 150;
    /**
     * call back requestCode
     */
    private static final int REQUESTCODE_GET_TRAINING_INFO = 281;
    /**
     * Each request passes one of these codes with the shared callback, and the callback's switch
     * statements use it to tell which call answered.
     */
    private static final int REQUESTCODE_GET_COMMENTS = 288;
    private static final int REQUESTCODE_SUBMIT_COMMENT = 289;
    /**
     * Submits with and without pictures use different codes but share the same success and failure
     * handling in the callback.
     */
    private static final int REQUESTCODE_SUBMIT_COMMENT_WITHOUT_PICTRUE = 290;
    private static final int REQUESTCODE_SUBMIT_RATE = 291;
    private static final int REQUESTCODE_START_ACTIVITY = 292;
    private static final int REQUESTCODE_END_ACTIVITY = 293;
    /**
     * Latest plan data from the server, set by the info and start-activity responses; refreshView
     * copies it into the page and the state fields.
     */
    private TrainingPlanInfo planInfo;

    /**
     * title
     */
    @ViewInject(R.id.titleView)
    private TopBarView titleView;

    @ViewInject(R.id.rl_item_container_empty)
    private RelativeLayout rl_item_container_empty;

    @ViewInject(R.id.img_profile)
    private AsyImageView img_profile;

    @ViewInject(R.id.tvw_teacher)
    private TextView tvw_teacher;

    @ViewInject(R.id.tvw_comment_total)
    private TextView tvw_comment_total;

    @ViewInject(R.id.tvw_activity_name)
    private TextView tvw_activity_name;

    @ViewInject(R.id.tvw_teacher_info)
    private TextView tvw_teacher_info;

    @ViewInject(R.id.tvw_comment_average)
    private TextView tvw_comment_average;

    @ViewInject(R.id.tvw_activity_content)
    private TextView tvw_activity_content;

    @ViewInject(R.id.btn_rate)
    private Button btn_rate;

    @ViewInject(R.id.btn_comment)
    private Button btn_comment;

    @ViewInject(R.id.et_comment)
    private EditText et_comment;

    /**
     * comment page
     */
    @ViewInject(R.id.tvw_comment_account)
    private TextView tvw_comment_account;
    @ViewInject(R.id.tvw_send_comment)
    private TextView tvw_send_comment;
    @ViewInject(R.id.gv_share_pic)
    private NoScrollGridView mPicPicker;
    /**
     * Paths of the pictures picked for a comment, newest first. While the adapter shows the add
     * icon, the last entry is the add-icon drawable id as a string, not a file path.
     */
    private ArrayList<String> mPicPaths;
    private UpLoadPictureAdapter mPicAdapter;
    /**
     * File the camera is told to write to; the camera result (request code 1) only adds it if the
     * file then exists.
     */
    private File mCurrentPhotoFile;
    private PickPhotoDialog pickPhotoDialog;
    /**
     * Created on the first showCommentDialog call and reused afterwards, so the draft text and
     * pictures survive closing and reopening it.
     */
    private Dialog commentDialog;
    private CustomDialog cancelCommentDialog;
    private CustomDialog closeActivityDialog;
    /**
     * Draft comment text. It is copied back into et_comment each time the dialog is shown, and
     * cleared after a successful submit or a confirmed discard.
     */
    private String comment;
    /**
     * rate page
     */
    @ViewInject(R.id.trainplan_ratingbar)
    private RatingBar trainplan_ratingbar;
    @ViewInject(R.id.rlt_send_rate)
    private RelativeLayout rlt_send_rate;
    /**
     * Built on the first showRatingDialog call; rlt_send_rate dismisses it before sending the
     * score.
     */
    private Dialog ratingDialog;

    /**
     * screen width and height
     */
    private int screenWidth;
    /**
     * Captured in initData and used by adaptToWindow to size both dialogs.
     */
    private int screenHeight;

    /**
     * list View for the planDetail page
     */
    @ViewInject(R.id.refresh_view)
    private PullToRefreshView refreshView;
    @ViewInject(R.id.comments_list)
    private ListView mListView;
    private PlanDetailCommentAdapter adapter;

    /**
     * The adapter is built over this list; adapter.refresh receives each page the server returns.
     */
    private List<CommentEntity> comments;
    @ViewInject(R.id.empty_layout)
    private View emptyView;
    @ViewInject(R.id.emptyTxt)
    private TextView emptyTxt;
    @ViewInject(R.id.emptyRange)
    private View emptyRange;
    /**
     * Read from the "activityId" intent extra; it is 0 when the extra is absent. It is sent with
     * every request.
     */
    private long activityId;
    private static final int ROLE_TEACHER = 1;
    private static final int ROLE_STUDENT = 0;
    /**
     * Read from preferences under "isTeacher" (getPersonal's 1 teacher, 0 student). Any other value
     * gives a user who can neither start nor rate.
     */
    private int role;

    private static final int STATE_NO_STARTED = 0;
    private static final int STATE_STATED = 1;
    private static final int STATE_ENDED = 2;
    private static final int STATE_INVALID = 3;
    /**
     * One of the STATE_ constants. It comes from planInfo in refreshView or from the start
     * response, and is set to STATE_ENDED locally after a successful close. It is 0
     * (STATE_NO_STARTED) until the plan info arrives.
     */
    private int activityState;
    /**
     * Read from planInfo: 1 means this user has already rated, 0 means rating is still allowed.
     * Any other value makes the student's rate button do nothing.
     */
    private int evaluatePersonState;

    /**
     * For a teacher, 0 makes the start/end button visible; any other value hides it.
     */
    private int isCurrentTeacher;
    /**
     * Filled in by the location listener and sent when the activity is closed. It stays empty
     * until a GPS or network fix with an address arrives.
     */
    private String cityAddress = "";

    private LocationClient mLocationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trainingplan_detail);

        btn_rate.setClickable(true);
        // parseIntent must run before the requests below, because each of them sends activityId.
        parseIntent();
        showTitle();
        showWaitDialog();
        getTrainingPlanInfo();
        // initData must run before loadComments, which reads the page size from the adapter
        // created there.
        initData();
        loadComments(1);
    }

    private void parseIntent() {
        // A missing extra gives 0, which is then sent as the activity id.
        activityId = getIntent().getLongExtra("activityId", 0);
        role = SharedPreferencesUtil.getInt(this, "isTeacher");
        // Only teachers start the location client, because only the teacher's close request sends
        // cityAddress.
        if (role == ROLE_TEACHER) {
            updateLocationInfo();
        }
    }

    private void showTitle() {
        // The left button closes the screen; the right button's handler is empty.
        titleView.toggleLeftViewDefaul();
        titleView.toggleCenterView(getResources().getString(R.string.l_activity_detail));
        titleView.toggleRightView();
        titleView.setClickListener(new TopBarView.OnClickListener() {

            @Override
            public void onRightBtnClick(View v) {

            }

            @Override
            public void onLeftBtnClick(View v) {
                finish();
            }
        });
    }

    public void initData() {
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        comments = new ArrayList<CommentEntity>();
        pickPhotoDialog = new PickPhotoDialog(this, this);
        adapter = new PlanDetailCommentAdapter(this, comments);
        mListView.setAdapter(adapter);
        // The list shows emptyView whenever the adapter has no rows.
        mListView.setEmptyView(emptyView);
        refreshView.setPullListener(new PullToRefreshView.onPullListener() {

            @Override
            public void onRefresh() {
                // The adapter keeps track of paging: a pull-down asks it for the first page
                // number, and load-more asks it for the next one.
                loadComments(adapter.loadingFirstPage());
            }

            @Override
            public void onLoadMore() {
                loadComments(adapter.loadingNextPage());

            }
        });

    }

    public void loadComments(int currentPage) {
        try {
            // Requests one page of adapter.getPageSize() comments; the callback routes the reply
            // back through REQUESTCODE_GET_COMMENTS.
            TrainingplanService.getComments(this, REQUESTCODE_GET_COMMENTS, callback, currentPage,
                    adapter.getPageSize(), activityId);
        } catch (Exception e) {
            LogUtils.e(e.toString());
            // empty list page
            dismissWaitDialog();
            // If the request cannot even be sent, this ends the pull-to-refresh animation so the
            // view is not left loading.
            refreshView.onRefreshOrLoadComplete();
        }
    }

    /**
     * get TrainingPlan Info
     */
    private void getTrainingPlanInfo() {
        try {
            // The reply arrives in the callback under REQUESTCODE_GET_TRAINING_INFO, which stores
            // planInfo and calls refreshView.
            TrainingplanService.getTraningPlanInfo(this, REQUESTCODE_GET_TRAINING_INFO, callback, activityId);
        } catch (Exception e) {
            // Closes the wait dialog opened in onCreate, since no callback will come to close it.
            dismissWaitDialog();
            LogUtils.e(e.toString());
        }
    }

    /**
     * 
     * submit comment with pictrue
     */
    private void submitComment(File[] files, Object... params) {
        try {
            // click passes activityId, the comment text and the user id from preferences, in that
            // order, as params.
            TrainingplanService.submitCommentWithPictures(this, REQUESTCODE_SUBMIT_COMMENT, callback, files, params);
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
    }

    /**
     * 
     * submit comment without pictrue
     */
    private void submitWithoutPictureFiles(Object... params) {
        try {
            // click passes only activityId and the comment text when there is no picture file to
            // send.
            TrainingplanService.submitCommentWithoutPictureFiles(this, REQUESTCODE_SUBMIT_COMMENT_WITHOUT_PICTRUE,
                    callback, params);
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
    }

    /**
     * enable Traning Activity
     */
    private void startTrainingActivity(Object... params) {
        try {
            // Called with activityId and 1. The response carries the new plan state, which the
            // callback applies to the button.
            TrainingplanService.startAcitvity(this, REQUESTCODE_START_ACTIVITY, callback, params);
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
    }

    /**
     * close Traning Activity
     */
    private void closeTrainingActivity(Object... params) {
        try {
            // Called with activityId, 2 and cityAddress from the confirm dialog; on success the
            // callback marks the activity ended locally.
            TrainingplanService.closeAcitvity(this, REQUESTCODE_END_ACTIVITY, callback, params);
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
    }

    /**
     * submit rate
     */
    private void submitRate(Object... params) {
        try {
            // Called with the score and activityId. On success the callback re-fetches the plan
            // info so the button shows the rated state.
            TrainingplanService.submitRate(this, REQUESTCODE_SUBMIT_RATE, callback, params);
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
    }

    @OnClick({ R.id.btn_rate, R.id.btn_comment, R.id.tvw_send_comment, R.id.rlt_send_rate })
    public void click(View v) {
        // Handles the two main buttons and the send controls inside the comment and rating
        // dialogs.
        int id = v.getId();
        switch (id) {
        case R.id.btn_rate:
            // Teachers use the rate button to start and end the activity. STATE_ENDED falls to
            // default and does nothing; refreshView disables the button in that state anyway.
            if (role == ROLE_TEACHER) {
                LogUtils.e("activityState:" + activityState);
                switch (activityState) {

                // Not started: ask the server to start the activity. The wait dialog is closed by
                // whichever callback answers.
                case STATE_NO_STARTED:
                    showWaitDialog();
                    startTrainingActivity(activityId, 1);
                    break;

                case STATE_STATED:
                    showCloseActivityDialog();
                    break;
                case STATE_INVALID://abandon
                    showToast(R.string.training_plan_detail_tip1);//invalid tip
                    break;


                default:
                    break;
                }
            } else if (role == ROLE_STUDENT) {
                if (activityState == STATE_NO_STARTED) {
                    showToast(R.string.l_activity_not_start);
                } else if (activityState == STATE_ENDED) {
                    showToast(R.string.l_activity_ended);

                } else if (evaluatePersonState == 1) {
                    showToast(R.string.l_rated);
                } else if (evaluatePersonState == 0) {
                    showRatingDialog();
                    // Highlights the rate button and greys the comment button; the rating dialog's
                    // dismiss listener greys the rate button again.
                    btn_comment.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_rate_gray));
                    btn_rate.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_rate_red));
                }
            }
            break;
        case R.id.btn_comment:
            // Comments are allowed once the activity has started, ended activities included;
            // not-started and invalid activities get the same not-started toast.
            if (activityState == STATE_NO_STARTED || activityState == STATE_INVALID) {
                showToast(R.string.l_activity_not_start);
            } else {
                showCommentDialog();
                btn_comment.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_rate_red));
                btn_rate.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_rate_gray));
            }
            break;
        case R.id.tvw_send_comment:
            // submit comment
            comment = et_comment.getText().toString().trim();
            if (TextUtils.isEmpty(comment)) {
                showToast(R.string.l_comment_can_not_empty);
                break;
            }
            commentDialog.dismiss();
            showWaitDialog();
            File[] filePictures = null;
            // More than one grid entry means at least one real picture: with the add icon shown,
            // the last entry is dropped before compression; without it, all entries are real
            // pictures.
            if (mPicAdapter.getCount() > 1) {
                if (mPicAdapter.isShowAddIcon()) {
                    // The placeholder entry is a drawable id, not a file path. It must be left out
                    // of compression, or it would be sent as a file.
                    filePictures = zipBitmap(mPicPaths.subList(0, mPicPaths.size() - 1));
                } else {
                    filePictures = zipBitmap(mPicPaths);
                }
            }
            // zipBitmap drops pictures it cannot compress, so an empty result falls back to a
            // text-only submit.
            if (filePictures == null || filePictures.length == 0) {
                submitWithoutPictureFiles(activityId, comment);
                break;
            } else {
                // The picture submit also sends the user id read from preferences under "userId".
                submitComment(filePictures, activityId, comment, SharedPreferencesUtil.getLong(this, "userId"));
            }
            break;
        case R.id.rlt_send_rate:
            if (trainplan_ratingbar != null) {
                // An untouched bar reports progress 0, which is sent as 5. For example, opening
                // the dialog and tapping send at once submits a score of 5.
                int score = trainplan_ratingbar.getProgress();
                if (score == 0) {
                    score = 5;
                }
                ratingDialog.dismiss();
                showWaitDialog();
                submitRate(score, activityId);
                // Clears the bar after sending; showRatingDialog also clears it on every show.
                trainplan_ratingbar.setProgress(0);
            }

            break;
        default:
            break;
        }
    }

    private void showCommentDialog() {
        // Built once; after that only the text is restored and the dialog shown.
        if (commentDialog == null) {
            commentDialog = new Dialog(this, R.style.dialog_big_pictrue);
            commentDialog.setCancelable(true);
            commentDialog.setCanceledOnTouchOutside(true);
            commentDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    // Back or an outside touch closes quietly when there is no text and only the
                    // add-icon entry remains; otherwise it asks whether to discard the draft.
                    if (TextUtils.isEmpty(et_comment.getText().toString().trim()) && mPicPaths.size() == 1) {
                        // close
                    } else {// show confirm dialog
                        showCancelDialog();
                    }
                }
            });
            commentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (btn_comment != null) {
                        // Undoes the red highlight set when the dialog was opened.
                        btn_comment.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_rate_gray));
                    }
                }
            });
            View view = View.inflate(getBaseContext(), R.layout.trainingplan_detail_comment, null);
            // Fills the annotated fields whose views live in this layout (et_comment, mPicPicker,
            // tvw_comment_account and the send view) from the inflated view; the lines below rely
            // on them.
            IOCUtils.inject(this, view);
            // Capacity matches SIZE_MAX_IMAGE_UPLOADED.
            mPicPaths = new ArrayList<String>(3);
            mPicAdapter = new UpLoadPictureAdapter(this, mPicPaths, 0.1f);
            mPicPicker.setAdapter(mPicAdapter);
            et_comment.addTextChangedListener(new DescribeEditWatcher());
            commentDialog.setContentView(view);
            // Starts the grid with just the add-icon entry.
            resetPictures();
            comment = "";
            adaptToWindow(commentDialog);
        }
        // Runs on every show, so a draft kept in comment reappears, and a discarded or sent one
        // shows as empty text.
        et_comment.setText(comment);// for the consequent show

        commentDialog.show();
    }

    private void resetPictures() {
        mPicPaths.clear();
        // The add-icon entry is the drawable id as a string. onItemLongClick compares against the
        // same string, and addAndRefreshPicAdapter re-adds it the same way.
        mPicPaths.add(String.valueOf(R.drawable.pic_pick_plus));
        mPicAdapter.setShowAddIcon(true);
        mPicAdapter.notifyDataSetChanged();
    }

    private void showCancelDialog() {
        // Built once and not cancelable, so the user must pick discard or keep.
        if (cancelCommentDialog == null) {
            cancelCommentDialog = new CustomDialog();
            cancelCommentDialog.setCancelable(false);
            cancelCommentDialog.setMessage(getResources().getString(R.string.l_undo_comment))
                    .setNegativeText(getResources().getString(R.string.undo_comment_no))
                    .setPositiveText(getResources().getString(R.string.undo_comment_yes));
            cancelCommentDialog.onPositiveListener(new CustomDialog.OnCustomListener() {
                @Override
                public void onClick() {
                    cancelCommentDialog.dismiss();
                    // Discarding clears the pictures and the stored text; the comment dialog is
                    // already closed, and the next show starts empty.
                    resetPictures();
                    comment = "";
                }
            });
            cancelCommentDialog.onNegativeListener(new CustomDialog.OnCustomListener() {
                @Override
                public void onClick() {
                    cancelCommentDialog.dismiss();
                    // Keeping the draft reopens the same comment dialog, whose fields still hold
                    // the text and pictures.
                    commentDialog.show();
                }
            });
        }
        cancelCommentDialog.show(getSupportFragmentManager(), null);
    }

    private void showCloseActivityDialog() {
        if (closeActivityDialog == null) {
            closeActivityDialog = new CustomDialog();
            closeActivityDialog.setCancelable(false);
            closeActivityDialog.setMessage(getResources().getString(R.string.l_close_activty))
                    .setNegativeText(getResources().getString(R.string.l_cancel))
                    .setPositiveText(getResources().getString(R.string.l_ok));
            closeActivityDialog.onPositiveListener(new CustomDialog.OnCustomListener() {
                @Override
                public void onClick() {
                    closeActivityDialog.dismiss();
                    showWaitDialog();
                    // Sends whatever address the location client has reported so far, or an empty
                    // string if none yet.
                    closeTrainingActivity(activityId, 2, cityAddress);
                }
            });
            closeActivityDialog.onNegativeListener(new CustomDialog.OnCustomListener() {
                @Override
                public void onClick() {
                    closeActivityDialog.dismiss();
                }
            });
        }

        closeActivityDialog.show(getSupportFragmentManager(), null);
    }

    protected void updateLocationInfo() {
        // Turns GPS on, asks for high accuracy and gcj02 coordinates, and requests address text so
        // the listener can read getAddrStr.
        mLocationClient = new LocationClient(getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("gcj02");
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);

        mLocationClient.registerLocationListener(new BDLocationListener() {

            @Override
            public void onReceiveLocation(BDLocation location) {
                // Only GPS or network fixes update cityAddress; any other result keeps the
                // previous value and closes the wait dialog.
                if (location.getLocType() == BDLocation.TypeGpsLocation
                        || location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    cityAddress = location.getAddrStr();
                } else {
                    dismissWaitDialog();
                    LogUtils.e("定位失败");
                }
            }
        });
        // The client runs until onDestroy stops it.
        mLocationClient.start();
    }

    private void showRatingDialog() {
        if (ratingDialog == null) {
            ratingDialog = new Dialog(this, R.style.dialog_big_pictrue);
            ratingDialog.setCancelable(true);
            ratingDialog.setCanceledOnTouchOutside(true);
            View view = View.inflate(getBaseContext(), R.layout.trainingplan_detail_rate, null);
            // Injects the rating bar and the send layout from this view into the annotated fields
            // before they are used below.
            IOCUtils.inject(this, view);
            ratingDialog.setContentView(view);
            ratingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (btn_rate != null) {
                        btn_rate.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_rate_gray));
                    }
                }
            });
            adaptToWindow(ratingDialog);
        }
        // Resets the bar on each show, so a later open does not carry over an earlier choice.
        trainplan_ratingbar.setProgress(0);
        ratingDialog.show();
    }

    private void adaptToWindow(Dialog dialog) {
        if (dialog != null) {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            // For example, a 1080 x 1920 screen gives a dialog 1080 - 100 = 980 wide and 1920 * 3
            // / 5 = 1152 high.
            attributes.width = screenWidth - 100;
            attributes.height = screenHeight * 3 / 5;
            window.setAttributes(attributes);
        }
    }

    @OnItemClick(R.id.gv_share_pic)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtils.e("onClick=>picCount:" + position);
        // Only the last grid cell opens the photo picker; while the add icon is shown, that cell
        // is the add-icon entry.
        if (position == mPicAdapter.getCount() - 1) {
            pickPhotoDialog.show();
        }
    }

    @OnItemLongClick(R.id.gv_share_pic)
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The add-icon entry cannot be removed.
        if (mPicPaths.get(position).equals(String.valueOf(R.drawable.pic_pick_plus)))
            return false;
        mPicPaths.remove(position);
        // If the list was full without the add icon, removing a picture brings the icon back. For
        // example, [c, b, a] with b long-pressed becomes [c, a] and then [c, a, add-icon].
        if (!mPicAdapter.isShowAddIcon()) {
            mPicAdapter.setShowAddIcon(true);
            mPicPaths.add(mPicPaths.size(), String.valueOf(R.drawable.pic_pick_plus));
        }
        mPicAdapter.notifyDataSetChanged();

        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled. Code 0 comes from openAlbum and code 1 from
        // openCamera.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case 0: // picked from album
                Uri uri = data.getData();
                if (uri == null) {
                    ToastUtils.toastShort(getBaseContext(), getString(R.string.l_comment_can_not_find_path));
                    break;
                }
                String[] proj = { MediaStore.Images.Media.DATA };
                // Resolves the picked content URI to a file path through the media DATA column.
                Cursor c = getContentResolver().query(uri, proj, null, null, null);
                if (c != null) {
                    while (c.moveToNext()) {
                        int columIndex = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        String img_path = c.getString(columIndex);
                        LogUtils.e("img_path:" + img_path);

                        // An empty path stops the loop with a toast; a path already in the list is
                        // skipped with a different toast.
                        if (TextUtils.isEmpty(img_path)) {
                            ToastUtils.toastShort(getBaseContext(), getString(R.string.l_comment_can_not_find_path));
                            break;
                        }

                        if (mPicPaths.contains(img_path)) {
                            ToastUtils.toastShort(getBaseContext(), getResources().getString(
                                    R.string.l_the_picture_added));
                            continue;
                        }
                        addAndRefreshPicAdapter(img_path);
                        LogUtils.e(mPicPaths.toString());
                    }
                }
                break;
            case 1: // taken with camera
                // The camera writes to mCurrentPhotoFile, so a missing file means no photo was
                // saved and nothing is added.
                if (mCurrentPhotoFile != null && mCurrentPhotoFile.exists()) {
                    LogUtil.i("info", mCurrentPhotoFile.getName());
                    addAndRefreshPicAdapter(mCurrentPhotoFile.getAbsolutePath());
                }
                break;
            }
        }
    }

    private void addAndRefreshPicAdapter(String img_path) {

        // File.length() returns 0 for a file that does not exist, so missing paths are also
        // refused by the size check.
        File file = new File(img_path);
        if (file.length() < PICTURE_MIN_SIZE) {
            ToastUtils.toastShort(this, getString(R.string.l_comment_picture_min_limited));
            return;
        }
        // Trace from [add-icon]: adding a gives [a, add-icon], adding b gives [b, a, add-icon],
        // and adding c finds 3 entries, drops the add-icon entry and hides the icon, giving [c, b,
        // a].
        if (mPicPaths.size() >= SIZE_MAX_IMAGE_UPLOADED) {
            mPicPaths.remove(mPicPaths.size() - 1);
            mPicAdapter.setShowAddIcon(false);
        } else if (!mPicAdapter.isShowAddIcon()) {
            mPicAdapter.setShowAddIcon(true);
            mPicPaths.add(mPicPaths.size(), String.valueOf(R.drawable.pic_pick_plus));
        }
        mPicPaths.add(0, img_path);
        mPicAdapter.notifyDataSetChanged();
    }

    private File[] zipBitmap(List<String> paths) {
        List<File> fs = new ArrayList<File>();
        // Compressed copies go to the external cache directory and are named by the md5 of the
        // source path plus ".jpg", so the same source always maps to the same file name.
        File root = getExternalCacheDir();
        for (String from : paths) {
            File file = new File(from);
            // files under 1 MB are uploaded as they are
            if (file.length() < 1024 * 1024L) {
                fs.add(file);
                continue;
            }
            int imgSize[] = BitmapUtil.getBitmapWidthAndHeight(PublicConst.Size.S_BIG_PIC);
            file = BitmapUtil.getCompressedImageFile(from,
                    new File(root, new StringBuilder(String.valueOf(PublicUtil.md5(from))).append(".jpg").toString()),
                    imgSize[0], imgSize[1]);
            // A failed compression is left out, so the array can be shorter than paths or empty,
            // which sends click down the text-only path.
            if (file != null) {
                fs.add(file);
            }
        }
        return fs.toArray(new File[0]);
    }

    protected void refreshView() {
        // Does nothing until a plan-info response has set planInfo.
        if (planInfo != null) {
            long attaId = planInfo.attaId;
            // Copies the state fields that click and the callback rely on, before any of the UI is
            // updated.
            activityState = planInfo.activityState;
            evaluatePersonState = planInfo.evaluatePersonState;
            String activityName = planInfo.activityName;
            String activityContent = planInfo.activityContent;
            String teacherIntroduce = planInfo.teacherIntroduce;
            String teacherName = planInfo.teacherName;
            isCurrentTeacher = planInfo.isCurrentTeacher;

            int total = planInfo.evaluatePersonCount;
            double avgScore = planInfo.avgScore;
            img_profile.loadImage(String.valueOf(attaId), PublicConst.Size.S_BIG_PIC);
            if (TextUtils.isEmpty(teacherIntroduce)) {
                teacherIntroduce = "";
            }
            tvw_activity_name.setText(activityName);
            tvw_activity_content.setText(activityContent);
            tvw_activity_content.setVisibility(TextUtils.isEmpty(activityContent) ? View.GONE : View.VISIBLE);
            tvw_teacher_info.setText(teacherIntroduce);
            tvw_comment_average.setText(new StringBuilder(getResources().getString(R.string.l_comment_average))
                    .append(avgScore).toString());
            tvw_teacher.setText(new StringBuilder(getResources().getString(R.string.l_training_teacher)).append(
                    teacherName).toString());
            tvw_comment_total.setText(new StringBuilder(getResources().getString(R.string.l_comment_total)).append(
                    total).toString());
            // Buttons depend on role. Teachers get start or end, and only when isCurrentTeacher is
            // 0. Students get rate or rated. Any other role leaves the button as the layout
            // defines it.
            if (role == ROLE_TEACHER) {
                if (isCurrentTeacher == 0) {
                    btn_rate.setVisibility(View.VISIBLE);
                    // Invalid activities also show the start label; click answers them with the
                    // invalid toast instead of sending a start request.
                    if (activityState == STATE_NO_STARTED|| activityState == STATE_INVALID) {
                        btn_rate.setText(R.string.l_start_activity);
                    } else if (activityState == STATE_STATED) {
                        btn_rate.setText(R.string.l_end_activity);

                    } else if (activityState == STATE_ENDED) {
                        btn_rate.setText(R.string.l_activity_ended);
                        btn_rate.setClickable(false);
                        btn_rate.setEnabled(false);
                    }
                } else {
                    LogUtils.i("isCurrentTeacher:1,不是当前培训活动的讲师，不能开启或者关闭培训活动...");
                    btn_rate.setVisibility(View.GONE);
                }

            } else if (role == ROLE_STUDENT) {
                btn_rate.setVisibility(View.VISIBLE);

                // A student who has rated gets a disabled "rated" button. Otherwise the label
                // invites rating, and click re-checks the activity state.
                if (evaluatePersonState == 1) {
                    btn_rate.setText(R.string.l_rated);
                    btn_rate.setClickable(false);
                    btn_rate.setEnabled(false);
                } else if (evaluatePersonState == 0) {
                    btn_rate.setText(R.string.l_send_rate);
                }
            }
        }
    }

    /**
     * Shared by every request in this screen. Each handler first closes the wait dialog, then acts
     * on the request code.
     */
    EntityCallbackHandlerExtra callback = new EntityCallbackHandlerExtra() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            dismissWaitDialog();
            refreshView.executeRefresh();
            showToast(R.string.comment_success);
            resetPictures();
            comment = "";
            onFinish(REQUESTCODE_SUBMIT_COMMENT);
        }

        @Override
        public void onSuccess(int requestCode, ResultEntity re) {
            dismissWaitDialog();
            // A missing result or a flag other than 1 counts as failure; for the comment list it
            // also ends the refresh animation.
            if (re == null || re.flag != 1) {
                showToast(R.string.l_get_data_failed);
                if (requestCode == REQUESTCODE_GET_COMMENTS) {
                    refreshView.onRefreshOrLoadComplete();
                }
                return;
            }
            switch (requestCode) {
            case REQUESTCODE_GET_COMMENTS:
                List<CommentEntity> comments = re.getList(CommentEntity.class);
                // The adapter receives the new page; whether it replaces or appends is decided in
                // PlanDetailCommentAdapter.
                adapter.refresh(comments);
                refreshView.onRefreshOrLoadComplete();
                break;
            case REQUESTCODE_GET_TRAINING_INFO:
                planInfo = (TrainingPlanInfo) re.getSingleT(TrainingPlanInfo.class);
                // Only the info response rebuilds the whole header through refreshView.
                refreshView();
                break;
            case REQUESTCODE_SUBMIT_COMMENT:
            case REQUESTCODE_SUBMIT_COMMENT_WITHOUT_PICTRUE:
                showToast(R.string.comment_success);
                resetPictures();
                comment = "";
                // A successful submit resets the picture grid and the draft, then reloads the
                // comment list.
                refreshView.executeRefresh();
                break;
            case REQUESTCODE_SUBMIT_RATE:
                showToast(R.string.rate_success);
                // Re-fetches the plan so refreshView can switch the button to the rated, disabled
                // state.
                showWaitDialog();
                getTrainingPlanInfo();
                break;

            case REQUESTCODE_START_ACTIVITY:
                // The start response replaces planInfo, but only the button and activityState are
                // updated here; the rest of the header keeps its earlier values.
                planInfo = (TrainingPlanInfo) re.getSingleT(TrainingPlanInfo.class);
                if (planInfo != null) {
                    LogUtil.i("PlanDetailActivity callback activitystate -- >" + planInfo.activityState);
                    activityState = planInfo.activityState;
                    LogUtils.e("onsuccess->" + "当前的活动状态:" + activityState);
                    switch (activityState) {
                    case STATE_ENDED:
                        showToast(R.string.l_activity_ended);
                      //ui
                        btn_rate.setText(R.string.l_end_activity);
                        //clickable
                        btn_rate.setClickable(false);

                        break;
                    case STATE_NO_STARTED:
                        break;
                    case STATE_STATED:
                        // A started activity relabels the button as "end", so the next click opens
                        // the close confirmation.
                        btn_rate.setText(R.string.l_end_activity);

                        showToast(R.string.l_start_activity_success);
                        break;
                    case STATE_INVALID:
                        showToast(R.string.training_plan_detail_tip1);
                        break;
                    default:
                        LogUtil.e("worng activityState value from server -- >" + activityState);
                        break;
                    }

                }

                break;
            case REQUESTCODE_END_ACTIVITY:
                showToast(R.string.l_end_activity_success);

                // The close is applied locally without a re-fetch: the state becomes ended and the
                // button is disabled.
                activityState = STATE_ENDED;
              //ui
                btn_rate.setText(R.string.l_activity_ended);
                //clickable
                btn_rate.setClickable(false);
                //enabled
                btn_rate.setEnabled(false);
                break;

            default:
                break;
            }

        }

        @Override
        public void onFinish(int requestCode) {
            // Clears the draft after a picture submit finishes.
            dismissWaitDialog();
            if (requestCode == REQUESTCODE_SUBMIT_COMMENT) {
                comment = "";
            }
        }

        @Override
        public void onFailure(int requestCode, int errorCode) {
            dismissWaitDialog();
            switch (requestCode) {
            case REQUESTCODE_GET_COMMENTS:
                showToast(R.string.l_get_comment_list_failure);
                refreshView.onRefreshOrLoadComplete();
                break;
            case REQUESTCODE_GET_TRAINING_INFO:
                showToast(R.string.l_get_training_info_failure);
                break;
            case REQUESTCODE_SUBMIT_COMMENT:
            case REQUESTCODE_SUBMIT_COMMENT_WITHOUT_PICTRUE:
                showToast(R.string.tip_comment_failure);
                break;
            case REQUESTCODE_SUBMIT_RATE:
                showToast(R.string.rate_failure);
                break;

            case REQUESTCODE_START_ACTIVITY:
                showToast(R.string.l_start_activity_failure);
                break;
            case REQUESTCODE_END_ACTIVITY:
                showToast(R.string.l_end_activity_failure);
                break;

            default:
                break;
            }

        }
    };

    @Override
    protected void onDestroy() {
        // Closes any dialog that was shown and stops the location client that a teacher's
        // parseIntent started.
        super.onDestroy();
        if (commentDialog != null)
            commentDialog.dismiss();
        if (ratingDialog != null)
            ratingDialog.dismiss();
        if (cancelCommentDialog != null)
            cancelCommentDialog.dismiss();
        if (closeActivityDialog != null)
            closeActivityDialog.dismiss();

        if (mLocationClient != null) {
            mLocationClient.stop();
        }
    }

    @Override
    public void openCamera(String fileName) {

        // The file is remembered so the result for request code 1 can check that it exists and add
        // its path.
        mCurrentPhotoFile = new File(SdCardManager.PHOTO_DIR, fileName);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
        startActivityForResult(intent, 1);
    }

    @Override
    public void openAlbum() {
        // The album result comes back with request code 0 and is resolved to a file path in
        // onActivityResult.
        Intent intentFromAlbum = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intentFromAlbum, 0);
    }

    private class DescribeEditWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Updates the counter hint on every change, for example "12/150" for 12 characters.
            // The toast fires only when the length is exactly MAXNUM.
            int number = s.length();
            if (number == MAXNUM) {
                ToastUtils.toastShort(getBaseContext(), getResources().getString(R.string.l_comment_max_length));
            }
            tvw_comment_account.setHint(new StringBuilder().append(number).append("/").append(MAXNUM).toString());
        }
    }
}
