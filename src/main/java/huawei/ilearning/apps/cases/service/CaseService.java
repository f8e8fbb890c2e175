/*
 * Starts the case-related network requests off the calling thread: each query method passes its
 * request code, callback handler and varargs parameters to the inherited execWithParams, together
 * with a service constant from CaseEntity or CaseClassify, inside a task handed to
 * ThreadUtils.execute. Results reach the caller only through the EntityCallbackHandlerExtra it
 * supplied. Exceptions thrown in a worker are caught and printed or logged there, so they never
 * reach the caller. The static isTest flag is shared state read only by the document-preview
 * request, which then serves a bundled mock file. Adding a favourite works differently: it runs on
 * its own thread and reports its outcome as a broadcast.
 */
package huawei.ilearning.apps.cases.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.huawei.it.ilearning.engine.util.ThreadUtils;
import com.huawei.it.ilearning.sales.biz.CourseUrl;
import com.huawei.it.ilearning.sales.biz.vo.BaseMsg;
import com.huawei.it.ilearning.sales.util.CourseUtil;
import com.huawei.it.ilearning.sales.util.LogUtil;
import com.huawei.it.ilearning.sales.util.PhoneMPHttpRequest;

import huawei.ilearning.apps.cases.entity.CaseClassify;
import huawei.ilearning.apps.cases.entity.CaseEntity;
import huawei.ilearning.service.app.BaseService;
import huawei.ilearning.service.app.listener.EntityCallbackHandlerExtra;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @项目名称: 服务层
 * @类名称: CaseService
 * @类描述: 处理案例service信息
 * @功能描述: 包括所有案例和查询案例详情接口
 */
public class CaseService extends BaseService {

    /**
     * When true, getEdocPriviewUrl answers from mock/edoc_preview_url.txt through execMock instead
     * of the network; no other method here reads it. Because it is static, setting it affects
     * every later preview request in the process.
     */
    public static boolean isTest = false;

    /**
     * 加载案例详情
     */
    public static void getCaseDetail(final Context context, final int requestCode,
                                     final EntityCallbackHandlerExtra responseHandler, final Object... params) {
        // The request runs on a ThreadUtils worker, so this method returns at once; the outcome is
        // left to execWithParams and the handler passed in.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    execWithParams(context, requestCode, CaseEntity.GET_DETAIL_SERVICE, responseHandler, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 查询所有案例
     */
    public static void getAllCases(final Context context, final int requestCode,
                                   final EntityCallbackHandlerExtra responseHandler,
                                   final Object... params) {
        // 服务层端参数查看
        for (int i = 0; i < params.length; i++) {
            // Parameters are logged on the caller's thread before the task is queued, so the log
            // shows what was passed even if the request later fails.
            LogUtil.d("params[" + i + "]=" + params[i]);
        }
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    execWithParams(context, requestCode, CaseEntity.GET_ALL_LIST, responseHandler, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 查询相关案例列表
     */
    public static void queryRelateCasesList(final Context context, final int requestCode,
                                            final EntityCallbackHandlerExtra responseHandler, final Object... params) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    execWithParams(context, requestCode, CaseEntity.QUERY_CASE_RELATE_LIST, responseHandler, params);
                } catch (Exception e) {
                    // Unlike the detail and list requests, failures here are logged through
                    // LogUtil as the exception text only, without a stack trace.
                    LogUtil.e(e.toString());
                }
            }
        });
    }


    /**
     * 请求获取文档预览地址
     */
    public static void getEdocPriviewUrl(final Context context, final int requestCode,
                                         final EntityCallbackHandlerExtra responseHandler, final Object... params) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Both branches use the same request code, service constant, handler and
                    // params, so callers see the same shape of result in test and live runs.
                    if (isTest) {
                        execMock("mock/edoc_preview_url.txt", context, requestCode, CaseEntity.CASE_PREVIEW_URL,
                                responseHandler, params);
                    } else {
                        execWithParams(context,requestCode, CaseEntity.CASE_PREVIEW_URL, responseHandler, params);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * 添加到收藏夹
     *
     * @param context
     * @param caseId
     */
    public static void addToMyFavourate(final Context context, final int caseId) {
        // Uses a fresh plain Thread rather than ThreadUtils and takes no handler; the broadcast
        // below is the only way the result is reported.
        new Thread(new Runnable() {

            @Override
            public void run() {
                HashMap<String, String> requestMap = new HashMap<String, String>();
                // caseId is sent as its decimal text, and tagetType carries the fixed value 16;
                // both go out as GET query values.
                requestMap.put("targetId", caseId + "");
                requestMap.put("tagetType", 16 + "");
                Log.d(CourseUtil.HTTP_TAG, "request Favourite:  " + requestMap);
                HashMap<String, Object> resultMap = PhoneMPHttpRequest.requestGet(context, CourseUrl.FAVOUTITE,
                        requestMap);
                // Only a code of "200" leads to a broadcast; any other code ends the thread
                // silently, so receivers hear nothing on failure.
                if ("200".equals(resultMap.get("code").toString())) {
                    String result = resultMap.get("result").toString();
                    try {
                        JSONObject json = new JSONObject(result);
                        BaseMsg bm = new BaseMsg(json);
                        CourseUtil.showLog(CourseUtil.HTTP_TAG, "response Favourite:  " + bm);
                        // Receivers registered for this action get the parsed BaseMsg under the
                        // extra "baseMsg".
                        Intent intent = new Intent("com.huawei.action.favourite");
                        intent.putExtra("baseMsg", bm);
                        context.sendBroadcast(intent);
                    } catch (JSONException e) {
                        // Malformed JSON is printed, and no broadcast is sent.
                        e.printStackTrace();
                    }
                }

            }
        }).start();
    }

    /**
     * 查询所有标签
     * @param context 上下文
     * @param responseHandler 回调方法
     * @param params 参数
     */
    public static void getAllLablesForCase(final Context context, final int requestCode,
                                           final EntityCallbackHandlerExtra responseHandler,final Object...params) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Unlike the other requests, this one takes its service constant from
                    // CaseClassify rather than CaseEntity.
                    execWithParams(context,requestCode,CaseClassify.GET_ALL_LABLE_FOR_CASE,responseHandler,params);
                } catch (Exception e){
                    LogUtil.e(e.toString());
                }
            }
        });
    }
}
