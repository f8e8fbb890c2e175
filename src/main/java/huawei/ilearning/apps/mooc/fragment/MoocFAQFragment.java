/*
 * Shows a course's FAQ text as HTML in a WebView. The host sets courseId (and clazzId) through the
 * setters before the view is created. onCreateView builds the view and sets up the WebView in
 * initData, then loadData requests the FAQ for courseId. The callback checks the request code and
 * the success flag, then fillData rewrites portal paths to mobile paths, scales images to the
 * screen width and loads the result against the server base URL. Failures show a toast or are
 * logged. onFinish does nothing.
 */
package huawei.ilearning.apps.mooc.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.huawei.it.ilearning.android.Enviroment;
import com.huawei.it.ilearning.engine.util.LogUtils;
import com.huawei.it.ilearning.engine.view.IOCUtils;
import com.huawei.it.ilearning.engine.view.annotation.ViewInject;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.util.BitmapUtil;
import com.huawei.it.ilearning.sales.util.PublicUtil;
import com.huawei.mjet.utility.StringUtils;

import huawei.ilearning.apps.BasicFragment;
import huawei.ilearning.apps.mooc.service.MoocCourseService;
import huawei.ilearning.apps.mooc.service.entity.MoocFAQResultEntity;
import huawei.ilearning.service.app.entity.ResultEntity;
import huawei.ilearning.service.app.entity.ResultType;
import huawei.ilearning.service.app.listener.EntityCallbackHandlerExtra;

/**
 * 有问必答界面
 */
public class MoocFAQFragment extends BasicFragment {

	/** 课程有问必答内容请求码 */
	public static final int REQUEST_MOOC_COURSE_FAQ = 0x1234;
	/** 课程id */
	public long courseId;
	/**任务id */
	public int clazzId;
	private View view;
	@ViewInject(R.id.mooc_fqa_content)
	private WebView webView_content;// WEBVIEW 浏览器控件

    // 加载HTML等参数
	private String encoding = "UTF-8";// 设置编码
	private String mimeType = "text/html";// 文本格式

	/**
	 * 创建实例
	 */
	public static MoocFAQFragment getInstance() {
		MoocFAQFragment mFragment = new MoocFAQFragment();
		return mFragment;
	}

	public void setClazzId(int clazzId) {
		this.clazzId = clazzId;
	}

	public void setCourseId(long courseId) {
		this.courseId = courseId;
	}

	/**
	 * 屏幕宽度
	 */
	private float screenWidth;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Width in density-independent units: for example 1080 px at density 3.0 gives 360. It is
		// used as the image width budget in fillData.
		screenWidth = (float) dm.widthPixels / dm.density;/// 屏幕宽度
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initData inflates a new view and fetches the FAQ every time onCreateView runs, because
		// no view is kept between calls. The page argument is not used by loadData.
		initData();
		loadData(0);
		return view;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initData() {
		view = View.inflate(mContext, R.layout.mooc_fqa_fragment, null);
		IOCUtils.inject(this, view);

		String appCachePath = getActivity().getApplicationContext()
				.getCacheDir().getAbsolutePath();// 获取缓存目录
		WebSettings websettings = webView_content.getSettings();// 设置WebView属性,运行执行js脚本
		websettings.setAppCacheEnabled(true);// 设置是否开启缓存机制,默认为false
		websettings.setAppCachePath(appCachePath);// 设置缓存路径
		websettings.setPluginState(WebSettings.PluginState.ON);// 是否应该支持插件
		websettings.setCacheMode(WebSettings.LOAD_DEFAULT);// 设置缓存模式,根据cache-control决定是否从网络上取数据
		websettings.setJavaScriptEnabled(true);// 设置是否允许webview使用JavaScript
		//设置是否支持javascript 的本地存储
		websettings.setDomStorageEnabled(true);
       //设置缓存的大小
		websettings.setAppCacheMaxSize(1024*1024*8);
		//设置是否允许访问文件数据
		websettings.setAllowFileAccess(true);
		
		//设置默认的字符编码
		websettings.setDefaultTextEncodingName("UTF-8");
	}

	@Override
	public void loadData(int page) {
		try {
			// The fixed request code lets the callback ignore responses from any other request.
			MoocCourseService.getMoocCourseFAQ(mContext,
					REQUEST_MOOC_COURSE_FAQ, callback, courseId);
		} catch (Exception e) {
			LogUtils.e(e.toString());
			dismissWaitDialog();
		}
	}

	// 请求回调
	EntityCallbackHandlerExtra callback = new EntityCallbackHandlerExtra() {
		@Override
		public void onSuccess(int requestCode, ResultEntity re) {
			if (requestCode == REQUEST_MOOC_COURSE_FAQ) {
				if (re.flag == ResultType.SUCCESS.code) {
					// The response holds one object, not a list. A null result leaves the WebView
					// unchanged.
					MoocFAQResultEntity data = (MoocFAQResultEntity) re
							.getSingleT(MoocFAQResultEntity.class);// 获取MoocFAQResultEntity的数据
					if (data != null) {
						fillData(data);
					}

				} else {
					showToast(getResources().getString(R.string.l_get_data_failure));
					dismissWaitDialog();
				}
			}
		}

		@Override
		public void onFinish(int requestCode) {
		}
	};

	private void fillData(MoocFAQResultEntity data) {
		long il_courseId = data.il_courseId;
		String il_faqString = data.il_faqString;
		LogUtils.d("FAQ内容：" + il_faqString);
		if (!StringUtils.isEmptyOrNull(il_faqString)) {
			// Every "/ilearningportal/" segment in the HTML becomes "/ilearningmobile/", so links
			// and images resolve to the mobile paths.
			il_faqString = il_faqString.replaceAll("/ilearningportal/","/ilearningmobile/");
			String content;
			try {
				// 对图片的大小适配
				content = PublicUtil.regexHtmlImage(il_faqString, screenWidth
						- BitmapUtil.dip2px(10));
				// 第一个参数是对路径前面的一部分 ，第二个是网站要加载的文件内容，
				// 第三个是文件内容类型 第四个参数是编码类型
				webView_content.loadDataWithBaseURL(Enviroment.SERVER_URL,
						content, mimeType, encoding, "");// 加载网页数据
			} catch (Exception e) {
				// If scaling or loading fails, the stack trace is printed and the WebView keeps
				// its earlier content.
				e.printStackTrace();
			}

		}
	}

}
