/*
 * Shows one MOOC class: launch extras name the class and course, the header images are sized from
 * the screen width, and a three-page pager holds the announcement, table-of-contents and
 * discussion fragments. loadData asks MoocClassService for the course info, and callbackHandler
 * parses the reply, refreshes the contents fragment and fills in credits, order and pass state.
 * The progress ring colour depends on isStudyed, set from contents data, and isCoursePassed, set
 * from course info. Both paths call setProgressColor, which acts only once the class has been
 * studied. Download collects video resources from the contents into a Course tree, and share needs
 * study-circle membership.
 */
package huawei.ilearning.apps.mooc;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.it.ilearning.engine.util.JSONUtils;
import com.huawei.it.ilearning.engine.util.LogUtils;
import com.huawei.it.ilearning.engine.view.annotation.ViewInject;
import com.huawei.it.ilearning.engine.view.annotation.event.OnClick;
import com.huawei.it.ilearning.sales.CSApplication;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.mylearning.DownloadDetialActivity;
import com.huawei.it.ilearning.sales.adapter.PageFragmentAdapter;
import com.huawei.it.ilearning.sales.biz.vo.Course;
import com.huawei.it.ilearning.sales.biz.vo.Session;
import com.huawei.it.ilearning.sales.customwidget.AsyImageView;
import com.huawei.it.ilearning.sales.customwidget.RoundProgressBar;
import com.huawei.it.ilearning.sales.customwidget.TabMainView;
import com.huawei.it.ilearning.sales.util.PublicConst;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import huawei.ilearning.apps.BaseFragmentActivity;
import huawei.ilearning.apps.BasicFragment;
import huawei.ilearning.apps.circle.ShareOrPublishActivity;
import huawei.ilearning.apps.circle.utils.CirclePublicUtil;
import huawei.ilearning.apps.mooc.adapter.CommentListAdapter;
import huawei.ilearning.apps.mooc.fragment.MoocAfficheFragment;
import huawei.ilearning.apps.mooc.fragment.MoocCommentFragment;
import huawei.ilearning.apps.mooc.fragment.MoocTocFragment;
import huawei.ilearning.apps.mooc.service.MoocClassService;
import huawei.ilearning.apps.mooc.service.entity.MoocChapterVOEntity;
import huawei.ilearning.apps.mooc.service.entity.MoocCommentEntity;
import huawei.ilearning.apps.mooc.service.entity.MoocCourseEntity;
import huawei.ilearning.apps.mooc.service.entity.MoocNoteVoEntity;
import huawei.ilearning.apps.mooc.service.entity.MoocResourseEntity;
import huawei.ilearning.apps.mooc.service.entity.MoocResultEntity;
import huawei.ilearning.service.app.entity.ResultEntity;
import huawei.ilearning.service.app.listener.EntityCallbackHandlerExtra;

import java.util.ArrayList;
import java.util.List;

/**
 * MOOC班级详情
 */
public class MoocClassDetailActivity extends BaseFragmentActivity  implements
		TabMainView.OnTabSelectedChangeListener, CommentListAdapter.OnReplyClickListener
{
	// 初始显示的页签位置
	private int initPosition = 1;

	// 课程ID
	private long courseId;

	// 获取课程信息的请求码
	private final int GET_COURSE_INFO = 20;

	// 班级ID
	private int classId = 1;

	// 班级名称
	private String title;

	// 是否通过
	private boolean isCoursePassed = false;

	// 是否开始过学习
	private boolean isStudyed = false;

	//是否已加入学习帮
	private int isHasCircle = 0;

	// 分享按钮
	@ViewInject(R.id.share_topic_iv)
	private ImageView share_topic_iv;

	// 下载按钮
	@ViewInject(R.id.ivw_download)
	private ImageView ivw_download;

	// 头部标题
	@ViewInject(R.id.center_txt)
	private TextView tvTitle;

	// 班级学分
	@ViewInject(R.id.mooc_detail_score)
	private TextView tvw_score;

	// 班级序号
	@ViewInject(R.id.mooc_detail_order)
	private TextView tvw_order;

	// 圆形进度条
	@ViewInject(R.id.mooc_detail_progress)
	private RoundProgressBar progress;

	// 图片
	@ViewInject(R.id.ivw_pic)
	private ImageView ivw_pic;

	// 证书
	@ViewInject(R.id.ivw_detail_certificate)
	private ImageView ivw_certificate;

	// 进度条中图片
	@ViewInject(R.id.mooc_ivw_center)
	private RelativeLayout mooc_ivw_center;

	// 进度条中的空图片,为了调节进度条位置的变化
	@ViewInject(R.id.right_btn_layout)
	private View right_btn_layout;

	// tab
	@ViewInject(R.id.tabmainview_moocdetail)
	private TabMainView tabMainView;

	// viewpager
	@ViewInject(R.id.viewpager_moocdetail_bottom)
	private ViewPager mViewPager;

	// 证书大图header
	private RelativeLayout rl_mooc_certificate_header;

	// 关闭图标
	private ImageView ivw_cancel;

	// 班级序号布局
	@ViewInject(R.id.ll_mooc_text_order)
	private LinearLayout ll_mooc_text_order;

	// adapter
	private PageFragmentAdapter mAdapter;

	/**
	 * Created in initBottomView. Both the download and share actions read its loaded data, and its
	 * listeners drive the progress colour and the reloads.
	 */
	private MoocTocFragment oMoocTocFragment;

	// bottom部分的fragment列表
	private ArrayList<BasicFragment> bottomFgms;

	private MoocCommentFragment moocCommentFragment;

	private Dialog dialog;

	/**
	 * Account string from the session user. initBigCertificate puts it into the certificate
	 * download URL.
	 */
	private String w3HuaweiAccount;

	/**
	 * Pixel width of the display, captured in onCreate. Both the header image sizes and the
	 * certificate dialog size are fractions of it.
	 */
	private int screenWidth = 0;

	/**
	 * Starts false so the first certificate load skips the cache. It turns true after any image
	 * arrives and stays true for the life of the activity, even though each dialog is rebuilt.
	 */
	private boolean isNeedCache = false;

	/**
	 * Guards loadData against overlapping requests. callbackHandler.onFinish clears it again.
	 */
	private boolean isDataLoading = false;

	/**
	 * CSApplication.HEAD_URL without its last character. The servlet path below is appended to it
	 * for the certificate URL.
	 */
	private static String HEAD_URL = CSApplication.HEAD_URL.substring(0,
			CSApplication.HEAD_URL.length() - 1);

	private static String HEAD_DOWNLOAD_URL = "/servlet/student/diploma/download?";

	/**
	 * 获取屏幕宽度
	 *
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The width is read before setContentView, so setWidthAndHeight can use it later.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		setContentView(R.layout.activity_mooc_detail);
	}

	@Override
	public void initData() {
		// Must run before initBottomView, because the fragments are created with the classId and
		// courseId read here.
		getArgs();
		tvTitle.setText(title);
		// 隐藏的empty 控件为了定位圆形进度条图片位置
		right_btn_layout.setVisibility(View.INVISIBLE);
		// 设置图片资源的宽高
		setWidthAndHeight();
		initBottomView();
		// Read once here. It is used later only when the certificate dialog is built.
		w3HuaweiAccount = Session.getSession().getUserInfo()
				.getW3HuaweiAccount();
		// 设置目录数据承接接口,为了设置圆形进度条颜色
		oMoocTocFragment
				.setOnTocGetDataFinishListener(new MoocTocFragment.OnTocGetDataFinishListener() {

					// Marks the class as studied when the chapters' finishPercent values sum above
					// zero. For example, 0, 0 and 30 give 30, so the ring colour is applied. A sum
					// of zero or a null list leaves isStudyed unchanged. Nothing here sets it back
					// to false.
					@Override
					public void onTocGetDataFinish(
							List<MoocChapterVOEntity> oMoocChapterVOEntity) {
						if (oMoocChapterVOEntity != null) {
							int total = 0;
							for (MoocChapterVOEntity entity : oMoocChapterVOEntity) {
								total += entity.finishPercent;
							}
							// 已有学习进度时设置圆形进度条颜色
							if (total > 0) {
								isStudyed = true;
								setProgressColor();
							}
						}
					}
				});
	}

	/**
	 * Integer sizes from screenWidth. At 1080 px the picture is 1080*9/16 = 607 high. The centre
	 * square is 607*3/4 = 455 on each side. The certificate icon is 455/2 = 227 wide and 227/2 =
	 * 113 high.
	 */
	public void setWidthAndHeight()
	{
		int width = (screenWidth * 9) / 16;
		ivw_pic.getLayoutParams().height = width;
		mooc_ivw_center.getLayoutParams().height = (width * 3) / 4;
		mooc_ivw_center.getLayoutParams().width = mooc_ivw_center
				.getLayoutParams().height;
		ivw_certificate.getLayoutParams().width = mooc_ivw_center
				.getLayoutParams().width / 2;
		ivw_certificate.getLayoutParams().height = ivw_certificate
				.getLayoutParams().width / 2;
	}

	@Override
	public void loadData(int page) {
		// A second call while a request is in flight is dropped rather than queued.
		if (!isDataLoading) {
			try {
				isDataLoading = true;
				showWaitDialog();
				// The reply arrives on callbackHandler under request code GET_COURSE_INFO, and
				// onFinish there hides the wait dialog.
				MoocClassService.getCourseInfo(this.getApplicationContext(),
						GET_COURSE_INFO, callbackHandler, courseId, classId);
			} catch (Exception e) {
				// When the request call itself throws, only the wait dialog is dismissed here.
				LogUtils.e(e.toString());
				dismissWaitDialog();
			}
		}
	}

	/**
	 * Does nothing until isStudyed is true. fillData may run first, with isStudyed still false,
	 * and then the contents listener applies the colour later. Passed classes get one ring colour
	 * and a clickable certificate icon. All other studied classes get the other colour.
	 */
	public void setProgressColor() {
		if (isStudyed) {
			if (isCoursePassed) {
				// 设置圆形进度条颜色
				progress.setCricleColor(Color.parseColor("#24933E"));
				progress.invalidate();
				// 设置证书图片
				ivw_certificate.setVisibility(View.VISIBLE);
				ivw_certificate
						.setOnClickListener(new android.view.View.OnClickListener() {

							@Override
							public void onClick(View v) {
								showBigCertificate();
							}
						});
			} else {
				// 设置圆形进度条颜色
				progress.setCricleColor(Color.parseColor("#FF8E8E8E"));
				progress.invalidate();
			}
		}
	}

	/**
	 * Credits fall back to "0" and the order number falls back to blanks when the server sends an
	 * empty value or the literal text "null". The class counts as passed only when il_courseIsPass
	 * is exactly "1", and any other value, including null, means not passed.
	 */
	public void fillData(MoocCourseEntity oMoocCourseEntity) {
		if (oMoocCourseEntity != null) {
			isHasCircle = oMoocCourseEntity.il_hasCircle;
			LogUtils.d(" 是否加入学习帮？isHasCircle= " + this.isHasCircle);
			String il_creditHour = oMoocCourseEntity.il_creditHour;
			String il_sortOrder = oMoocCourseEntity.il_sortOrder;
			if (TextUtils.isEmpty(il_creditHour) || "null".equals(il_creditHour))
			{
				tvw_score.setText("0");
			} else {
				tvw_score.setText(il_creditHour);
			}
			if (TextUtils.isEmpty(il_sortOrder) || "null".equals(il_sortOrder)) {
				tvw_order.setText("  ");
			} else {
				tvw_order.setText(il_sortOrder);
			}
			isCoursePassed = "1".equals(oMoocCourseEntity.il_courseIsPass);
			setProgressColor();
		}
	}

	/**
	 * 获取启动参数
	 */
	private void getArgs() {
		// Missing extras leave classId at -1 and courseId at -1L. initPosition defaults to 1, the
		// contents page.
		Intent intent = getIntent();
		classId = intent.getIntExtra("intent_extra_mooc_task_id", -1);
		courseId = intent.getLongExtra("intent_extra_mooc_course_id", -1L);
		title = intent.getStringExtra("intent_extra_mooc_title");
		courseTitle = intent.getStringExtra("intent_extra_course_name");
		initPosition = intent.getIntExtra("intent_extra_init_position", 1);
	}

	/**
	 * 初始化底部页签与ViewPager
	 */
	private void initBottomView() {
		// The list order, announcement then contents then discussion, must match the titles array,
		// because tab index and page index are used interchangeably.
		bottomFgms = new ArrayList<BasicFragment>();
		mAdapter = new PageFragmentAdapter(getSupportFragmentManager());
		oMoocTocFragment = new MoocTocFragment();
		oMoocTocFragment.setCourseId(courseId);
		oMoocTocFragment.setClassId(classId);
		MoocAfficheFragment afficheFragment = new MoocAfficheFragment();
		afficheFragment.setClassId(classId);
		bottomFgms.add(afficheFragment);
		bottomFgms.add(oMoocTocFragment);
		moocCommentFragment = new MoocCommentFragment();
		moocCommentFragment.setClassId(classId);
		moocCommentFragment.setCourseId(courseId);
		bottomFgms.add(moocCommentFragment);

		mAdapter.setFragments(bottomFgms);
		tabMainView.setOnTabSelectedChangeListener(this);
		String[] titles=new String[3];
		titles[0]="公告";
		titles[1]="目录";
		titles[2]="讨论";
		tabMainView.setTabsTitles(titles);
		mViewPager.setAdapter(mAdapter);
		// 设置viewpager的预加载页数
		mViewPager.setOffscreenPageLimit(bottomFgms.size());
		// Keeps the tab bar in step when the user swipes. onTabSelected handles the opposite
		// direction.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				tabMainView.chageChildTabView(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// Both the pager and the tab bar are set explicitly, so they agree on the start page from
		// the intent.
		mViewPager.setCurrentItem(initPosition);
		tabMainView.chageChildTabView(initPosition);

		// 目录完成状态变化后重新加载班级详情
		oMoocTocFragment
				.setOnFinishStatusChangeListener(new MoocTocFragment.OnFinishStatusChangeListener() {

					@Override
					public void onFinishStatusChange() {
						// A change in completion inside the contents reloads the course info,
						// which refreshes credits and pass state. The isDataLoading guard still
						// applies.
						loadData(0);
					}
				});
	}

	@Override
	public void onTabSelected(int index) {
		if (mViewPager != null) {
			mViewPager.setCurrentItem(index, true);
		}
	}

	private String courseTitle;

	@OnClick(value = { R.id.left_btn, R.id.left_img, R.id.share_topic_iv,
			R.id.ivw_download })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_topic_iv: // 分享按钮
			share();
			break;
		case R.id.ivw_download: // 下载按钮
			download();
			break;
		case R.id.left_btn:
		case R.id.left_img:
			onBackPressed();
			break;
		}
	}

	/**
	 * Shows a toast asking the user to wait when the contents are not loaded yet. Shows a
	 * different toast when there is no video.
	 */
	private void download() {
		if (oMoocTocFragment != null) {
			List<MoocChapterVOEntity> moocData = oMoocTocFragment.getMoocData();
			if (moocData != null) {
				// 提取目录中的所有视频资源
				List<MoocResourseEntity> videoEntitys = new ArrayList<MoocResourseEntity>();
				for (int i = 0; i < moocData.size(); i++) {
					int finishPercent = moocData.get(i).finishPercent;
					// Chapters whose finishPercent is negative are skipped entirely.
					if (finishPercent >= 0) {
						List<MoocNoteVoEntity> listChapter = moocData.get(i).listChapter;
						if (listChapter != null) {
							for (int j = 0; j < listChapter.size(); j++) {
								List<MoocResourseEntity> listResVO = listChapter
										.get(j).listResVO;
								if (listResVO != null) {
									for (int k = 0; k < listResVO.size(); k++) {
										MoocResourseEntity entity = listResVO
												.get(k);
										// 资源类型1为视频
										if (entity.il_resType == 1) {
											videoEntitys.add(entity);
										}
									}
								}
							}
						}
					}
				}
				if (videoEntitys.size() == 0) {
					showToast(getString(R.string.l_has_no_valid_resource_to_download));
					return;
				}
				// 构建当前班级
				Course course = new Course(3);
				course.setTitle(courseTitle + " " + title + "班");
				course.setId(courseId);
				List<Course> childList = new ArrayList<Course>();
				for (int i = 0; i < videoEntitys.size(); i++) {
					MoocResourseEntity entity = videoEntitys.get(i);
					Course child = new Course(4);
					// Each child gets a distinct id by adding its index to courseId: the first
					// video is courseId, the next is courseId + 1, and so on.
					child.setId(courseId + i);
					child.setDownloadUrl(entity.il_resUrl);
					child.setTitle(entity.il_resName);
					child.setContentSize(entity.il_docName);
					// il_docName is read as a size in megabytes. For example, "2.5" becomes
					// 1048576*2.5, stored as the string "2621440.0".
					child.setByteSize(1024 * 1024
							* PublicUtil.parseFloat(entity.il_docName) + "");
					// il_times is read as seconds and rounded up to whole minutes. For example,
					// 125 gives ceil(2.083) = 3.0, stored as "3.0".
					child.setDuration(Math.ceil(PublicUtil
							.parseFloat(entity.il_times) / 60.0)
							+ "");
					child.setImageUrl(entity.il_img);
					// The child is marked finished only when il_status is 1.
					child.setMoocFinished(entity.il_status == 1);
					child.setClassId(classId);
					child.setResId(entity.il_resId);
					childList.add(child);
				}
				course.setChildList(childList);
				course.setImageUrl("100");
				// 开启下载页面
				Intent downloadIntent = new Intent(this,
						DownloadDetialActivity.class);
				downloadIntent
						.putExtra("isFromMooc", true);
				downloadIntent.putExtra("course", course);
				startActivity(downloadIntent);
			} else {
				showToast(getString(R.string.loading_toc));
			}
		}
 	}

	private void share() {
		// Sharing opens only when the fetched il_hasCircle is 1. When the contents fragment
		// reports a week of -1, the click does nothing. Non-members are handed to
		// CirclePublicUtil.handlerNoCircle.
		LogUtils.d(" isHasCircle = " + isHasCircle);
		if (isHasCircle == 1) {
			if(oMoocTocFragment.getMoocWeek() != -1){
				Intent intent = new Intent(this, ShareOrPublishActivity.class);
				intent.putExtra("intent_extra_course_type", 17);
				intent.putExtra("operType", 1);
				intent.putExtra("intent_extra_res_title", courseTitle);
				intent.putExtra("intent_extra_course_id", courseId);
				intent.putExtra("intent_extra_clazz_id", classId);
				intent.putExtra("intent_extra_clazz_name", title);
				intent.putExtra("intent_extra_mooc_week", oMoocTocFragment.getMoocWeek());
				startActivity(intent);
			}
		} else {
			CirclePublicUtil.handlerNoCircle(this);
		}
	}

	/**
	 * Builds a fresh view and dialog on every call. The dialog field keeps only the newest one,
	 * and setLayout sizes that one. The certificate URL carries the account and class id as query
	 * parameters.
	 */
	public void initBigCertificate() {
		View view = View.inflate(this, R.layout.mooc_detail_big_certificate,
				null);
		rl_mooc_certificate_header = (RelativeLayout) view
				.findViewById(R.id.rl_mooc_certificate_header);
		ivw_cancel = (ImageView) view.findViewById(R.id.ivw_cancel);
		final AsyImageView mooc_detail_certificate = (AsyImageView) view
				.findViewById(R.id.mooc_detail_certificate);
		String url = HEAD_URL + HEAD_DOWNLOAD_URL + "w3HuaweiAccount="
				+ w3HuaweiAccount + "&clazzId=" + classId;
		LogUtils.d("学业证书大图片url：" + url);
		// 设置证书图片的缓存方式与加载中的默认图片
		mooc_detail_certificate.setIsNeedCache(isNeedCache);
		mooc_detail_certificate.setDefaultImageScaleType(ImageView.ScaleType.CENTER);
		AnimationDrawable animation = (AnimationDrawable) this.getResources()
				.getDrawable(R.drawable.custom_loading);
		mooc_detail_certificate.setDefaultImage(animation);
		animation.start();
		// The image loads directly, bypassing the cache. The animated loading drawable started
		// above shows until it arrives.
		mooc_detail_certificate.loadImageWithoutCache(url, true, false,
				PublicConst.Size.S_BIG_PIC);
		mooc_detail_certificate
				.setOnLoadImageListener(new AsyImageView.OnLoadImageListener() {

					@Override
					public void onLoadImage(Bitmap bmp) {
						// Caching switches on after the first image arrives, so later loads in the
						// same activity may come from cache.
						if (!isNeedCache) {
							isNeedCache = true;
							mooc_detail_certificate
									.setIsNeedCache(isNeedCache);
						}

						LogUtils.d("学业证书大图片++++++++url：");
					}
				});

		dialog = new Dialog(this, R.style.dialog_big_pictrue);
		dialog.setContentView(view);
		ivw_cancel.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		setLayout(view);
	}

	public void showBigCertificate() {
		initBigCertificate();
		if (dialog != null) {
			dialog.show();
		}
	}

	/**
	 * 设置宽高
	 *
	 * @param view
	 */
	public void setLayout(View view) {
		// Both the dialog and rl_mooc_certificate_header must already be set by
		// initBigCertificate. At 1080 px the dialog is 810 wide and 810*3/4 = 607 high, and the
		// header is 607/7 = 86 high.
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = screenWidth * 3 / 4;
		lp.height = (lp.width * 3 / 4);
		rl_mooc_certificate_header.getLayoutParams().height = lp.height / 7;
		window.setAttributes(lp);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the activity's reference to the last certificate dialog once the activity is
		// destroyed.
		dialog = null;
	}

	@Override
	public void onReplyClick(MoocCommentEntity comment) {
		// Reply clicks from the comment list are forwarded to the discussion fragment, which
		// handles the reply.
		if (moocCommentFragment != null) {
			moocCommentFragment.replyComment(comment);
		}
	}


	EntityCallbackHandlerExtra callbackHandler = new EntityCallbackHandlerExtra() {

		@Override
		public void onSuccess(final int requestCode, final String jsonResult) {
			LogUtils.d("班级详情返回结果：" + jsonResult);
			// Parsing happens in two steps: first the outer result, then its item field into the
			// course entity. A parse exception shows the failure toast, and in that case neither
			// the contents nor the fields are updated.
			MoocResultEntity mooc = new MoocResultEntity();
			try {
				JSONUtils.parseObject(jsonResult, mooc);
				MoocCourseEntity oMoocCourseEntity = new MoocCourseEntity();
				JSONUtils.parseObject(mooc.item, oMoocCourseEntity);
				// 刷新目录界面
				if (oMoocTocFragment != null) {
					// The contents refresh runs before fillData. Its data listener can set
					// isStudyed, and fillData then colours the ring.
					oMoocTocFragment.refresh();
				}
				fillData(oMoocCourseEntity);
			} catch (Exception e) {
				showToast(getResources().getString(
						R.string.l_get_data_failure));
				LogUtils.e(e.toString());
			}
		}

		@Override
		public void onSuccess(int requestCode, ResultEntity result) {
		}

        @Override
        public void onFailure(int errorCode, String msg)
        {
            showToast(getResources().getString(
                    R.string.l_get_data_failure));
        }

        @Override
        public void onFinish(int requestCode) {
            // Runs after both success and failure. It hides the wait dialog and reopens loadData
            // for new requests.
            dismissWaitDialog();
            isDataLoading = false;
        }
    };
}
