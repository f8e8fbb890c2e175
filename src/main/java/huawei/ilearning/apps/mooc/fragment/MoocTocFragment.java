/*
 * Shows a MOOC course's table of contents as an expandable tree of chapters, nodes and resources
 * inside a pull-to-refresh list. A pull refresh requests the chapter rows for courseId and
 * classId. The success callback runs refresh, which regroups the flat rows into chapters and
 * nodes, derives each node's status and each chapter's finishPercent, and rebuilds the adapter's
 * tree rows. Tapping a resource plays it; for a valid type it also reports the resource to the
 * server, marks it begun locally and saves the expanded rows, which the next refresh reopens.
 * classId must be set before the view is created, and courseId before a refresh.
 */
package huawei.ilearning.apps.mooc.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.it.ilearning.engine.util.LogUtils;
import com.huawei.it.ilearning.engine.view.IOCUtils;
import com.huawei.it.ilearning.engine.view.annotation.ViewInject;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.customwidget.PullToRefreshView;

import huawei.ilearning.apps.BasicFragment;
import huawei.ilearning.apps.mooc.adapter.MoocTreeAdapter;
import huawei.ilearning.apps.mooc.adapter.TreeListViewAdapter;
import huawei.ilearning.apps.mooc.service.MoocClassService;
import huawei.ilearning.apps.mooc.service.entity.MoocChapterVOEntity;
import huawei.ilearning.apps.mooc.service.entity.MoocNoteVoEntity;
import huawei.ilearning.apps.mooc.service.entity.MoocResourseEntity;
import huawei.ilearning.apps.mooc.service.entity.Node;
import huawei.ilearning.apps.mooc.service.entity.TreeEntity;
import huawei.ilearning.apps.mooc.util.MoocUtil;
import huawei.ilearning.service.app.entity.ResultEntity;
import huawei.ilearning.service.app.entity.ResultType;
import huawei.ilearning.service.app.listener.EntityCallbackHandler;
import huawei.ilearning.service.app.listener.EntityCallbackHandlerExtra;
import huawei.ilearning.utils.PublicUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * mooc课程章节
 */
@SuppressWarnings("rawtypes")
public class MoocTocFragment extends BasicFragment {
    /**
     * Filled from the layout by IOCUtils.inject in onCreateView, so this and the other injected
     * views are null before that call.
     */
    @ViewInject(R.id.lvw_mooc_toc)
    private ListView lvw_mooc_toc;

    @ViewInject(R.id.lly_empty)
    private LinearLayout lly_empty;

    @ViewInject(R.id.tvw_empty)
    private TextView tvw_empty;

    @ViewInject(R.id.ptrv_mooc_toc)
    private PullToRefreshView ptrv_mooc_toc;

    /**
     * Built in initData; holds the tree rows and reports which rows are expanded.
     */
    private MoocTreeAdapter<TreeEntity> mAdapter = null;

    /**
     * Tree rows rebuilt on each load, linked by string ids; null when the server list was null.
     */
    private List<TreeEntity> lstTreeEntitys;

    /**
     * Chapters regrouped from the flat server rows: each chapter holds its nodes, and each node
     * holds its resources.
     */
    private List<MoocChapterVOEntity> lstChapterVOEntities;

    /**
     * Sent with the chapter request and with each status report; the adapter only receives the
     * value current when initData runs.
     */
    private int classId = -1;

    private long courseId = -1;

    /**
     * Number of chapters from the last regrouping; -1 until a load succeeds.
     */
    private int moocWeek = -1;

    /**
     * Status value meaning begun; the progress logic treats 1 as begun and 0 as not begun.
     */
    private static final int MOOC_COURSE_STATUS_ATTACH = 1;

    private OnTocGetDataFinishListener listener;

    /**
     * Adapter rows to reopen after the next refresh, either saved on a resource tap or given by
     * setExpandPositions.
     */
    private List<Integer> expandPositions;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mooc_toc_main, null);
        // Injection must come first, because initData uses the injected views.
        IOCUtils.inject(this, view);
        initData();
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps the host activity in the inherited context field.
        mContext = activity;
    }

    @Override
    public void initData() {
        try {
            mAdapter = new MoocTreeAdapter<TreeEntity>(lvw_mooc_toc, getActivity());
            // Gives the adapter the same status callback that sendChangeStatus uses; the int
            // classId is passed by value, so a later setClassId does not reach the adapter.
            mAdapter.setSendChangeStateParams(sendMoocStatusCallback, classId, this);
            mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                @Override
                public void onClick(Node node, int position) {
                    // A chapter with a negative finishPercent has a start time still in the
                    // future, so a tap on it does not expand it.
                    boolean isExpand = true;
                    if (node.getDate() instanceof MoocChapterVOEntity) {
                        MoocChapterVOEntity oMoocTocChapterEntity = (MoocChapterVOEntity) node.getDate();
                        if (oMoocTocChapterEntity.finishPercent < 0) {
                            isExpand = false;
                        }
                    }
                    if (isExpand)
                        mAdapter.expandOrCollapse(position);
                    //进入mooc资源
                    if (node.getDate() instanceof MoocResourseEntity) {
                        // Every tapped resource is played, but only types listed in
                        // moocValidResType are reported and marked begun.
                        final MoocResourseEntity resourseEntity = (MoocResourseEntity) node.getDate();
                        MoocUtil.playMoocCourseRes(resourseEntity, getActivity());
                        if (MoocUtil.moocValidResType.contains(resourseEntity.il_resType)) {
                            //更新课程的勾
                            sendChangeStatus(resourseEntity.il_resId);
                            //判断进度
                            resourseEntity.il_status = MOOC_COURSE_STATUS_ATTACH;
                            // Saved so that the next refresh can reopen the rows that are expanded
                            // now.
                            expandPositions = mAdapter.getExpandPositions();
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
        tvw_empty.setText(getResources().getString(R.string.l_no_toc));
        lvw_mooc_toc.setAdapter(mAdapter);
        // Only pull-down refresh is used; load-more is turned off and its handler is empty.
        ptrv_mooc_toc.setLoadable(false);
        initListener();
    }

    @Override
    public void loadData(int requestCode) {

    }

    private void initListener() {
        ptrv_mooc_toc.setPullListener(new PullToRefreshView.onPullListener() {

            @Override
            public void onRefresh() {
                try {
                    // Request code -1 comes back to onComplete, which ignores it.
                    MoocClassService.getChapter(getActivity(), -1, callbackHandler, courseId,
                        classId);
                } catch (Exception e) {
                    // If the request throws, the pull state is ended here instead of in the
                    // callback.
                    ptrv_mooc_toc.onRefreshOrLoadComplete();
                }
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    public void setOnTocGetDataFinishListener(OnTocGetDataFinishListener listener) {
        this.listener = listener;
    }

    /**
     * A success that carries a list rebuilds the tree and then tells the listener; a failure shows
     * a toast.
     */
    EntityCallbackHandler callbackHandler = new EntityCallbackHandler() {

        @Override
        public void onComplete(int requestCode, ResultEntity re) {
            if (re.flag == ResultType.SUCCESS.code) {
                if (re.getList(MoocChapterVOEntity.class) != null) {
                    List<MoocChapterVOEntity> oMoocChapterVOEntity = re
                        .getList(MoocChapterVOEntity.class);
                    refresh(oMoocChapterVOEntity);
                    if (listener != null) {
                        listener.onTocGetDataFinish(oMoocChapterVOEntity);
                    }
                }
            } else {
                showToast(getResources().getString(R.string.l_get_data_failure));
            }
            // Runs on every outcome, so the pull view always leaves its refreshing state.
            ptrv_mooc_toc.onRefreshOrLoadComplete();
        }

        @Override
        public void onComplete(ResultEntity re) {
        }
    };

    /**
     * 兼容没有主节点的mooc课程
     */
    private void converOldMoocCourse(List<MoocChapterVOEntity> listChapter) {
        // Rows arrive flat, one per resource. Consecutive rows with the same il_chapterId form one
        // chapter, and within that chapter, consecutive rows with the same il_nodeId form one
        // node. The first row of each chapter is reused as the chapter entry. Appends to
        // lstChapterVOEntities, which the caller must set to a new list beforehand.
        int chapterCount = 0;
        int nodeCount = 0;
        int nodeCounted = 0;
        int resCount = 0;
        int resCounted = 0;
        int tempChapterId = -1;
        int tempNodeId = -1;
        for (MoocChapterVOEntity oMoocChapterVOEntity : listChapter) {
            if (tempChapterId != oMoocChapterVOEntity.il_chapterId) {
                if (chapterCount > 0) {
                    // Closes the previous chapter using integer division: 2 finished of 3 nodes
                    // gives 0, and only 3 of 3 gives 1. converMoocCourse later sets finishPercent
                    // again.
                    lstChapterVOEntities.get(chapterCount - 1).finishPercent = nodeCounted / (nodeCount);
                    nodeCount = 0;
                    nodeCounted = 0;
                }
                chapterCount++;
                lstChapterVOEntities.add(oMoocChapterVOEntity);
                tempChapterId = oMoocChapterVOEntity.il_chapterId;
                // Reset so the new chapter's first row opens a node, unless that row's il_nodeId
                // is -1.
                tempNodeId = -1;
                lstChapterVOEntities.get(chapterCount - 1).listChapter = new ArrayList<MoocNoteVoEntity>();
            }

            MoocNoteVoEntity oMoocNoteVoEntity = new MoocNoteVoEntity();
            // The node reuses the chapter-row fields; its il_chapterId holds the row's node id.
            oMoocNoteVoEntity.il_chapterId = oMoocChapterVOEntity.il_nodeId;
            oMoocNoteVoEntity.il_chapterName = oMoocChapterVOEntity.il_nodeName;//主节点名称
            oMoocNoteVoEntity.il_endTime = oMoocChapterVOEntity.il_endTime;
            oMoocNoteVoEntity.il_endTimeLong = oMoocChapterVOEntity.il_endTimeLong;
            oMoocNoteVoEntity.il_startTime = oMoocChapterVOEntity.il_startTime;
            oMoocNoteVoEntity.il_startTimeLong = oMoocChapterVOEntity.il_startTimeLong;
            if (tempNodeId != oMoocNoteVoEntity.il_chapterId) {
                // Closes the previous node from its resource counts: no resource begun gives 1,
                // some begun gives 2, and all begun gives 3 and counts the node as finished.
                // Example: 3 resources with one at status 1 give 3-1=2, which is below 3 and above
                // 0, so the status is 2.
                if (nodeCount > 0) {
                    //判断挂载状态
                    if (resCount - resCounted == resCount) {
                        lstChapterVOEntities.get(chapterCount - 1).listChapter.get(nodeCount - 1).il_chapterStatus = 1;
                    } else if (resCount - resCounted < resCount && resCount - resCounted > 0) {
                        lstChapterVOEntities.get(chapterCount - 1).listChapter.get(nodeCount - 1).il_chapterStatus = 2;
                    } else {
                        lstChapterVOEntities.get(chapterCount - 1).listChapter.get(nodeCount - 1).il_chapterStatus = 3;
                        nodeCounted++;
                    }
                    resCount = 0;
                    resCounted = 0;
                }
                nodeCount++;
                lstChapterVOEntities.get(chapterCount - 1).listChapter.add(oMoocNoteVoEntity);
                tempNodeId = oMoocChapterVOEntity.il_nodeId;
                lstChapterVOEntities.get(chapterCount - 1).listChapter.get(nodeCount - 1).listResVO = new ArrayList<MoocResourseEntity>();
            }

            MoocResourseEntity oMoocResourseEntity = new MoocResourseEntity();
            oMoocResourseEntity.il_docName = oMoocChapterVOEntity.il_docName;
            oMoocResourseEntity.il_img = oMoocChapterVOEntity.il_img;
            oMoocResourseEntity.il_resContent = oMoocChapterVOEntity.il_resContent;
            oMoocResourseEntity.il_resId = oMoocChapterVOEntity.il_resId;
            oMoocResourseEntity.il_resName = oMoocChapterVOEntity.il_resName;
            oMoocResourseEntity.il_resType = oMoocChapterVOEntity.il_resType;
            oMoocResourseEntity.il_resUrl = oMoocChapterVOEntity.il_resUrl;
            oMoocResourseEntity.il_status = oMoocChapterVOEntity.il_status;
            oMoocResourseEntity.il_times = oMoocChapterVOEntity.il_times;
            oMoocResourseEntity.il_version = oMoocChapterVOEntity.il_version;
            // Each row adds exactly one resource to the current node.
            lstChapterVOEntities.get(chapterCount - 1).listChapter.get(nodeCount - 1).listResVO.add(oMoocResourseEntity);
            resCount++;
            // Status 1 counts as begun, the same value as MOOC_COURSE_STATUS_ATTACH.
            if (oMoocResourseEntity.il_status == 1) {
                resCounted++;
            }
        }
        // One week per chapter.
        moocWeek = lstChapterVOEntities.size();
    }

    /**
     * Regroups the rows, numbers the chapters as weeks from 1 in list order, derives node and
     * chapter progress, and builds the tree rows. Returns the new chapter list; when the input is
     * null, it returns null and sets lstTreeEntitys to null.
     */
    private List<MoocChapterVOEntity> converMoocCourse(List<MoocChapterVOEntity> listChapter) {
        if (listChapter != null) {
            int week = 0;
            // Fresh lists for each load, which converOldMoocCourse appends to, so no rows carry
            // over from the previous load.
            lstChapterVOEntities = new ArrayList<MoocChapterVOEntity>();
            lstTreeEntitys = new ArrayList<TreeEntity>();
            //兼容原有的四级结构
            converOldMoocCourse(listChapter);
            for (MoocChapterVOEntity oMoocChapterVOEntity : lstChapterVOEntities) {
                week++;
                oMoocChapterVOEntity.week = week;
                if (oMoocChapterVOEntity.listChapter != null) {
                    boolean hasProgressNote = false;
                    boolean hasNotBeginNote = false;
                    boolean hasFinishedNote = false;
                    for (MoocNoteVoEntity oMoocNoteVoEntity : oMoocChapterVOEntity.listChapter) {
                        if (oMoocNoteVoEntity.listResVO != null) {
                            boolean hasBeginRes = false;
                            boolean hasNotBeginRes = false;
                            for (MoocResourseEntity oMoocResourseEntity : oMoocNoteVoEntity.listResVO) {
                                // A resource row's id is chapterId_nodeId_resId and its parent is
                                // chapterId_nodeId. For example, chapter 5, node 12 and resource
                                // 40 give 5_12_40 under 5_12.
                                lstTreeEntitys.add(new TreeEntity(PublicUtil
                                    .getStringNotNull(oMoocChapterVOEntity.il_chapterId)
                                    + "_" + PublicUtil.getStringNotNull(oMoocNoteVoEntity.il_chapterId) + "_" + PublicUtil.getStringNotNull(oMoocResourseEntity.il_resId), PublicUtil
                                    .getStringNotNull(oMoocChapterVOEntity.il_chapterId)
                                    + "_" + PublicUtil.getStringNotNull(oMoocNoteVoEntity.il_chapterId), oMoocResourseEntity));
                                //判断状态，0为未开始
                                if (oMoocResourseEntity.il_status == 0) {
                                    hasNotBeginRes = true;
                                } else if (oMoocResourseEntity.il_status == 1) {
                                    hasBeginRes = true;
                                }
                            }
                            //资源里是否有学习过的
                            if (hasBeginRes) {
                                // Begun and unbegun resources together give 2 (in progress), begun
                                // only gives 3 (finished), and unbegun only gives 1. A node with
                                // no resource at status 0 or 1 keeps the status set during
                                // regrouping.
                                if (hasNotBeginRes) {
                                    oMoocNoteVoEntity.il_chapterStatus = 2;
                                    hasProgressNote = true;
                                } else {
                                    oMoocNoteVoEntity.il_chapterStatus = 3;
                                    hasFinishedNote = true;
                                }
                            } else if (hasNotBeginRes) {
                                oMoocNoteVoEntity.il_chapterStatus = 1;
                                hasNotBeginNote = true;
                            }
                        }
                        // A node row's id is chapterId_nodeId under parent chapterId; it is added
                        // after its resources, and its chapter row is added last.
                        lstTreeEntitys.add(new TreeEntity(PublicUtil
                            .getStringNotNull(oMoocChapterVOEntity.il_chapterId)
                            + "_" + PublicUtil.getStringNotNull(oMoocNoteVoEntity.il_chapterId), PublicUtil.getStringNotNull(oMoocChapterVOEntity.il_chapterId), oMoocNoteVoEntity));
                    }
                    try {
                        long startTime = oMoocChapterVOEntity.il_startTimeLong;
                        // A chapter that has not started gets -1, which blocks its expansion on
                        // tap. Otherwise, any node in progress, or finished nodes mixed with
                        // unstarted ones, gives 50; only finished nodes gives 100; anything else
                        // gives 0. Example: nodes with statuses 3 and 1 set both hasFinishedNote
                        // and hasNotBeginNote, so the result is 50.
                        if (System.currentTimeMillis() < startTime) {
                            oMoocChapterVOEntity.finishPercent = -1;
                        } else if (hasProgressNote) {
                            oMoocChapterVOEntity.finishPercent = 50;//课程内容有正在学习的
                        } else {
                            if (hasFinishedNote) {
                                if (hasNotBeginNote) {
                                    //一个节点里有没开始，有学过
                                    oMoocChapterVOEntity.finishPercent = 50;
                                } else {
                                    oMoocChapterVOEntity.finishPercent = 100;
                                }
                            } else {
                                oMoocChapterVOEntity.finishPercent = 0;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                //添加章节点
                lstTreeEntitys.add(new TreeEntity(PublicUtil.getStringNotNull(oMoocChapterVOEntity.il_chapterId), "0", oMoocChapterVOEntity));
            }
            // The same list object that converOldMoocCourse filled; refresh stores it again.
            return lstChapterVOEntities;
        } else {
            lstTreeEntitys = null;
            return null;
        }
    }

    /**
     * Rebuilds the tree from a fresh server list and shows the empty view when there is no tree,
     * then reapplies saved expansions.
     */
    private void refresh(List<MoocChapterVOEntity> lstChapterVOEntities) {
        this.lstChapterVOEntities = converMoocCourse(lstChapterVOEntities);
        if (lstTreeEntitys != null) {
            // 刷新数据
            try {
                // The adapter's refresh may throw IllegalAccessException, which is only logged.
                mAdapter.refresh(lstTreeEntitys);
                mAdapter.notifyDataSetChanged();
            } catch (IllegalAccessException e) {
                LogUtils.e(e.toString());
            }
        } else {
            lvw_mooc_toc.setEmptyView(lly_empty);
        }
        // Applies expandOrCollapse to each saved position in order. clear() empties the same list
        // object that was stored, so a list passed to setExpandPositions is emptied too, and the
        // positions are not applied twice.
        if (expandPositions != null && !expandPositions.isEmpty()) {
            for (int i = 0; i < expandPositions.size(); i++) {
                mAdapter.expandOrCollapse(expandPositions.get(i));
            }
            expandPositions.clear();
        }
    }

    /**
     * Starts a pull refresh from outside; does nothing until the views are injected.
     */
    public void refresh() {
        if (ptrv_mooc_toc != null) {
            ptrv_mooc_toc.executeRefresh();
        }
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    /**
     * Null before the first load.
     */
    public List<MoocChapterVOEntity> getMoocData() {
        return lstChapterVOEntities;
    }

    /**
     * Created along with the fragment, so it already exists when initData hands it to the adapter.
     * Only the JSON-string success tells the status listener.
     */
    private EntityCallbackHandlerExtra sendMoocStatusCallback = new EntityCallbackHandlerExtra() {

        @Override
        public void onSuccess(int requestCode, ResultEntity re) {

        }

        @Override
        public void onSuccess(int requestCode, String jsonResult) {
            if (onFinishStatusChangeListener != null) {
                onFinishStatusChangeListener.onFinishStatusChange();
            }
        }

        @Override
        public void onFinish(int requestCode) {

        }
    };

    private void sendChangeStatus(int resId) {
        // Request code 0; reports resource resId for the current classId.
        MoocClassService.sendMoocStatus(getActivity(), 0, sendMoocStatusCallback, classId, resId);
    }

    /**
     * Called after the tree is rebuilt, with the server list, whose first row of each chapter now
     * holds that chapter's nodes.
     */
    public interface OnTocGetDataFinishListener {
        public void onTocGetDataFinish(List<MoocChapterVOEntity> chapters);
    }

    private OnFinishStatusChangeListener onFinishStatusChangeListener;

    /**
     * Called after a status report succeeds.
     */
    public interface OnFinishStatusChangeListener {
        public void onFinishStatusChange();
    }

    public void setOnFinishStatusChangeListener(OnFinishStatusChangeListener onFinishStatusChangeListener) {
        this.onFinishStatusChangeListener = onFinishStatusChangeListener;
    }

    /**
     * Chapter count from the last load, or -1 before any load.
     */
    public int getMoocWeek() {
        return moocWeek;
    }

    /**
     * The positions stored here are reopened by the next refresh and then cleared.
     */
    public void setExpandPositions(List<Integer> expandePositions) {
        this.expandPositions = expandePositions;
    }
}
