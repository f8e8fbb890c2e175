/*
 * A full-screen PopupWindow that shows the reader's menu from the book_main_menu layout. The
 * constructor inflates the layout, looks up each control, sizes the popup to the display and sets
 * up the popup's background, focus, MENU-key handling and dismiss forwarding. Clicks on the
 * controls reach the host only after setOnPopupListener has attached the handlers, which forward
 * each tap to the matching PopupListener method. The exception is the transparent area, which
 * closes the menu. showPopupWindow waits briefly, then resizes the popup to its anchor below the
 * status bar, picks the day or night icon and shows it. setState switches the font-size buttons
 * between their normal and disabled icons.
 */
package org.geometerplus.android.fbreader.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.huawei.it.ilearning.sales.R;

import huawei.ilearning.utils.PublicUtil;

public class BookMenuPopWindow extends PopupWindow
{
    private Context context;
    /**
     * Null until setOnPopupListener is called. The dismiss callback checks for null, and the click
     * handlers are attached only by that setter.
     */
    private PopupListener popupListener;
    private LayoutInflater inflater;
    private View view;
    /**
     * 屏幕高度
     */
    int screenHeight = 720;
    
    /**
     * 屏幕宽度
     */
    int screenWidth = 360;
    
    /**
     * 目录
     */
    private RelativeLayout rly_toc;
    
    /**
     * 书签
     */
    private RelativeLayout rly_bookmark;
    
    /**
     * 笔记
     */
    private RelativeLayout rly_booknote;
    
    /**
     * 透明区域
     */
    private RelativeLayout rly_transport;
    
    /**
     * 返回
     */
    private LinearLayout lly_back;
    
    /**
     * 分享
     */
    private LinearLayout lly_share;
    
    /**
     * 夜间模式
     */
    private View view_day_night;
    
    /**
     * 字体放大
     */
    private View view_increase;
    
    /**
     * 字体缩小
     */
    private View view_decrease;
    
    @SuppressLint("InflateParams")
    public BookMenuPopWindow(Context context)
    {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Inflated with a null parent because the popup has no parent view, so layout params on
        // the XML root are not applied.
        view = inflater.inflate(R.layout.book_main_menu, null);
        
        rly_toc = (RelativeLayout)view.findViewById(R.id.rly_toc);
        rly_bookmark = (RelativeLayout)view.findViewById(R.id.rly_bookmark);
        rly_booknote = (RelativeLayout)view.findViewById(R.id.rly_booknote);
        rly_transport = (RelativeLayout)view.findViewById(R.id.rly_transport);
        lly_back = (LinearLayout)view.findViewById(R.id.lly_back);
        lly_share = (LinearLayout)view.findViewById(R.id.lly_share);
        view_day_night = view.findViewById(R.id.view_day_night);
        view_increase = view.findViewById(R.id.view_increase);
        view_decrease = view.findViewById(R.id.view_decrease);

        // Starts from the full display size in pixels; showPopupWindow later narrows the popup to
        // its anchor view.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
        setPopupWindow();
    }
    
    private void setPopupWindow()
    {
        this.setContentView(this.view);
        // PopupWindow needs a background drawable to handle outside touches on platform versions
        // where that is required, so this drawable is set together with setOutsideTouchable.
        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.transport));
        this.setBackgroundDrawable(dw);
        this.setWidth(screenWidth);
        this.setHeight(screenHeight);
        this.setOutsideTouchable(true);
        // Focus lets the content view receive key events, which the MENU key listener set in
        // initListener depends on.
        this.setFocusable(true);
        // Without focus in touch mode, the content view would not get key events after the user
        // has touched the screen, and the MENU key listener would not fire.
        this.view.setFocusableInTouchMode(true);
        this.initListener();
        
        // Forwards every dismissal to the host when a listener is set: dismissPop, the MENU key,
        // an outside touch, or a reshow through showPopupWindow.
        setOnDismissListener(new OnDismissListener()
        {
            
            @Override
            public void onDismiss()
            {
                if (popupListener != null)
                {
                    popupListener.onDismiss();
                }
            }
        });
    }
    
    /**
     * Each handler reads the popupListener field at click time, so a later call to
     * setOnPopupListener redirects all clicks to the new listener.
     */
    private void addPopupListener()
    {
        rly_toc.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                popupListener.onClickToc(v);
            }
        });
        rly_bookmark.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                popupListener.onClickBookMark(v);
            }
        });
        rly_booknote.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                popupListener.onClickBookNote(v);
            }
        });
        rly_transport.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                dismissPop();
            }
        });
        view_day_night.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                popupListener.onClickChangeMode(v);
            }
        });
        view_increase.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                popupListener.onClickIncrease(v);
            }
        });
        view_decrease.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                popupListener.onClickDecrease(v);
            }
        });
        lly_back.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                popupListener.onClickBack(v);
            }
        });
        lly_share.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                popupListener.onClickShare(v);
            }
        });
    }
    
    /**
     * Can be called while the menu is showing: the old popup is closed first, which fires
     * onDismiss before the delayed show.
     */
    public void showPopupWindow(final View v, final String options)
    {
        if (isShowing())
        {
            dismiss();
        }
        
        // The work runs 100 ms later on the anchor's message queue, which gives the anchor time to
        // be laid out and report a nonzero size.
        v.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                int statusBarHeight = PublicUtil.getStatusBarHeight(v.getContext());
                // The popup follows the anchor's size once the anchor has been measured; a width
                // or height of zero leaves the size set in the constructor.
                if (v.getWidth() != 0 && getWidth() != (v.getWidth() - statusBarHeight))
                {
                    setWidth(v.getWidth());
                }
                // The height becomes the anchor height minus the status bar; for example, an
                // anchor 1920 high with a 63-pixel status bar gives 1857.
                if (v.getHeight() != 0 && getHeight() != (v.getHeight() - statusBarHeight))
                {
                    setHeight(v.getHeight() - statusBarHeight);
                }
                // Only the exact string "defaultLight" selects the night icon; any other value,
                // null included, selects the day icon.
                if ("defaultLight".equals(options))
                {
                    view_day_night.setBackgroundResource(R.drawable.ico_night);
                }
                else
                {
                    view_day_night.setBackgroundResource(R.drawable.ico_day);
                }
                // With NO_GRAVITY the offsets are measured from the top-left, so the popup starts
                // at the left edge just below the status bar, at y = 63 in the example above.
                showAtLocation(v, Gravity.NO_GRAVITY, 0,
                    statusBarHeight);
            }
        }, 100);
        
    }
    
    /**
     * Does nothing when the popup is hidden; otherwise dismiss also triggers the
     * OnDismissListener.
     */
    public void dismissPop()
    {
        if (isShowing())
        {
            dismiss();
        }
    }
    
    /**
     * Must be called before the menu items can respond. Each call replaces the click handlers on
     * all nine clickable items.
     */
    public void setOnPopupListener(
            PopupListener popupListener)
    {
        this.popupListener = popupListener;
        addPopupListener();
    }
    
    /**
     * MENU closes the popup and consumes the event on both key down and key up. Other keys, BACK
     * included, return false so default handling continues.
     */
    private void initListener()
    {
        view.setOnKeyListener(new View.OnKeyListener()
        {
            
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                boolean flag = false;
                if (keyCode == KeyEvent.KEYCODE_MENU)
                {
                    dismiss();
                    flag = true;
                }
                
                return flag;
            }
        });
    }
    
    /**
     * Host callbacks: each click method receives the tapped view, and onDismiss runs on every
     * dismissal.
     */
    public interface PopupListener
    {
        public void onDismiss();
        
        /**
         * 点击目录
         * 
         * @param v
         */
        public void onClickToc(View v);
        
        /**
         * 点击书签
         * 
         * @param v
         */
        public void onClickBookMark(View v);
        
        /**
         * 点击笔记
         * 
         * @param v
         */
        public void onClickBookNote(View v);
        
        /**
         * 点击切换模式
         * 
         * @param v
         */
        public void onClickChangeMode(View v);
        
        /**
         * 点击放大
         * 
         * @param v
         */
        public void onClickIncrease(View v);
        
        /**
         * 点击缩小
         * 
         * @param v
         */
        public void onClickDecrease(View v);
        
        /**
         * 点击返回
         * 
         * @param v
         */
        public void onClickBack(View v);
        
        /**
         * 点击分享
         * 
         * @param v
         */
        public void onClickShare(View v);
    }
    
    /**
     * 设置放大缩小状态
     * 
     * @param textSize
     * @param sizeMaxNew
     * @param sizeMinNew
     */
    public void setState(int textSize, int sizeMaxNew, int sizeMinNew)
    {
        // The maximum check runs first, so it wins if the bounds overlap. For example, with max 40
        // and min 10, a size of 40 disables increase, 10 disables decrease, and 20 enables both.
        if (textSize >= sizeMaxNew)
        {
            view_decrease.setBackgroundResource(R.drawable.ico_decrease);
            view_increase.setBackgroundResource(R.drawable.ico_increase_dis);
        }
        else if (textSize <= sizeMinNew)
        {
            view_increase.setBackgroundResource(R.drawable.ico_increase);
            view_decrease.setBackgroundResource(R.drawable.ico_decrease_dis);
        }
        else
        {
            view_decrease.setBackgroundResource(R.drawable.ico_decrease);
            view_increase.setBackgroundResource(R.drawable.ico_increase);
        }
    }
    
}
