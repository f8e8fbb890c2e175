/*
 * initData reads the job and the circle from the intent and builds the adapter and header for that
 * job, then load fetches people on a worker thread. listHandler hands the reply to setMembers,
 * which rebuilds the members list with index rows and gives it to the adapter. A search filters
 * that list in memory, except for invitations, where it asks the server again with the key. The
 * right button either toggles the rows' delete buttons or collects the checked people, and they
 * are returned or invited.
 */
package huawei.ilearning.apps.circle;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import com.huawei.it.ilearning.engine.util.ThreadUtils;
import com.huawei.it.ilearning.engine.view.annotation.ViewInject;
import com.huawei.it.ilearning.engine.view.annotation.event.OnClick;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.util.Common;
import com.huawei.it.ilearning.sales.util.LogUtil;

import huawei.ilearning.apps.BaseFragmentActivity;
import huawei.ilearning.apps.circle.adapter.CircleMemberAdapter;
import huawei.ilearning.apps.circle.service.CircleService;
import huawei.ilearning.apps.circle.service.FactionService;
import huawei.ilearning.apps.circle.service.entity.CircleMember;
import huawei.ilearning.apps.circle.service.entity.FactionEntity;
import huawei.ilearning.service.app.entity.ResultEntity;
import huawei.ilearning.service.app.listener.EntityCallbackHandler;
import huawei.ilearning.service.app.listener.EntityCallbackHandlerExtra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * People of a circle, by initial under index rows, for one of four jobs given as
 * "intent.extra.faction.member.action.param": 1 pick the new manager of circle
 * "intent.extra.faction" (returns the name), 2 its members (its manager approves, refuses and
 * removes them), 3 invite friends to it, 4 pick members of the circles
 * "intent.extra.faction.selected.circles" to mention (returns them under "guys").
 */
public class CircleMemberActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener,
    CompoundButton.OnCheckedChangeListener {

    private static final int ACTION_MANAGER = 1;

    private static final int ACTION_MEMBERS = 2;

    private static final int ACTION_INVITE = 3;

    private static final int ACTION_MENTION = 4;

    /** 全选, kept in step by the adapter */
    @ViewInject(R.id.cb_check_all)
    public CheckBox cb_check_all;

    @ViewInject(R.id.et_search)
    private EditText et_search;

    @ViewInject(R.id.lvw_member)
    private ListView lvw_member;

    private int action;

    private FactionEntity faction;

    private boolean isAdmin;

    private String circleIds;

    /** The rows loaded, index rows included; a search shows a part of them. */
    private List<CircleMember> members = new ArrayList<CircleMember>();

    private CircleMemberAdapter adapter;

    private boolean isDeleteBtnVisiable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_member);
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        // A missing extra means member management; the value must be 1 to 4, since it also picks
        // the title from a four-entry array below.
        action = intent.getIntExtra("intent.extra.faction.member.action.param", ACTION_MEMBERS);
        faction = (FactionEntity) intent.getSerializableExtra("intent.extra.faction");
        // Only the circle's manager counts as admin; with no faction this is false.
        isAdmin = faction != null && Common.getCurrentUserName().equals(faction.managerCN);
        // For a mention the selected circle ids are sent as one comma-separated string, for
        // example "3,7"; the other jobs read faction.circleId directly, so their intent must carry
        // the faction.
        if (action == ACTION_MENTION) {
            circleIds = TextUtils.join(",", intent.getIntegerArrayListExtra("intent.extra.faction.selected.circles"));
        } else {
            circleIds = String.valueOf(faction.circleId);
        }
        // Check boxes and select-all are used only when inviting or mentioning.
        boolean isCheck = action == ACTION_INVITE || action == ACTION_MENTION;
        // The adapter gets circle id 0 when there is no faction, and its manage flag only for
        // member management by the admin.
        adapter = new CircleMemberAdapter(this, members, listHandler, faction == null ? 0 : faction.circleId,
            action == ACTION_MEMBERS && isAdmin, isCheck);
        adapter.setIsInvite(action == ACTION_INVITE);
        lvw_member.setAdapter(adapter);
        lvw_member.setOnItemClickListener(this);
        cb_check_all.setVisibility(isCheck ? View.VISIBLE : View.GONE);
        cb_check_all.setOnCheckedChangeListener(this);

        openHeaderLeftBtn();
        setTitle(new int[] {R.string.change_manager, R.string.l_member_manage, R.string.l_invite_member,
            R.string.contacts}[action - 1]);
        // The right button reads "sure" in the check modes and "delete" for an admin managing
        // members; picking a manager and a non-admin viewing members get no right button.
        if (isCheck) {
            openHeaderRightBtn(R.string.txt_actionbar_rightbtn_sure, 0);
        } else if (action == ACTION_MEMBERS && isAdmin) {
            openHeaderRightBtn(R.string.delete, 0);
        }
        // The first load has an empty name, so an invitation starts with all friends.
        load("");
    }

    /** Friends matching name for an invitation, else every member of the circles. */
    private void load(final String name) {
        // The wait dialog is closed by listHandler.onFinish.
        showWaitDialog();
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (action == ACTION_INVITE) {
                        CircleService.listFriends(CircleMemberActivity.this, listHandler, circleIds, name);
                    } else {
                        CircleService.listCircleMember(CircleMemberActivity.this, listHandler, circleIds, "1", "10000", "");
                    }
                } catch (Exception e) {
                    LogUtil.e(e.toString());
                }
            }
        });
    }

    /** Also answers the adapter's reload after the manager has handled a member. */
    private EntityCallbackHandlerExtra listHandler = new EntityCallbackHandlerExtra() {
        @Override
        public void onSuccess(int requestCode, ResultEntity re) {
            // On failure only a toast is shown and the rows already on screen stay.
            if (re.flag == ResultEntity.SUCCESS) {
                setMembers(re.getList(CircleMember.class));
            } else {
                showToast(getString(R.string.l_operate_failed));
            }
        }

        @Override
        public void onFinish(int requestCode) {
            dismissWaitDialog();
        }
    };

    /**
     * Sorts the people by name and puts an index row (mIndex: the initial, "#" for any other
     * first sign) before each initial; someone in several of the circles shows once.
     */
    private void setMembers(List<CircleMember> list) {
        // A fresh list is built on each reply, and the search in onClick filters this list.
        members = new ArrayList<CircleMember>();
        if (list != null) {
            Collections.sort(list);
            String index = null;
            for (CircleMember cm : list) {
                // Duplicates are found with CircleMember's equals, so a person met in two circles
                // is added once.
                if (members.contains(cm)) {
                    continue;
                }
                // Example: "anna" gives "A"; an empty name or a first sign outside A to Z, such as
                // a digit, gives "#".
                String initial = TextUtils.isEmpty(cm.userName) ? "#" : cm.userName.substring(0, 1).toUpperCase();
                if (initial.charAt(0) < 'A' || initial.charAt(0) > 'Z') {
                    initial = "#";
                }
                // A header is added whenever the initial differs from the previous person's, so
                // each initial gets a single header only as far as the sort keeps equal initials
                // together.
                if (!initial.equals(index)) {
                    CircleMember header = new CircleMember();
                    header.mIndex = initial;
                    members.add(header);
                    index = initial;
                }
                members.add(cm);
            }
        }
        // The old search state is cleared because the rows have been replaced.
        adapter.setSearchInfo(false, null);
        adapter.setDatas(members);
        adapter.notifyDataSetChanged();
    }

    @OnClick(R.id.btn_search)
    public void onClick(View v) {
        String key = et_search.getText().toString().trim();
        // Friends for an invitation are searched on the server through load; the other jobs filter
        // the loaded rows locally.
        if (action == ACTION_INVITE) {
            load(key);
            return;
        }
        adapter.setSearchInfo(key.length() > 0, key);
        // An empty key shows the full list again.
        adapter.setDatas(key.length() > 0 ? CircleService.searchMember(key, members) : members);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CircleMember cm = adapter.getItem(position);
        // Index rows have a non-empty mIndex and are ignored; only when picking a manager does a
        // tap on a person return that person's name.
        if (action == ACTION_MANAGER && TextUtils.isEmpty(cm.mIndex)) {
            Intent data = new Intent();
            data.putExtra("intent.extra.faction.manager.name", cm.userName);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The adapter tags the box "true" when it sets it to match the rows.
        if ("true".equals(buttonView.getTag())) {
            // Clearing the tag lets the next tap by the user reach the adapter.
            buttonView.setTag(null);
        } else {
            adapter.setCheckAll(isChecked, false);
        }
    }

    @Override
    protected void onRightBtnClick() {
        // This button exists here only for the admin; each tap flips the rows between showing and
        // hiding their delete buttons.
        if (action == ACTION_MEMBERS) {
            isDeleteBtnVisiable = !isDeleteBtnVisiable;
            adapter.setDeleteBtnVisiable(isDeleteBtnVisiable);
            return;
        }
        // Index rows are dropped from the adapter's selection, so only people are returned or
        // invited.
        ArrayList<CircleMember> selected = new ArrayList<CircleMember>();
        for (CircleMember cm : adapter.selectedMem) {
            if (TextUtils.isEmpty(cm.mIndex)) {
                selected.add(cm);
            }
        }
        // A mention returns the list even when it is empty, while an invitation with nobody
        // checked just closes without a result.
        if (action == ACTION_MENTION) {
            setResult(RESULT_OK, new Intent().putExtra(ShareOrPublishActivity.KEY_GUY, selected));
            finish();
        } else if (selected.isEmpty()) {
            finish();
        } else {
            invite(selected);
        }
    }

    private void invite(final List<CircleMember> friends) {
        // Ids and accounts are filled in the same loop, so the two joined strings list the friends
        // in the same order.
        List<String> ids = new ArrayList<String>();
        List<String> accounts = new ArrayList<String>();
        for (CircleMember cm : friends) {
            ids.add(cm.followingUserId);
            accounts.add(cm.followingUserAccount);
        }
        showWaitDialog();
        FactionService.joinFaction(this, new EntityCallbackHandler() {
            @Override
            public void onComplete(ResultEntity re) {
                dismissWaitDialog();
                if (re.flag == ResultEntity.SUCCESS) {
                    showToast(getString(R.string.l_faction_invite_success));
                    // The caller receives how many friends were invited.
                    setResult(RESULT_OK, new Intent().putExtra("intent.extra.faction.invite.num", friends.size()));
                    finish();
                } else {
                    showToast(getString(R.string.l_operate_failed));
                }
            }
        }, faction.circleId, faction.isPublic, 1, isAdmin ? 1 : 0, TextUtils.join(",", ids), TextUtils.join(",", accounts));
    }
}
