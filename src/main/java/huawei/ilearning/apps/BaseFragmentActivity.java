/*
 * Base activity that wires a shared header bar (back button, title, right-side button) to
 * overridable click hooks and runs a fixed startup sequence whenever a layout is set.
 * setContentView injects views, then calls initData and loadData(1), both empty here for
 * subclasses to fill. Most header helpers look up their view by id and skip it when the layout
 * lacks it. queryListDateForCache chooses between a server request and a local cached table,
 * delivering cached rows through the same callback wrapped as ResultEntity JSON so the caller
 * handles both paths alike.
 */
package huawei.ilearning.apps;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.it.ilearning.engine.db.sqlite.Selector;
import com.huawei.it.ilearning.engine.util.BeanUtils;
import com.huawei.it.ilearning.engine.util.IOUtils;
import com.huawei.it.ilearning.engine.util.JSONUtils;
import com.huawei.it.ilearning.engine.view.IOCUtils;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.BaseActivity;
import com.huawei.it.ilearning.sales.util.SharedPreferencesUtil;

import huawei.ilearning.net.http.listener.StringCallbackListener;
import huawei.ilearning.service.app.BaseService;
import huawei.ilearning.service.app.entity.ResultEntity;

import java.util.ArrayList;
import java.util.List;

public class BaseFragmentActivity extends BaseActivity
{
    public static final boolean DEVELOPER_MODE = true;
    /**
     * Picks the freshness window in queryListDateForCache: 30 minutes while true, 30 seconds once
     * false; nothing in this class changes it, so subclasses decide when the first query is over.
     */
    protected boolean isFirstQuery = true;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /**
     * Overrides the platform method so every layout change also triggers setup: injection runs
     * only after super.setContentView has built the layout, then initData runs before loadData(1),
     * so loading can rely on whatever initData prepared; calling this again repeats the whole
     * sequence.
     */
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        IOCUtils.inject(this);
        initData();
        loadData(1);
    }

    /**
     * Empty hook run by setContentView after injection; override to prepare state before the first
     * load.
     */
    public void initData()
    {
    };

    /**
     * Empty hook that setContentView calls with page 1, so page numbering in this activity starts
     * at 1.
     */
    public void loadData(int page)
    {
    };

    /** 设置左侧按钮 */
    public void openHeaderLeftBtn()
    {
        // Uses the default back drawable.
        openHeaderLeftBtn(R.drawable.bt_back);
    }

    /** 设置左侧按钮 */
    public Button openHeaderLeftBtn(int imgResId)
    {
        // Returns null when the layout has no header_left_btn; otherwise the button is shown with
        // imgResId as its background, and both it and the wider ll_back container forward taps to
        // onLeftBtnClick, so the touch area covers the whole container.
        Button ib = (Button) findViewById(R.id.header_left_btn);
        if (ib == null)
        {
            ib = null;
        }
        else
        {
            ib.setVisibility(View.VISIBLE);
            ib.setBackgroundResource(imgResId);
            LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
            ll_back.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onLeftBtnClick();
                }
                
            });
            ib.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onLeftBtnClick();
                }
                
            });
        }
        return ib;
    }

    /**
     * Default left action behaves like the system back key; override to intercept it.
     */
    protected void onLeftBtnClick()
    {
        onBackPressed();
    }

    protected void onRightBtnClick()
    {
    };

    @Deprecated
    public void openHeaderRightBtn(String text, int imgResId)
    {
        // Shows either the image button (imgResId nonzero) or the text button (imgResId zero),
        // never both; the text is set only in the text-button branch.
        if (imgResId != 0)
        {
            ImageButton imgbtn = (ImageButton) findViewById(R.id.header_right_imgbtn);
            if (imgbtn != null)
            {
                imgbtn.setVisibility(View.VISIBLE);
                imgbtn.setImageResource(imgResId);
                imgbtn.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        onRightBtnClick();
                    }
                });
            }
        }
        else
        {
            Button btn = (Button) findViewById(R.id.header_right_btn);
            if (btn != null)
            {
                btn.setVisibility(View.VISIBLE);
                if ((text == null || "".equals(text)) && imgResId != 0)
                {
                    btn.setBackgroundResource(imgResId);
                }
                else
                {
                    btn.setText(text);
                }

                btn.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        onRightBtnClick();
                    }
                });
            }
        }
    }

    /** 设置顶部标题栏中的右侧按钮 */
    public void openHeaderRightBtn(String text, int strBgResId, int imgResId)
    {
        // The whole right frame forwards taps to onRightBtnClick before either child is chosen, so
        // taps anywhere in the frame reach the hook.
        findViewById(R.id.frm_head_right).setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                onRightBtnClick();
            }
        });
        // A nonzero image resource selects the ImageButton; otherwise the text Button is used,
        // with strBgResId applied as its background only when nonzero.
        if (imgResId != 0)
        {
            ImageButton imgbtn = (ImageButton) findViewById(R.id.header_right_imgbtn);
            if (imgbtn != null)
            {
                imgbtn.setVisibility(View.VISIBLE);
                imgbtn.setImageResource(imgResId);

                imgbtn.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        onRightBtnClick();
                    }
                });
            }
        }
        else
        {
            Button btn = (Button) findViewById(R.id.header_right_btn);
            if (btn != null)
            {
                btn.setVisibility(View.VISIBLE);
                if (text != null || !"".equals(text))
                {
                    btn.setText(text);
                    if (strBgResId != 0)
                    {
                        btn.setBackgroundResource(strBgResId);
                    }
                }

                btn.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        onRightBtnClick();
                    }
                });
            }
        }
    }

    public void openHeaderRightBtn(int strId, int strBgResId)
    {
        // Image id 0 forces the text-button branch; the string id is resolved through
        // getStringRes, so an unknown id yields an empty label.
        openHeaderRightBtn(strId, strBgResId, 0);
    }

    public void openHeaderRightBtn(int imgResId)
    {
        // Null text with a nonzero imgResId takes the image-button branch.
        openHeaderRightBtn(null, 0, imgResId);
    }

    public void openHeaderRightBtn(int strId, int strBgResId, int imgResId)
    {
        openHeaderRightBtn(getStringRes(strId), strBgResId, imgResId);
    }

    public void setTitle(String text)
    {
        TextView tv = (TextView) findViewById(R.id.header_title);
        if (tv != null)
        {
            tv.setVisibility(View.VISIBLE);
            tv.setText(text);
        }
    }

    public void setTitle(int id)
    {
        setTitle(getStringRes(id));
    }

    /**
     * Returns the string for id, or an empty string when the lookup throws (for example for an id
     * not present in the resources), so callers get an empty value rather than an exception.
     */
    public String getStringRes(int id)
    {
        String result = "";
        try
        {
            result = this.getResources().getString(id);
        }
        catch (Exception e)
        {
        }

        return result;
    }

    /**
     * Serves list data from the server or from the local table mapped to t's class; t is only a
     * template that selects the table and is passed to BeanUtils to build each row. The cursor is
     * closed in finally on every path, after cached rows have been copied into the list.
     */
    protected <T> void queryListDateForCache(StringCallbackListener callbackListener, String shortUrl, T t, Object... params)
            throws Exception
    {
        Cursor c = null;
        List<T> list;
        String spName = this.getClass().getSimpleName();
        try
        {
            boolean isNeedGetDateFromServer = false;
            // 1、查询数据库是否有缓存数据
            c = BaseService.findAllForCursor(this, Selector.from(t.getClass()));
            // A missing or empty table forces a server request regardless of the stored timestamp.
            if (c == null || c.getCount() <= 0)
            {
                isNeedGetDateFromServer = true;
            }
            else
            {
                // 2、查看系统时间是否超过规定
                long lastTime = SharedPreferencesUtil.getLong(this, spName);
                long currentTime = System.currentTimeMillis();
                // Example: with the last fetch 20 minutes ago, 1,200,000 ms is under the 1,800,000
                // ms (30 min) first-query limit, so the cache is used; on a later query the 30,000
                // ms (30 s) limit would send the request to the server.
                if (isFirstQuery)
                {
                    if (currentTime - lastTime > 1800000L)
                    {
                        isNeedGetDateFromServer = true;
                    }
                }
                else
                {
                    if (currentTime - lastTime > 30000L)
                    {
                        isNeedGetDateFromServer = true;
                    }
                }
            }

            if (isNeedGetDateFromServer)
            {
                // 3、查询服务器数据
                BaseService.execWithParams(this, shortUrl, callbackListener, params);
            }
            else
            {
                list = new ArrayList<T>();
                // Reads at most the first 10 cached rows; moveToNext is tested first, so the loop
                // also stops at the end of a shorter table.
                for (int i = 0; c.moveToNext() && i < 10; i++)
                {
                    T entity = BeanUtils.cursonToBean(c, t);
                    list.add(entity);
                }

                // The wrapper discards the msg it receives and forwards a synthesized success
                // ResultEntity (flag 1, page 1) carrying the cached rows as JSON, so the caller's
                // callbackListener parses cached and server results the same way.
                BaseService.execTestWithParams(null, this, shortUrl, new StringCallbackListener(callbackListener)
                {
                    @Override
                    public void onComplete(int requestCode, int errorCode, String msg)
                    {
                        ResultEntity re = new ResultEntity();
                        re.flag = 1;
                        re.flagMsg = "success";
                        re.currentPage = 1;
                        re.items = JSONUtils.toJSON(list);

                        super.onComplete(requestCode, errorCode, JSONUtils.toJSON(re));
                    }
                }, params);
            }
        }
        finally
        {
            IOUtils.closeQuietly(c);
        }
    }
}
