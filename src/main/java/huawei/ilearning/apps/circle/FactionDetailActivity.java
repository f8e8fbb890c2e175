/*
 * Shows one circle's details and drives the actions on it: creating a circle, joining, answering
 * an invitation, editing or handing over management, dismissing or leaving, and opening its
 * dynamic feed. A zero circle id means create mode with a blank, editable form. Otherwise the
 * circle is fetched through FactionService, and fillData picks an editable manager view, a
 * read-only view with invitation buttons, or a read-only member view. REQUEST_ACTION is the shared
 * state: it is set before each request, and doAction, callBackHandler and fileCallback read it to
 * decide what a click or a reply means. Photos come from the camera or the album, pass through a
 * crop step, and are written to a temporary file that saveFaction uploads and fileCallback
 * deletes. Static refresh flags on CircleListActivity are raised after actions that may change its
 * lists.
 */
package huawei.ilearning.apps.circle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.huawei.it.ilearning.engine.exception.HttpException;
import com.huawei.it.ilearning.engine.http.ResponseInfo;
import com.huawei.it.ilearning.engine.util.JSONUtils;
import com.huawei.it.ilearning.engine.util.LogUtils;
import com.huawei.it.ilearning.engine.view.annotation.ViewInject;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.course.CustomDialog;
import com.huawei.it.ilearning.sales.biz.vo.Session;
import com.huawei.it.ilearning.sales.customwidget.AsyImageView;
import com.huawei.it.ilearning.sales.pushmes.util.PushMesUtil;
import com.huawei.it.ilearning.sales.util.BitmapUtil;
import com.huawei.it.ilearning.sales.util.LanguageInfo;
import com.huawei.it.ilearning.sales.util.PublicUtil;
import com.huawei.mjet.utility.StringUtils;

import huawei.ilearning.apps.BaseFragmentActivity;
import huawei.ilearning.apps.circle.listener.PhotoPickListener;
import huawei.ilearning.apps.circle.service.FactionService;
import huawei.ilearning.apps.circle.service.entity.CircleListEntity;
import huawei.ilearning.apps.circle.service.entity.FactionEntity;
import huawei.ilearning.apps.circle.utils.CirclePublicConst;
import huawei.ilearning.apps.circle.widget.BottomDialog;
import huawei.ilearning.apps.circle.widget.EditTextWithCodeNum;
import huawei.ilearning.apps.circle.widget.PickPhotoDialog;
import huawei.ilearning.net.http.listener.StringCallbackListener;
import huawei.ilearning.service.app.entity.ResultEntity;
import huawei.ilearning.service.app.listener.EntityCallbackHandler;
import huawei.ilearning.utils.SdCardManager;
import huawei.ilearning.utils.StringTools;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * 圈子详情页面
 */
public class FactionDetailActivity extends BaseFragmentActivity implements PhotoPickListener, View.OnClickListener {

    /**
     * Cropped photo written under request code 2. saveFaction uploads it, and fileCallback deletes
     * and clears it once a reply is parsed. It is null while no photo has been cropped.
     */
    private File mFile;
    /** 圈子ID */
    private int factionId;
    /** 圈子实体*/
    private FactionEntity faction;
    /**
     * Set to this activity in onCreate; doAction uses it to start the dynamic feed screen.
     */
    Context mContext;
    /** 移交管理员，选中管理员名字 **/
    String changeManagerName;
    /**
     * Invitation record passed in the intent. When present, its circleId replaces the id extra,
     * and fillData shows the invitation answer view instead of join controls. Its ids are what
     * handleInvite sends.
     */
    private CircleListEntity factionMsg;
    /**
     * Main action button. Its label and effect follow REQUEST_ACTION: create, join, wait for
     * audit, or show the dynamic feed.
     */
    @ViewInject(R.id.btn_faction_action)
    private Button btn_faction_action;
    /**
     * These request codes share a switch in onActivityResult with the photo codes 0, 1 and 2, so
     * they must stay distinct from those; FragmentActivity takes only 16-bit request codes.
     */
    private static final int REQUEST_CODE_CHOOSE_MEMBER = 5;
    private static final int REQUEST_CODE_INVITE_MEMBER = 6;
    /**
     * Holds one of CirclePublicConst's FLAG_JOIN_FACTION, FLAG_CREATE_FACTION, FLAG_MERGE_FACTION
     * (merge/update), FLAG_HANDLE_INVITE_MSG (answer invite) or FLAG_GET_DYNAMIC (show dynamic).
     * The click handler and both callbacks branch on it, so set it before starting a request.
     */
    private int REQUEST_ACTION;
    /**
     * Photo source dialog; it reports the choice back through openCamera or openAlbum of the
     * PhotoPickListener this activity implements.
     */
    private PickPhotoDialog dialog;
    /**
     * Target file for the camera shot. openCamera sets it, and it is read back under request code
     * 1 to feed the crop step.
     */
    private File mCurrentPhotoFile;
    @ViewInject(R.id.ivw_click_admin_into)
    private ImageView ivw_click_admin_into;
    @ViewInject(R.id.ivw_click_member_into)
    private ImageView ivw_click_member_into;
    @ViewInject(R.id.ett_faction_description_value)
    private EditTextWithCodeNum ett_faction_description_value;
    @ViewInject(R.id.ivw_faction_photo)
    private AsyImageView ivw_faction_photo;
    @ViewInject(R.id.tvw_faction_member_value)
    private TextView tvw_faction_member_value;
    @ViewInject(R.id.tvw_faction_admin_value)
    private TextView tvw_faction_admin_value;
    @ViewInject(R.id.ivw_faction_clang_cn)
    private ImageView ivw_faction_clang_cn;
    @ViewInject(R.id.ivw_faction_clang_en)
    private ImageView ivw_faction_clang_en;
    @ViewInject(R.id.tvw_faction_clang_value)
    private TextView tvw_faction_clang_value;
    /**
     * Badge that fillData shows when audits are pending or the screen was opened from a FACTION_08
     * push; opening the member list hides it.
     */
    @ViewInject(R.id.ivw_auditing_remind)
    private ImageView ivw_auditing_remind;
    @ViewInject(R.id.llt_admin_value)
    private LinearLayout llt_admin_value;
    @ViewInject(R.id.llt_member_value)
    private LinearLayout llt_member_value;
    /**
     * Invite row; a click opens the member screen in mode 3.
     */
    @ViewInject(R.id.llt_faction_invite)
    private LinearLayout llt_faction_invite;
    @ViewInject(R.id.llt_faction_invite_item)
    private LinearLayout llt_faction_invite_item;
    @ViewInject(R.id.ett_faction_name_value)
    private EditText ett_faction_name_value;
    @ViewInject(R.id.ett_faction_label_value)
    private EditText ett_faction_label_value;
    @ViewInject(R.id.slv_faction_description)
    private ScrollView slv_faction_description;
    @ViewInject(R.id.slv_faction_label)
    private ScrollView slv_faction_label;
    @ViewInject(R.id.tvw_faction_power_off)
    private TextView tvw_faction_power_off;
    @ViewInject(R.id.tvw_faction_power_on)
    private TextView tvw_faction_power_on;
    @ViewInject(R.id.tvw_faction_power_value)
    private TextView tvw_faction_power_value;
    @ViewInject(R.id.tvw_faction_description_value)
    private TextView tvw_faction_description_value;
    @ViewInject(R.id.tvw_faction_label_value)
    private TextView tvw_faction_label_value;
    @ViewInject(R.id.btn_accept_invite)
    private Button btn_accept_invite;
    @ViewInject(R.id.btn_refuse_invite)
    private Button btn_refuse_invite;
    /**
     * Account of the signed-in user, compared with faction.managerCN to decide manager rights in
     * fillData, the menu and fileCallback.
     */
    private String currentUserName;
    /**
     * Answer to an invitation, set just before doAction: 1 accepts and 0 refuses. handleInvite
     * sends it, and callBackHandler reads it again.
     */
    private int operType;
    /**
     * Pending audit count from the intent, 0 by default. Above zero it shows the audit badge and
     * makes the circle list refresh audits after the member list is opened.
     */
    private int waitAuditingCount;
    /**
     * Push message type from the intent, possibly null. When it equals MSG_TYPE_FACTION_08 it acts
     * like a pending audit count.
     */
    private String pushMsgType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The session must already hold user info here. This account becomes the manager of a
        // newly created circle.
        currentUserName = Session.getSession().getUserInfo().getW3HuaweiAccount();
        mContext = this;
        Intent intent = getIntent();
        // The value is 0 when the extra is absent, and initData treats 0 as create mode.
        factionId = intent.getIntExtra("intent.extra.faction.id", 0);
        waitAuditingCount = intent.getIntExtra("intent.extra.faction.auditing.num", 0);
        pushMsgType = intent.getStringExtra("push_msg_type");
        factionMsg = (CircleListEntity) getIntent().getSerializableExtra("intent.extra.faction");
        // An invitation record wins over the id extra: its circleId becomes factionId, so the
        // invited circle is the one fetched.
        if (factionMsg != null) {
            factionId = factionMsg.circleId;
        }
        setContentView(R.layout.faction_detail);
        // The dialog reports the chosen source back through this activity's PhotoPickListener
        // methods.
        dialog = new PickPhotoDialog(this, this);
        FactionService.isTest = false;
    }

    @Override
    public void initData() {
        super.initData();
        openHeaderLeftBtn();
        ivw_faction_photo.setDefaultImage(R.drawable.default_circle);
        llt_faction_invite.setOnClickListener(this);

        // A zero id builds a fresh entity locally, public with clang 0 and the current user as
        // manager, and wires the editing controls. No request is sent until the action button is
        // pressed.
        if (0 == factionId) {
            setTitle(getString(R.string.l_create_faction));
            faction = new FactionEntity();
            faction.managerCN = currentUserName;
            faction.isPublic = 1;
            faction.clang = 0;
            tvw_faction_admin_value.setText(currentUserName);
            btn_faction_action.setText(getString(R.string.l_create_faction));
            btn_faction_action.setVisibility(View.VISIBLE);
            // Shows 0 followed by the l_person text, since a new circle has no members yet.
            tvw_faction_member_value.setText(0 + getString(R.string.l_person));
            ett_faction_label_value.setVisibility(View.VISIBLE);
            ivw_faction_clang_cn.setVisibility(View.VISIBLE);
            tvw_faction_power_on.setVisibility(View.VISIBLE);

            tvw_faction_power_on.setOnClickListener(this);
            tvw_faction_power_off.setOnClickListener(this);

            if (LanguageInfo.CURRENT_LANGUAGE_INDEX == 0) {
                tvw_faction_power_off.setTextSize(8);
                tvw_faction_power_on.setTextSize(8);
            }

            tvw_faction_power_value.setText(getString(R.string.l_publish));

            btn_faction_action.setOnClickListener(this);
            ivw_faction_photo.setOnClickListener(this);
            ivw_faction_clang_cn.setOnClickListener(this);
            ivw_faction_clang_en.setOnClickListener(this);
            tvw_faction_clang_value.setText(getString(R.string.l_chinese));
            // FLAG_CREATE_FACTION makes doAction create a new circle and makes fileCallback show
            // the create-success UI.
            REQUEST_ACTION = CirclePublicConst.FLAG_CREATE_FACTION;
        } else {
            // For an existing circle, hints are cleared so empty fields show no placeholder text
            // while loading, and then the circle is fetched.
            ett_faction_description_value.setHint("");
            ett_faction_name_value.setHint("");
            ett_faction_label_value.setHint("");
            tvw_faction_admin_value.setHint("");
            tvw_faction_member_value.setHint("");
            FactionService.isTest = false;
            // callBackHandler's final branch is the one that stores the loaded entity and calls
            // fillData.
            FactionService.getFaction(this, callBackHandler, factionId);
        }

        ett_faction_description_value.setSelected(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored, so a cancelled crop leaves any earlier photo in mFile.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            // Album pick from openAlbum: the returned uri is cropped to 150 by 150.
            case 0:
                Uri uri = data.getData();
                startPhotoZoom(uri, 150);
                break;
            // Camera shot from openCamera: the image was written to mCurrentPhotoFile rather than
            // returned in data, so that file is cropped.
            case 1:
                Uri mUri = Uri.fromFile(mCurrentPhotoFile);
                startPhotoZoom(mUri, 150);
                break;
            // Crop result: return-data puts the bitmap in the data extra. It is shown, compressed
            // and written to a fixed Download path so saveFaction can upload it. Each new crop
            // overwrites the same file.
            case 2:
                Bitmap photo = (Bitmap) data.getExtras().getParcelable("data");
                ivw_faction_photo.setImageBitmap(photo);
                byte[] bmArray = BitmapUtil.compressImage(photo);
                mFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Download" + File.separator
                        + "cc_tree.png");
                // Write failures are only printed and do not stop the flow.
                try {
                    BufferedOutputStream w = new BufferedOutputStream(new FileOutputStream(mFile));
                    w.write(bmArray);
                    w.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // The chosen manager is only shown and remembered here. It is sent when saveFaction
            // next runs, for example through the menu's merge option.
            case REQUEST_CODE_CHOOSE_MEMBER:// 选管理员
                String manager = data.getStringExtra("intent.extra.faction.manager.name");
                if (!StringUtils.isEmptyOrNull(manager)) {
                    tvw_faction_admin_value.setText(manager);
                    changeManagerName = manager;
                }
                break;
            case REQUEST_CODE_INVITE_MEMBER:// 邀请成员
                // The invite count defaults to 0. Only public circles add it to the shown count: 5
                // members plus 3 invited shows 8.
                int inviteNum = data.getIntExtra("intent.extra.faction.invite.num", 0);
                if (faction.isPublic == 1) {
                    faction.memberCount += inviteNum;
                    tvw_faction_member_value.setText(faction.memberCount + getString(R.string.l_person));
                }
            default:
                break;
            }
        }
    }

    /**
     * Routes clicks from views that registered this listener. initData and fillData decide which
     * views register in each mode, so a case only fires when that mode wired it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ivw_faction_photo:
            dialog.show();
            break;
        // The visible power label shows the current state. Tapping public switches to private
        // (isPublic 0) and swaps the labels; the next case reverses it.
        case R.id.tvw_faction_power_on:
            tvw_faction_power_on.setVisibility(View.GONE);
            tvw_faction_power_off.setVisibility(View.VISIBLE);
            tvw_faction_power_value.setText(getString(R.string.l_private));
            faction.isPublic = 0;
            break;
        case R.id.tvw_faction_power_off:
            tvw_faction_power_on.setVisibility(View.VISIBLE);
            tvw_faction_power_off.setVisibility(View.GONE);
            tvw_faction_power_value.setText(getString(R.string.l_publish));
            faction.isPublic = 1;
            break;
        // Same toggle for language: tapping the Chinese icon sets clang to 1 and shows the English
        // icon, and the next case switches back to 0.
        case R.id.ivw_faction_clang_cn:
            ivw_faction_clang_cn.setVisibility(View.GONE);
            ivw_faction_clang_en.setVisibility(View.VISIBLE);
            tvw_faction_clang_value.setText(getString(R.string.l_english));
            faction.clang = 1;
            break;
        case R.id.ivw_faction_clang_en:
            ivw_faction_clang_cn.setVisibility(View.VISIBLE);
            ivw_faction_clang_en.setVisibility(View.GONE);
            tvw_faction_clang_value.setText(getString(R.string.l_chinese));
            faction.clang = 0;
            break;
        // Mode 1 of the member screen picks a new manager; the name comes back under
        // REQUEST_CODE_CHOOSE_MEMBER.
        case R.id.llt_admin_value:
            if (null != faction) {
                Intent intent = new Intent();
                intent.putExtra("intent.extra.faction", faction);
                intent.putExtra("intent.extra.faction.member.action.param", 1);
                intent.setClass(this, CircleMemberActivity.class);
                startActivityForResult(intent, REQUEST_CODE_CHOOSE_MEMBER);
            }
            break;
        // Mode 2 only lists members and returns no result. Opening it clears the audit badge and
        // asks the circle list to refresh audits if any were pending.
        case R.id.llt_member_value:
            if (null != faction) {
                Intent intent = new Intent();
                intent.putExtra("intent.extra.faction", faction);
                intent.putExtra("intent.extra.faction.member.action.param", 2);
                intent.setClass(this, CircleMemberActivity.class);
                startActivity(intent);
                ivw_auditing_remind.setVisibility(View.GONE);

                if (waitAuditingCount > 0 || PushMesUtil.MSG_TYPE_FACTION_08.equals(pushMsgType)) {
                    CircleListActivity.isRefreshAuditing = true;
                }
            }
            break;
        // Mode 3 invites members. It is started under REQUEST_CODE_CHOOSE_MEMBER, so that case of
        // onActivityResult reads its result.
        case R.id.llt_faction_invite:
            if (null != faction) {
                Intent intent = new Intent();
                intent.putExtra("intent.extra.faction", faction);
                intent.putExtra("intent.extra.faction.member.action.param", 3);
                intent.setClass(this, CircleMemberActivity.class);
                startActivityForResult(intent, REQUEST_CODE_CHOOSE_MEMBER);
            }
            break;
        case R.id.btn_faction_action:
            doAction();
            break;
        // operType must be set before doAction, because handleInvite sends it and callBackHandler
        // reads it.
        case R.id.btn_accept_invite:
            operType = 1;
            doAction();
            break;
        case R.id.btn_refuse_invite:
            operType = 0;
            doAction();
            break;
        default:
            break;
        }
    }

    /**
     * The camera writes to a file in SdCardManager.PHOTO_DIR named by the caller; request code 1
     * routes the result to the crop step.
     */
    @Override
    public void openCamera(String fileName) {
        // 照相时图片的存储路径
        mCurrentPhotoFile = new File(SdCardManager.PHOTO_DIR, fileName);
        // 启动照相的Intent
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        // 指定照片输出路径
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
        startActivityForResult(intent, 1);
    }

    /**
     * Request code 0 routes the picked image's uri to the crop step.
     */
    @Override
    public void openAlbum() {
        // 启动相册的Intent
        Intent intentFromAlbum = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intentFromAlbum, 0);
    }

    /**
     * Menu for an existing circle: the manager gets merge, which saves edits, and dismiss, while
     * others get exit. Dismiss and exit both ask for confirmation before any request is sent.
     */
    @Override
    protected void onRightBtnClick() {
        super.onRightBtnClick();
        final BottomDialog bottomDialog = new BottomDialog(this);
        if (currentUserName.equals(faction.managerCN)) {
            bottomDialog.setTxtTwoText(getString(R.string.l_merge));
            bottomDialog.setTxtOneText(getString(R.string.l_dismiss));
            bottomDialog.setTxtOneColorId(R.color.red);
        } else {
            bottomDialog.setTxtOneText(getString(R.string.l_exit));
            bottomDialog.setTxtOneColorId(R.color.red);
        }
        bottomDialog.show();
        // Merge saves the current edits through saveFaction, so its reply comes to fileCallback,
        // not callBackHandler.
        bottomDialog.onBtnTwoListener(new BottomDialog.OnBtnClickListener() {
            @Override
            public void onClick() {
                // FLAG_MERGE_FACTION routes the save response to the merge branch of fileCallback.
                REQUEST_ACTION = CirclePublicConst.FLAG_MERGE_FACTION;
                saveFaction();
            }
        });
        bottomDialog.onBtnOneListener(new BottomDialog.OnBtnClickListener() {
            @Override
            public void onClick() {
                new CustomDialog()
                        .setMessage(currentUserName.equals(faction.managerCN) ? getString(R.string.l_if_dismiss_faction) : getString(R.string.l_if_exit_faction))
                        .setNeutralText(getResources().getString(R.string.l_cancel)).setPositiveText(getResources().getString(R.string.l_sure))
                        .onPositiveListener(new CustomDialog.OnCustomListener() {
                            @Override
                            public void onClick() {
                                showWaitDialog();
                                // The manager dismisses the circle. Others leave through
                                // joinFaction with operation 2, whereas doAction passes 0 to join.
                                // callBackHandler reads the reply by REQUEST_ACTION, and under
                                // FLAG_GET_DYNAMIC it finishes the screen when faction.status is
                                // 1.
                                if (currentUserName.equals(faction.managerCN)) {
                                    FactionService.dismissFaction(FactionDetailActivity.this, callBackHandler, faction.circleId);
                                } else {
                                    FactionService.joinFaction(FactionDetailActivity.this, callBackHandler, faction.circleId, faction.isPublic,
                                            2, null, null, null);
                                }
                                // Refresh flags are raised as soon as the request is sent, not
                                // after its reply.
                                CircleListActivity.isRefreshExit = true;
                                CircleListActivity.isRefreshMyList = true;
                                CircleListActivity.isRefreshAllList = true;
                            }
                        }).show(getSupportFragmentManager(), "");
            }
        });
    }

    /**
     * 头像裁剪
     *
     * @param uri
     * @param size
     */
    public void startPhotoZoom(Uri uri, int size) {
        // Uses the platform crop action; with the 1:1 aspect and a size of 150, the output is a
        // 150 by 150 square.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        // With return-data true, the cropped bitmap comes back inside the result intent under
        // request code 2 rather than as a file.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 2);
    }

    /**
     * 填充数据
     */
    private void fillData() {
        // Fields every viewer sees are filled first. The rest splits on whether the current user
        // manages the circle without answering an invitation.
        ett_faction_description_value.setText(faction.note);
        tvw_faction_description_value.setText(faction.note);
        ett_faction_name_value.setText(faction.name);
        tvw_faction_admin_value.setText(faction.managerCN);
        // changeManagerName starts as the current manager, so a save without a new pick keeps the
        // same manager.
        changeManagerName = faction.managerCN;
        tvw_faction_member_value.setText(faction.memberCount + getString(R.string.l_person));
        ivw_click_member_into.setVisibility(View.VISIBLE);
        // imageId is turned into a string for the circle image loader.
        ivw_faction_photo.loadCircleImage(faction.imageId + "");
        llt_member_value.setOnClickListener(this);
        this.setTitle(faction.name);
        // isPublic 0 shows as private; any other value shows as public.
        if (faction.isPublic == 0) {
            tvw_faction_power_value.setText(getString(R.string.l_private));
        } else {
            tvw_faction_power_value.setText(getString(R.string.l_publish));
        }
        tvw_faction_power_value.setVisibility(View.VISIBLE);
        if (waitAuditingCount > 0 || PushMesUtil.MSG_TYPE_FACTION_08.equals(pushMsgType)) {
            ivw_auditing_remind.setVisibility(View.VISIBLE);
        }
        // Manager view, used only when the screen was not opened from an invitation. It offers
        // editable fields, the language toggle, photo change, manager handover, the invite row and
        // the menu, and the button shows the feed.
        if (currentUserName.equals(faction.managerCN) && factionMsg == null) {
            if (faction.clang == 1) {
                ivw_faction_clang_cn.setVisibility(View.GONE);
                ivw_faction_clang_en.setVisibility(View.VISIBLE);
                tvw_faction_clang_value.setText(getString(R.string.l_english));
            } else {
                ivw_faction_clang_en.setVisibility(View.GONE);
                ivw_faction_clang_cn.setVisibility(View.VISIBLE);
                tvw_faction_clang_value.setText(getString(R.string.l_chinese));
            }
            this.REQUEST_ACTION = CirclePublicConst.FLAG_GET_DYNAMIC;
            ett_faction_label_value.setText(faction.tag);
            ett_faction_label_value.setVisibility(View.VISIBLE);

            btn_faction_action.setVisibility(View.VISIBLE);
            ivw_click_admin_into.setVisibility(View.VISIBLE);
            openHeaderRightBtn(R.drawable.bt_menu);
            btn_faction_action.setText(getString(R.string.l_show_dynamic));
            llt_admin_value.setOnClickListener(this);

            btn_faction_action.setOnClickListener(this);
            ivw_faction_photo.setOnClickListener(this);
            ivw_faction_clang_cn.setOnClickListener(this);
            ivw_faction_clang_en.setOnClickListener(this);

            llt_faction_invite_item.setVisibility(View.VISIBLE);
        } else {
            // Read-only view: the text fields are swapped for the scroll views and the name field
            // is disabled.
            if (faction.clang == 1) {
                tvw_faction_clang_value.setText(getString(R.string.l_english));
            } else {
                tvw_faction_clang_value.setText(getString(R.string.l_chinese));
            }
            tvw_faction_clang_value.setVisibility(View.VISIBLE);
            ett_faction_description_value.setVisibility(View.GONE);
            slv_faction_description.setVisibility(View.VISIBLE);
            ett_faction_name_value.setEnabled(false);
            tvw_faction_label_value.setText(faction.tag);
            slv_faction_label.setVisibility(View.VISIBLE);
            // Invitation view. inviteStatus 1 or 2 shows an agreed label, -1 shows a refused
            // label, and 0 shows accept and refuse buttons. The label button gets no click
            // listener here.
            if (factionMsg != null) {
                this.REQUEST_ACTION = CirclePublicConst.FLAG_HANDLE_INVITE_MSG;
                if (factionMsg.inviteStatus == 1 || factionMsg.inviteStatus == 2) {
                    btn_faction_action.setText(getString(R.string.l_agreed_invite));
                    btn_faction_action.setBackgroundResource(R.drawable.img_invite_result_bg);
                    btn_faction_action.setVisibility(View.VISIBLE);
                } else if (factionMsg.inviteStatus == -1) {
                    btn_faction_action.setText(getString(R.string.l_refused_invite));
                    btn_faction_action.setBackgroundResource(R.drawable.img_invite_result_bg);
                    btn_faction_action.setVisibility(View.VISIBLE);
                } else if (factionMsg.inviteStatus == 0) {
                    btn_accept_invite.setVisibility(View.VISIBLE);
                    btn_refuse_invite.setVisibility(View.VISIBLE);
                    btn_accept_invite.setOnClickListener(this);
                    btn_refuse_invite.setOnClickListener(this);
                }
            } else {
                btn_faction_action.setVisibility(View.VISIBLE);
                // Member status 0 means not joined, 1 means member, and 2 means awaiting audit.
                // Status 2 keeps action FLAG_JOIN_FACTION but disables the button.
                if (faction.status == 0) {
                    this.REQUEST_ACTION = CirclePublicConst.FLAG_JOIN_FACTION;
                    btn_faction_action.setText(getString(R.string.l_join_faction));
                    btn_faction_action.setOnClickListener(this);
                } else if (faction.status == 1) {
                    this.REQUEST_ACTION = CirclePublicConst.FLAG_GET_DYNAMIC;
                    btn_faction_action.setText(getString(R.string.l_show_dynamic));
                    btn_faction_action.setOnClickListener(this);
                    llt_faction_invite_item.setVisibility(View.VISIBLE);
                    openHeaderRightBtn(R.drawable.bt_menu);
                } else if (faction.status == 2) {
                    this.REQUEST_ACTION = CirclePublicConst.FLAG_JOIN_FACTION;
                    btn_faction_action.setText(getString(R.string.l_wait_auditing));
                    btn_faction_action.setBackgroundResource(R.drawable.img_invite_result_bg);
                    btn_faction_action.setClickable(false);
                }
            }
        }
    }

    /**
     * Runs the main action chosen by REQUEST_ACTION. Only the invite, join, dynamic and create
     * flags do anything here; merge is started from the menu instead.
     */
    private void doAction() {
        if (REQUEST_ACTION == CirclePublicConst.FLAG_HANDLE_INVITE_MSG) {
            showWaitDialog();
            // Invitation ids come from factionMsg, so this branch needs the screen to have been
            // opened with an invitation; operType says whether to accept or refuse.
            FactionService.handleInvite(this, callBackHandler, factionMsg.circleId, factionMsg.circleMemberId, factionMsg.userId,
                    factionMsg.circleInviteId, factionMsg.isAdminInvite, operType, 1);
        } else if (REQUEST_ACTION == CirclePublicConst.FLAG_JOIN_FACTION) {
            // This is checked again because the button stays tied to FLAG_JOIN_FACTION while
            // awaiting audit (status 2). In that state no request is sent.
            if (faction.status == 0) {
                showWaitDialog();
                FactionService.joinFaction(this, callBackHandler, faction.circleId, faction.isPublic, 0, null, null, null);
            }
        } else if (REQUEST_ACTION == CirclePublicConst.FLAG_GET_DYNAMIC) {
            // Opening the feed sends no request, so callBackHandler is not involved.
            Intent intent = new Intent(mContext, SFactionDynamicActivity.class);
            intent.putExtra("intent.extra.faction.id", faction.circleId);
            intent.putExtra("intent.extra.faction.name", faction.name);
            mContext.startActivity(intent);
        } else if (REQUEST_ACTION == CirclePublicConst.FLAG_CREATE_FACTION) {
            saveFaction();
        }
        // These flags are raised after every call, including the audit-wait case that sends
        // nothing.
        CircleListActivity.isRefreshMyList = true;
        CircleListActivity.isRefreshAllList = true;
        CircleListActivity.isRefreshInviteList = true;
    }

    /**
     * 保存圈子
     */
    private void saveFaction() {
        // Description and name are both required after trimming. The first empty one shows its
        // toast, and nothing is sent.
        String description = ("" + ett_faction_description_value.getText()).trim();
        String name = ("" + ett_faction_name_value.getText()).trim();
        if ("".equals(description)) {
            showToast(getString(R.string.l_note_necessary));
        } else if ("".equals(name)) {
            showToast(getString(R.string.l_name_necessary));
        } else {
            String label = ("" + ett_faction_label_value.getText());
            // validateTag returns null after showing its own toast, which stops the save.
            label = validateTag(label);
            if (label != null) {
                faction.status = 1;
                faction.tag = label;
                faction.note = description;
                faction.name = name;
                // For a new circle, the create branch below replaces this with the current user.
                // Otherwise the admin text view wins, and onActivityResult updates it when a new
                // manager is picked.
                faction.managerCN = changeManagerName;
                if (REQUEST_ACTION != CirclePublicConst.FLAG_CREATE_FACTION) {
                    faction.managerCN = ("" + tvw_faction_admin_value.getText()).trim();
                } else {
                    // A new circle is sent with id -1 and one member; fileCallback replaces the id
                    // with the one the server returns.
                    faction.memberCount = 1;
                    faction.circleId = -1;
                    faction.managerCN = currentUserName;
                }
                showWaitDialog();
                // mFile is null when no photo was cropped. The reply goes to fileCallback, which
                // branches on REQUEST_ACTION for create or merge.
                FactionService.saveFaction(this, fileCallback, faction.circleId, faction.name, faction.note, faction.tag, faction.isPublic,
                        faction.managerCN, faction.memberCount, faction.clang, mFile);
                CircleListActivity.isRefreshMyList = true;
                CircleListActivity.isRefreshAllList = true;
            }
        }
    }

    /**
     * Normalises a comma list of tags. Full-width commas become ASCII, blank entries are dropped,
     * each tag may have a count of at most 10 by StringTools.getWordCount, and at most 8 tags are
     * allowed. For example, "a，b, ,c" becomes "a,b, ,c", splits into four parts, loses the blank
     * one and returns "a,b,c". When a limit is broken, it shows a toast and returns null.
     */
    private String validateTag(String orginStr) {
        String rString = null;
        String tString = orginStr.trim().replace("\uff0c", ",");
        if (tString.contains(",")) {
            String tStrings[] = tString.split(",");
            tString = "";
            int tagSum = 0;
            for (String string : tStrings) {
                string = string.trim();
                if (!"".equals(string)) {
                    if (StringTools.getWordCount(string) > 10) {
                        showToast(getString(R.string.l_single_tag_tip));
                        return rString;
                    } else {
                        tString += string + ",";
                        tagSum++;
                    }
                }
            }
            // Strips the trailing comma added in the loop. A list of only commas leaves an empty
            // string, which is returned as is.
            if (tString.length() > 1) {
                tString = tString.substring(0, tString.lastIndexOf(","));
            }
            // The tag count is checked after the loop, so nine short tags such as
            // "1,2,3,4,5,6,7,8,9" fail here.
            if (tagSum > 8) {
                showToast(getString(R.string.l_tag_tip));
                return rString;
            }
            rString = tString;
        } else {
            // Without a comma, the whole trimmed text is a single tag.
            if (StringTools.getWordCount(tString) > 10) {
                showToast(getString(R.string.l_single_tag_tip));
                return rString;
            } else {
                rString = tString;
            }
        }
        return rString;
    }

    /**
     * Handles replies from getFaction, joinFaction, dismissFaction and handleInvite. Because they
     * share this handler, REQUEST_ACTION decides how each reply is read, and the wait dialog is
     * closed after every branch.
     */
    EntityCallbackHandler callBackHandler = new EntityCallbackHandler() {
        @Override
        public void onComplete(ResultEntity re) {
            // Join reply. A public circle admits at once: status becomes 1, the count rises by
            // one, the caller gets RESULT_OK, and the button switches to the feed. A private
            // circle moves to status 2 and the button is disabled.
            if (REQUEST_ACTION == CirclePublicConst.FLAG_JOIN_FACTION) {
                if (re.flag == 1) {
                    if (faction.isPublic == 1 && faction.status == 0) {
                        faction.status = 1;
                        REQUEST_ACTION = CirclePublicConst.FLAG_GET_DYNAMIC;
                        faction.memberCount += 1;
                        tvw_faction_member_value.setText(faction.memberCount + getString(R.string.l_person));
                        showToast(getString(R.string.l_join_success));

                        CirclePublicConst.has_circle = 1;
                        Intent intent = new Intent();
                        intent.putExtra("intentOK", "intentOK");
                        setResult(RESULT_OK, intent);

                        btn_faction_action.setText(getString(R.string.l_show_dynamic));
                        btn_faction_action.setOnClickListener(FactionDetailActivity.this);
                        llt_faction_invite_item.setVisibility(View.VISIBLE);
                        openHeaderRightBtn(R.drawable.bt_menu);
                    } else if (faction.status == 0 && faction.isPublic == 0) {
                        faction.status = 2;
                        showToast(getString(R.string.l_wait_auditing));
                        btn_faction_action.setText(getString(R.string.l_wait_auditing));
                        btn_faction_action.setBackgroundResource(R.drawable.img_invite_result_bg);
                        btn_faction_action.setClickable(false);
                    }

                } else {
                    showToast(getString(R.string.l_operate_failed));
                }
            } else if (REQUEST_ACTION == CirclePublicConst.FLAG_GET_DYNAMIC) {
                // Dismiss and exit replies from the menu land in this branch. Status 1 is the
                // local member state, so the screen closes without reading re.flag.
                if (faction.status == 1) {
                    showToast(getString(R.string.l_operation_success));
                    CircleListActivity.isRefreshMyList = true;
                    finish();
                } else {
                    showToast(getString(R.string.l_operate_failed));
                }
            } else if (REQUEST_ACTION == CirclePublicConst.FLAG_HANDLE_INVITE_MSG) {
                if (re.flag == 1) {
                    // Accepting joins at once when the circle is public or the admin invited; a
                    // private circle with a member's invite waits for audit. Each handled case
                    // finishes the screen.
                    if (operType == 1 && (faction.isPublic == 1 || factionMsg.isAdminInvite == 1)) {
                        showToast(getString(R.string.l_join_success));
                        CirclePublicConst.has_circle = 1;
                        finish();
                    } else if (operType == 1 && faction.isPublic == 0 && factionMsg.isAdminInvite == 0) {
                        showToast(getString(R.string.l_wait_auditing));
                        finish();
                    } else if (operType == 0) {
                        showToast(getString(R.string.l_refused));
                        finish();
                    }
                } else {
                    showToast(getString(R.string.l_operate_failed));
                }
            } else {
                // Initial load stores the first entity of the list. A failed parse leaves faction
                // null, so fillData is skipped, and a reply arriving when faction is already set
                // shows the failure toast.
                if (faction == null && re.flag == 1) {
                    try {
                        faction = re.getList(FactionEntity.class).get(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (faction != null) {
                        fillData();
                    }
                } else {
                    showToast(getString(R.string.l_operate_failed));
                }
            }
            dismissWaitDialog();
        }
    };

    /**
     * Receives saveFaction's upload reply for both create and merge; the start and progress
     * callbacks only log.
     */
    StringCallbackListener fileCallback = new StringCallbackListener() {
        @Override
        public void onStart() {
            LogUtils.d("fileCallback upload onStart");
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            LogUtils.d("fileCallback onLoading total=" + total + ",current=" + current + ",isUploading=" + isUploading);
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // A transport failure only closes the dialog and logs. REQUEST_ACTION keeps its create
            // or merge value, so saving again repeats the same action.
            dismissWaitDialog();
            LogUtils.e(msg, error);
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            LogUtils.d("fileCallback upload onSuccess:" + responseInfo.result);
            try {
                // The body is parsed as a ResultEntity; a parse error lands in the catch below,
                // which shows a failure toast.
                ResultEntity re = JSONUtils.parseObject(responseInfo.result, ResultEntity.class);
                List<FactionEntity> requestList = re.getList(FactionEntity.class);
                if (re.flag == 1 && requestList != null) {
                    // The first returned entity's id becomes the local circle id, replacing -1 for
                    // a new circle.
                    faction.circleId = requestList.get(0).circleId;
                    openHeaderRightBtn(R.drawable.bt_menu);
                    // Create success turns the blank form into the manager view: the power toggles
                    // are hidden, the manager and member rows become clickable, and the button now
                    // opens the feed.
                    if (REQUEST_ACTION == CirclePublicConst.FLAG_CREATE_FACTION) {
                        showToast(getString(R.string.l_create_success));
                        llt_faction_invite_item.setVisibility(View.VISIBLE);
                        setTitle(faction.name);
                        tvw_faction_member_value.setText(1 + getString(R.string.l_person));
                        ivw_click_member_into.setVisibility(View.VISIBLE);
                        tvw_faction_admin_value.setText(faction.managerCN);
                        ivw_click_admin_into.setVisibility(View.VISIBLE);
                        ett_faction_label_value.setText(faction.tag);
                        btn_faction_action.setText(getString(R.string.l_show_dynamic));
                        tvw_faction_power_on.setVisibility(View.GONE);
                        tvw_faction_power_off.setVisibility(View.GONE);
                        tvw_faction_power_value.setVisibility(View.VISIBLE);
                        llt_admin_value.setOnClickListener(FactionDetailActivity.this);
                        llt_member_value.setOnClickListener(FactionDetailActivity.this);
                    } else if (REQUEST_ACTION == CirclePublicConst.FLAG_MERGE_FACTION) {
                        showToast(getString(R.string.l_merge_success));
                        setTitle(faction.name);
                        ett_faction_label_value.setText(faction.tag);
                        // When management was handed to someone else, the screen switches in place
                        // to the read-only member view, like fillData's non-manager branch.
                        if (!currentUserName.equals(faction.managerCN)) {
                            faction.status = 1;
                            tvw_faction_admin_value.setText(faction.managerCN);
                            ivw_click_admin_into.setVisibility(View.GONE);
                            tvw_faction_description_value.setText(faction.note);
                            ett_faction_description_value.setVisibility(View.GONE);
                            slv_faction_description.setVisibility(View.VISIBLE);
                            ett_faction_label_value.setVisibility(View.GONE);
                            tvw_faction_label_value.setText(faction.tag);
                            slv_faction_label.setVisibility(View.VISIBLE);
                            ivw_faction_clang_cn.setVisibility(View.GONE);
                            ivw_faction_clang_en.setVisibility(View.GONE);
                            tvw_faction_clang_value.setVisibility(View.VISIBLE);
                            ett_faction_name_value.setEnabled(false);
                            btn_faction_action.setText(getString(R.string.l_show_dynamic));
                            ivw_faction_photo.setClickable(false);
                            llt_admin_value.setClickable(false);
                        }
                    }
                    // From now on, the main button opens the feed.
                    REQUEST_ACTION = CirclePublicConst.FLAG_GET_DYNAMIC;
                } else {
                    showToast(getString(R.string.l_operate_failed));
                    // A failed merge puts the current user back as manager in the entity and the
                    // admin row, since a handover may have been attempted.
                    if (REQUEST_ACTION == CirclePublicConst.FLAG_MERGE_FACTION) { // 恢复update之前的数据
                        REQUEST_ACTION = CirclePublicConst.FLAG_GET_DYNAMIC;
                        faction.managerCN = currentUserName;
                        tvw_faction_admin_value.setText(faction.managerCN);
                    }
                }
                // The temporary photo is removed once a reply is parsed, success or not, so a
                // later save sends no photo unless a new one is cropped.
                if (mFile != null && mFile.exists()) {
                    PublicUtil.deleteFile(mFile);
                    mFile = null;
                }
                dismissWaitDialog();

            } catch (Exception e) {
                LogUtils.e("fileCallback parse failed", e);
                showToast(getString(R.string.l_operate_failed));
                dismissWaitDialog();
            }
        }
    };
}
