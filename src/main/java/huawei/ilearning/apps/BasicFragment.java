/*
 * Base fragment for paged lists that caches the first page in a local table and decides per query
 * whether to serve it or ask the server. queryListDateForCache runs on a worker thread: later
 * pages always go to the server, while the first page comes from the table unless it is empty or
 * its timestamp is older than the limit. insertFirstPageDatasToDB writes server results back and
 * stores the fetch time and total page count under the getSPName key; cached results are replayed
 * through the same callback as a ResultEntity marked isFromDB. mFirstQueryFlag selects the longer
 * freshness limit until the first query ends, and refreshAndCleanData zeroes the timestamp to
 * force a reload.
 */
package huawei.ilearning.apps;

import android.content.Context;
import android.database.DatabaseUtils;
import android.os.Bundle;

import com.huawei.it.ilearning.engine.util.JSONUtils;
import com.huawei.it.ilearning.engine.util.LogUtils;
import com.huawei.it.ilearning.engine.util.ThreadUtils;
import com.huawei.it.ilearning.sales.activity.BaseFragment;
import com.huawei.it.ilearning.sales.biz.vo.Session;
import com.huawei.it.ilearning.sales.customwidget.PullToRefreshView;
import com.huawei.it.ilearning.sales.util.DBUtil;
import com.huawei.it.ilearning.sales.util.LogUtil;
import com.huawei.it.ilearning.sales.util.SharedPreferencesUtil;

import huawei.ilearning.net.http.listener.StringCallbackListener;
import huawei.ilearning.service.app.BaseService;
import huawei.ilearning.service.app.entity.BaseRequestEntity;
import huawei.ilearning.service.app.entity.ResultEntity;
import huawei.ilearning.service.app.entity.ResultType;

import java.util.List;

public abstract class BasicFragment extends BaseFragment
{
    public static final int PAGE_SIZE = 20;

    /** 是否是选中 */
    protected boolean isSelectedWhenInit;

    /** 标记是否是第一次查询 */
    protected boolean mFirstQueryFlag = true;

    /** 当前登录用户的账号 */
    protected String currentUserAccount;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Read once at creation from the session.
        currentUserAccount = Session.getSession().getUserInfo().getW3HuaweiAccount();
    }

    public abstract void initData();

    public abstract void loadData(int page);

    /**
     * Loads page 0 only while mFirstQueryFlag is set; later calls do nothing. The worker in
     * queryListDateForCache also clears the flag when it finishes, so either path ends the
     * first-query phase.
     */
    public void loadDataForOut()
    {
        if (mFirstQueryFlag)
        {
            // 首次查询时主动加载数据
            loadData(0);
            mFirstQueryFlag = false;
        }
    }

    public void setSelectedWhenInit(boolean isSelectedWhenInit)
    {
        this.isSelectedWhenInit = isSelectedWhenInit;
    }

    protected <T> void queryListDateForCache(StringCallbackListener callbackListener, int requestCode, String shortUrl,
            Class<? extends BaseRequestEntity> clz, boolean isFirstPage, Object... params)
    {
        // No column filter, so the whole cached table is considered.
        queryListDateForCache(null, null, callbackListener, requestCode, shortUrl, clz, isFirstPage, params);
    }

    /**
     * 优化设计查询列表数据，根据不同查询条件缓存 <br />
     */
    protected <T> void queryListDateForCache(final String[] columns, final String[] columnValues,
            final StringCallbackListener callbackListener, final int requestCode, final String shortUrl,
            final Class<? extends BaseRequestEntity> clz, final boolean isFirstPage, final Object... params)
    {
        // All work, including the database read and the freshness check, happens off the calling
        // thread.
        ThreadUtils.execute(new Runnable()
        {
            @SuppressWarnings("unchecked")
            public void run()
            {
                final Context context = getActivity();
                // If the fragment has no activity, nothing runs and this method never calls the
                // callback.
                if (context != null)
                {
                    final String spName = getSPName();
                    long lastTime = SharedPreferencesUtil.getLong(context, spName);
                    long currentTime = System.currentTimeMillis();
                    List<T> listT = null;
                    DBUtil dbUtil = null;
                    try
                    {
                        // Pages after the first bypass the cache entirely; the return still passes
                        // through finally, which clears mFirstQueryFlag, while dbUtil is still
                        // null so nothing is closed.
                        if (!isFirstPage)
                        {
                            BaseService.execWithParams(context, requestCode, shortUrl, callbackListener, params);
                            return;
                        }

                        dbUtil = new DBUtil(getActivity(), clz);
                        dbUtil.open();
                        boolean getDataFromServer = false;

                        // With columns, only cached rows matching them count; columnValues is
                        // paired with columns by index.
                        if (columns != null && columns.length > 0)
                        {
                            listT = (List<T>) dbUtil.queryByColumns(columns, columnValues);
                        }
                        else
                        {
                            listT = (List<T>) dbUtil.queryAll();
                        }

                        if (listT == null || listT.size() <= 0)
                        {
                            getDataFromServer = true;
                        }
                        else
                        {
                            if (mFirstQueryFlag)
                            {
                                // Example: with the default limit of 1,800,000 ms, a timestamp
                                // reset to 0 by refreshAndCleanData gives a difference far above
                                // it, so the server is queried even though rows exist.
                                if (currentTime - lastTime > setRequestTimeLimit())
                                {
                                    getDataFromServer = true;
                                }
                            }
                            else
                            {
                                // After the first query the window is a fixed 30,000 ms (30 s),
                                // not setRequestTimeLimit.
                                if (currentTime - lastTime > 30000L)
                                {
                                    getDataFromServer = true;
                                }
                            }
                        }

                        if (getDataFromServer)
                        {
                            getDataFromServer(context, requestCode, shortUrl, callbackListener, params);
                        }
                        else
                        {
                            getDataFromDB(context, listT, callbackListener, shortUrl, requestCode, params);
                        }
                    }
                    catch (Exception e)
                    {
                        // Failures are only logged; this path does not call the callback.
                        e.printStackTrace();
                        LogUtils.e(e.getMessage());
                    }
                    finally
                    {
                        // Cleared on every outcome, including the early return and exceptions, so
                        // the next query uses the 30-second window.
                        mFirstQueryFlag = false;
                        if (dbUtil != null)
                        {
                            dbUtil.close();
                        }
                    }
                }
            }
        });
    }

    /**
     * 设置查询的时间限制，单位是毫秒
     */
    protected long setRequestTimeLimit()
    {
        // Default 1,800,000 ms = 30 minutes; applies only while mFirstQueryFlag is true.
        return 1800000L;
    }

    /**
     * 把查询的DB结果封装为正常请求后的格式，并返回Callback <br />
     */
    private <T> void getDataFromDB(final Context context, final List<T> list, final StringCallbackListener callbackListener, String shortUrl,
            final int requestCode, Object... params) throws Exception
    {
        // The wrapper ignores the resultCode and msg it receives and reports the caller's
        // requestCode with a success code and the cached rows as JSON. isFromDB = true lets
        // insertFirstPageDatasToDB recognize replayed data and skip re-caching it; totalPage is
        // restored from the value saved with the last server fetch.
        BaseService.execTestWithParams(null, context, shortUrl, new StringCallbackListener(callbackListener)
        {
            @Override
            public void onComplete(int resultCode, int errorCode, String msg)
            {
                ResultEntity re = new ResultEntity();
                re.flag = 1;
                re.flagMsg = "success";
                re.currentPage = 1;
                re.isFromDB = true;
                re.items = JSONUtils.toJSON(list);
                re.totalPage = SharedPreferencesUtil.getInt(context, getSPName() + "_totalPage");
                String rejson = JSONUtils.toJSON(re);

                super.onComplete(requestCode, ResultType.SERVER_RESPONSE_SUCCESS.code, rejson);
            }
        }, params);
    }

    /**
     * 查询服务器得到数据 <br />
     */
    private void getDataFromServer(Context context, int requestCode, String shortUrl,
            final StringCallbackListener callbackListener, Object... params) throws Exception
    {
        BaseService.execWithParams(context, requestCode, shortUrl, callbackListener, params);
    }

    /**
     * 缓存数据（ResultEntity注意也需要和具体的数据缓存） <br />
     */
    public <T> void insertFirstPageDatasToDB(List<T> data, Class<? extends BaseRequestEntity> clz, ResultEntity re, boolean firstPage)
    {
        // No column filter, so the whole table is cleared before inserting.
        insertFirstPageDatasToDB(null, null, data, clz, re, firstPage);
    }

    /**
     * 缓存数据（ResultEntity注意也需要和具体的数据缓存） <br />
     */
    public <T> void insertFirstPageDatasToDB(final String[] columns, final String[] columnValues, final List<T> data,
            final Class<? extends BaseRequestEntity> clz, final ResultEntity re, final boolean firstPage)
    {
        ThreadUtils.execute(new Runnable()
        {
            public void run()
            {
                // Only fresh first-page server data is cached: null or empty lists, replayed
                // database results and later pages are ignored, leaving the table and stored
                // values unchanged.
                if (re != null && data != null && data.size() != 0 && !re.isFromDB && firstPage)
                {
                    DBUtil dbUtil = null;
                    try
                    {
                        dbUtil = new DBUtil(mContext, clz);
                        dbUtil.setFieldAccessible();
                        dbUtil.open(true);
                        if (columns != null && columns.length > 0)
                        {
                            // With columns, only rows matching every column/value pair are
                            // replaced. The values are escaped as SQL literals.
                            String where = "";
                            // Example: columns {"type","lang"} with values {"1","en"} build
                            // type='1' and lang='en'; columnValues needs at least as many entries
                            // as columns.
                            for (int i = 0; i < columns.length; i++)
                            {
                                where += (i == 0 ? "" : " and ") + columns[i] + "=" + toSqlLiteral(columnValues[i]);
                            }
                            dbUtil.delete(where);
                        }
                        else
                        {
                            // Without columns the whole table is replaced.
                            dbUtil.deleteAll();
                        }
                        for (T t : data)
                        {
                            dbUtil.insert(t);
                        }
                    }
                    catch (Exception e)
                    {
                        LogUtil.e(e.toString());
                    }
                    finally
                    {
                        if (dbUtil != null)
                        {
                            dbUtil.close();
                        }
                    }

                    // Saved after the table write, under getSPName and getSPName + "_totalPage",
                    // which queryListDateForCache and getDataFromDB read back.
                    SharedPreferencesUtil.putLong(mContext, getSPName(), System.currentTimeMillis());
                    SharedPreferencesUtil.putInt(mContext, getSPName() + "_totalPage", re.totalPage);
                }
            }
        });
    }

    private static String toSqlLiteral(String value)
    {
        // Null becomes the bare SQL keyword null; other values are quoted by sqlEscapeString, so
        // it's becomes 'it''s'.
        return value == null ? "null" : DatabaseUtils.sqlEscapeString(value);
    }

    /**
     * 作为缓存数据库的flag，子类可以复写
     */
    protected String getSPName()
    {
        // The default key is the simple class name, so all instances of one subclass share one
        // timestamp and one total-page entry.
        return getClass().getSimpleName();
    }

    /**
     * 刷新处理
     */
    public void refreshAndCleanData(PullToRefreshView refreshView)
    {
        // A zero timestamp makes the next first-page query exceed either time limit, so a refresh
        // that goes through queryListDateForCache reaches the server whenever cached rows exist.
        SharedPreferencesUtil.putLong(mContext, getSPName(), 0);
        refreshView.executeRefresh();
    }
}
