/*
 * Static entry points that each queue a Runnable with ThreadUtils.execute and return at once.
 * Inside the Runnable, each passes the context, request code, an endpoint constant, the caller's
 * callback or listener and the varargs params to execWithParams. When the static isTest flag is
 * true, getLearningCenterList and getLearningInfoList call execTestWithParams instead. They pass a
 * StringCallbackListener subclass whose onComplete replaces the response text with mock data: four
 * built learning-center entries, or the contents of an asset file. Exceptions raised while
 * dispatching are caught inside the Runnable and only logged, so results and failures reach the
 * caller only through the callback.
 */
package huawei.ilearning.apps.iapp.service;

import android.content.Context;

import com.huawei.it.ilearning.engine.util.JSONUtils;
import com.huawei.it.ilearning.engine.util.LogUtils;
import com.huawei.it.ilearning.engine.util.ThreadUtils;
import com.huawei.it.ilearning.sales.biz.CourseUrl;
import com.huawei.it.ilearning.sales.biz.vo.MessageItem;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import huawei.ilearning.apps.iapp.entity.IAppHomeEntity;
import huawei.ilearning.apps.iapp.entity.IAppVisitCountEntity;
import huawei.ilearning.apps.iapp.entity.LearningCenterEntity;
import huawei.ilearning.apps.iapp.entity.LearningResEntity;
import huawei.ilearning.apps.iapp.entity.NewEmplLearningEntity;
import huawei.ilearning.net.http.listener.StringCallbackListener;
import huawei.ilearning.service.app.BaseService;
import huawei.ilearning.service.app.entity.ResultEntity;
import huawei.ilearning.service.app.listener.EntityCallbackHandlerExtra;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class IAppService extends BaseService {

	/** 用于测试 数据使用本地json文件 **/
	public static boolean isTest = false;

	/**
	 * 学习中心列表查询
	 * 
	 * @param requestCode
	 * @param callback
	 * @param params
	 */
	public static void getLearningCenterList(final Context context, final int requestCode,
			final EntityCallbackHandlerExtra callback, final Object... params) {
		// The request runs on a worker thread, so callers must wait for the callback and must not
		// expect the data when this method returns.
		ThreadUtils.execute(new Runnable() {

			@Override
			public void run() {
				try {
					if (isTest) {
						execTestWithParams(null, context, requestCode, LearningCenterEntity.GET_ALL_LIST,
								new StringCallbackListener(callback) {

									@Override
									public void onComplete(int requestCode, int errorCode, String msg) {
										// The mock ResultEntity carries flag 1 with "success" and
										// page 1, wrapping the list built below.
										ResultEntity re = new ResultEntity();
										re.flag = 1;
										re.flagMsg = "success";
										re.currentPage = 1;
										List<LearningCenterEntity> clist = new ArrayList<LearningCenterEntity>();
										LearningCenterEntity e = null;
										// Builds four entries with ids 0 to 3. The resource ids
										// are offset by the loop index; for example, i = 2 gives
										// 648 and 502 as the first two arguments.
										for (int i = 0; i < 4; i++) {
											e = new LearningCenterEntity();

											LearningResEntity ce = new LearningResEntity(i + 646, i + 500,
													"1110图书测试001", "15", 9, 1, 0,
													"/servlet/attachementDownloadServlet?id=102261", "2014-12-26",
													"istore://book:500", null, null, 779, 0, 0, 406);
											e.subItems = new ArrayList<LearningResEntity>();
											e.subItems.add(ce);
											e.id = i;
											e.title = "企业文化" + i;
											e.newupdateFlag = "1";
											e.catetionDate = "2014-11-14T14:38:13.000+0800";
											e.updateDate = "2014-11-14T14:38:13.000+0800";
											e.appUpdateDate = "2014-11-14T14:38:13.000+0800";

											e.appUpdateTime = "2014/12/31 10:32";
											e.catetionTime = "2014/12/31 10:32";
											e.updateTime = "2014/12/31 10:32";

											e.headBGColor = "#0080ff";
											e.appTitle = "终端零售学院";
											e.appCateLanguage = 0;
											clist.add(e);
										}
										// items is filled with the already serialized list, so the
										// outer JSON built next carries that list's JSON text as
										// its items value.
										re.items = JSONUtils.toJSON(clist);

										String rejson = JSONUtils.toJSON(re);
										// The incoming msg is ignored, and the base listener
										// receives the mock JSON in its place.
										super.onComplete(requestCode, errorCode, rejson);

									}

								}, params);
					} else {
						execWithParams(context, requestCode, LearningCenterEntity.GET_ALL_LIST, callback, params);
					}

				} catch (Exception e) {
					// The exception is only printed, so the callback is not told about failures
					// raised here.
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 增加访问量
	 * 
	 * @param requestCode
	 * @param callback
	 * @param params
	 */
	public static void requestAddVisitCount(final Context context, final int requestCode,
			final EntityCallbackHandlerExtra callback, final Object... params) {
		ThreadUtils.execute(new Runnable() {

			@Override
			public void run() {
				try {
					// Same dispatch as the others, aimed at the visit-count endpoint; there is no
					// test branch.
					execWithParams(context, requestCode, IAppVisitCountEntity.URL_ISTORE_ADD_VISIT_COUNT, callback,
							params);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static void requestAppDownloadCount(final Context context, final int requestCode,
			final EntityCallbackHandlerExtra callback, final Object... params) {
		ThreadUtils.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// Its endpoint comes from CourseUrl instead of an entity class constant.
					execWithParams(context, requestCode, CourseUrl.ISTORE_LIGHTAPP_DOWNLOAD, callback, params);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 查询 iStore首页相关数据
	 * 
	 * @param requestCode
	 * @param callback
	 * @param params
	 */
	public static void findIStoreHome(final Context context, final int requestCode,
			final EntityCallbackHandlerExtra callback, final Object... params) {
		ThreadUtils.execute(new Runnable() {

			@Override
			public void run() {
				try {
					execWithParams(context, requestCode, IAppHomeEntity.QUERY_FINDISTOREHOME, callback, params);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 查询 新员工学习
	 * 
	 * @param requestCode
	 * @param listener
	 * @param params
	 */
	public static void getNewEmplLearningList(final Context context, final int requestCode,
			final StringCallbackListener listener, final Object... params) {
		ThreadUtils.execute(new Runnable() {

			@Override
			public void run() {
				try {
					// Here the caller supplies the StringCallbackListener directly rather than an
					// EntityCallbackHandlerExtra.
					execWithParams(context, requestCode, NewEmplLearningEntity.QUERY_NEWEMPL_LEARNING_LIST, listener,
							params);

				} catch (Exception e) {
					// Failures are logged by message only, with no stack trace.
					LogUtils.e(e.getMessage());
				}
			}
		});
	}

	/**
	 * 获取 学习中心消息详细列表
	 * 
	 * @param requestCode
	 * @param callback
	 * @param params
	 */
	public static void getLearningInfoList(final Context context, final int requestCode,
			final EntityCallbackHandlerExtra callback, final Object... params) {
		ThreadUtils.execute(new Runnable() {

			@Override
			public void run() {
				try {
					if (isTest) {
						execTestWithParams(null, context, requestCode, MessageItem.GET_LEARNING_INFO_LIST,
								new StringCallbackListener(callback) {

									@Override
									public void onComplete(int requestCode, int errorCode, String msg) {
										// Starts empty, so if the asset read fails, onComplete
										// still runs and passes an empty string.
										String rejson = "";
										try {
											// new String(byte[]) decodes with the platform default
											// charset.
											rejson = new String(
													PublicUtil.inputStreamToByte(context.getAssets().open(
															"mock/learning_info.txt")));
										} catch (IOException e) {
											e.printStackTrace();
										}
										super.onComplete(requestCode, errorCode, rejson);

									}

								}, params);
					} else
						execWithParams(context, requestCode, MessageItem.GET_LEARNING_INFO_LIST, callback, params);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
