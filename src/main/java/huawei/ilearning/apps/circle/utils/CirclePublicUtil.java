/*
 * Stateless static helpers for circle screens: re-spanning links in a TextView, counting
 * substrings, locating the nth character, relative time text, @-mention extraction and
 * highlighting, liker-list lookup, and a dialog that leads to the circle list. covertat builds its
 * output through replaceat, and the Fragment overload of handlerNoCircle defers to the Activity
 * one.
 */
package huawei.ilearning.apps.circle.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.course.CustomDialog;
import com.huawei.it.ilearning.sales.pushmes.util.PushMesUtil;
import com.huawei.it.ilearning.sales.util.LanguageInfo;

import huawei.ilearning.apps.circle.CircleListActivity;
import huawei.ilearning.apps.circle.listener.NoLineClickSpanListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CirclePublicUtil {


    /**
     * 为了使自带的链接也能拥有点击事件特修改此方法
     * 
     * @param mContext
     * @param txtView
     */
    public static void setTextSpan(Context mContext, TextView txtView) {
        CharSequence text = txtView.getText();

        // Only Spannable text can carry URLSpans; plain text is left as it is.
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable)txtView.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            // The builder copies the text and its spans, and each custom span covers its URLSpan's
            // exact range.
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            for (URLSpan url : urls) {
                NoLineClickSpanListener myURLSpan = new NoLineClickSpanListener(mContext, url.getURL());
                style.setSpan(myURLSpan,
                        sp.getSpanStart(url),
                        sp.getSpanEnd(url),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            txtView.setText(style);
        }
    }



    /**
     * 用户名字串中包含 count 个 imgName
     * 
     * @param userName
     * @param imgName
     * @return
     */
    public static int countStr(String userName, String imgName) {
        // Counts non-overlapping matches by cutting the string after each hit; for "aaaa" and "aa"
        // it returns 2, not 3. Either argument empty or null gives 0.
        int count = 0;
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(imgName)) {
            while (userName.indexOf(imgName) != -1) {
                count++;
                int idx = userName.indexOf(imgName);
                userName = userName.substring(idx + imgName.length());
            }
        }
        return count;
    }



    /**
     * Returns the index of the t-th occurrence of c, counting from 1: lookindex("a,b,c", ',', 2)
     * gives 3. Fewer than t matches, t below 1, or an empty string give -1; a null string throws.
     */
    public static int lookindex(String str, char c, int t) {
        if (!str.isEmpty()) {
            char[] ch = str.toCharArray();
            int num = 0;
            for (int i = 0; i < ch.length; i++) {
                if (c == ch[i]) {
                    num++;
                    if (num == t) return i;
                }
            }
            return -1;
        }
        return -1;
    }



    public static String showTime(long datetime, long currentTime) {
        String timeShow = "";
        if (datetime <= 0) {
            return timeShow;
        }
        // Integer division truncates: 150 minutes becomes 2 hours below, and 30 hours falls in the
        // one-day branch.
        long min = (currentTime - datetime) / 1000 / 60;
        if (min < 60) {
            // Anything under a minute, including a time later than currentTime, is shown as 1
            // minute.
            if (min <= 0) {
                min = 1;
            }
            timeShow = min + LanguageInfo.l_show_time_min[LanguageInfo.CURRENT_LANGUAGE_INDEX];
        } else if ((min / 60) < 24) {
            timeShow = min / 60 + LanguageInfo.l_show_time_hour[LanguageInfo.CURRENT_LANGUAGE_INDEX];
        } else if ((min / 60) < 48) {
            timeShow = 1
                + LanguageInfo.l_show_time_day[LanguageInfo.CURRENT_LANGUAGE_INDEX];
        } else {
            // From 48 hours on, the absolute date is shown, formatted in the device's default time
            // zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            timeShow = sdf.format(datetime);
        }
        return timeShow;
    }



    /**
     * @param str
     * @return 抓取 "@张三 " 形式的片段（含@与末尾空格）
     */
    public static ArrayList<String> queryat(String str) {
        ArrayList<String> listat = new ArrayList<String>();
        // Null or empty input returns null, not an empty list, so callers must check for it.
        if (str == null || "".equals(str)) {
            listat = null;
        } else {
            // Non-greedy match up to the first space: "hi @Ann @Bob x" yields "@Ann " and "@Bob ",
            // while a mention at the very end with no trailing space is not found.
            String s = "@(.*?)[ ]";
            Pattern pat = Pattern.compile(s);
            Matcher matcher = pat.matcher(str);
            while (matcher.find()) {
                listat.add(matcher.group());
            }
        }
        return listat;
    }


    public static String covertat(String str, String http) {
        if (str == null || "".equals(str)) {
            return "";
        } else {
            String[] https = http.split(",");
            // This pattern also needs a space before the @, and each match consumes its trailing
            // space, so in " @Ann @Bob " only "@Ann" matches because the space before @Bob is
            // already used.
            String s = "[ ]@(.*?)[ ]";
            Pattern pat = Pattern.compile(s);
            Matcher matcher = pat.matcher(str);
            StringBuffer sb = new StringBuffer();
            int i = 0;
            while (matcher.find()) {
                // An empty replacement copies the text before the match and drops the match
                // itself; appending the markup directly keeps $ or \ in names from being read as
                // group references.
                matcher.appendReplacement(sb, "");
                // Falls back to the matched text itself once the comma-separated list runs out.
                if (https.length > i) {
                    sb.append(replaceat(https[i], matcher.group()));
                } else {
                    sb.append(replaceat(matcher.group(), matcher.group()));
                }
                i++;
            }
            matcher.appendTail(sb);
            return sb.toString();
        }
    }



    public static String replaceat(String hrefkey, String hrefvalue) {
        // Only hrefvalue is used: " @Ann " becomes " <font color='#0078B6'>@Ann</font> ", trimmed
        // and padded with one space on each side.
        String s = " " + ("<font color='#0078B6'>") + hrefvalue.trim() + ("</font>") + " ";
        return s;
    }



    /**
     * @param name
     * @param acclaim
     * @return 返回 1，说明赞过 0，说明没赞过
     */
    public static int isParaise(String name, String acclaim) {
        if (PushMesUtil.isN(name)) {
            return CirclePublicConst.ACCLAIM_NO;
        } else if (PushMesUtil.isN(acclaim)) {
            return CirclePublicConst.ACCLAIM_NO;
        } else {
            // Exact, case-sensitive match against each comma-separated entry: name "li" with
            // acclaim "wang,li" gives ACCLAIM, but with "lin" gives ACCLAIM_NO.
            String[] acclaims = acclaim.split(",");
            return Arrays.asList(acclaims).contains(name) ? CirclePublicConst.ACCLAIM : CirclePublicConst.ACCLAIM_NO;
        }
    }
    
    public static void handlerNoCircle(Fragment itaFragment) {
        // A fragment not attached to an activity returns null here, which fails the instanceof
        // check in the overload, so nothing is shown.
        Activity activity = itaFragment.getActivity();
        handlerNoCircle(activity);
    }
    
    public static void handlerNoCircle(final Activity activity) {
        if (activity instanceof FragmentActivity) {
            FragmentManager manage = ((FragmentActivity) activity).getSupportFragmentManager();
            String message = activity.getResources().getString(R.string.tip_detail_alert);

            SpannableStringBuilder style = new SpannableStringBuilder(message);
            // For language index 1 the message must contain the tip_detail_alert_index string
            // before its first comma; otherwise setSpan receives a bad range and throws.
            if (LanguageInfo.CURRENT_LANGUAGE_INDEX == 1) {
                //红色
                int fst = message.indexOf(activity.getResources().getString(R.string.tip_detail_alert_index));
                int scd = message.indexOf(",");
                style.setSpan(new ForegroundColorSpan(Color.RED),fst,scd,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            final CustomDialog noCircleDialog = new CustomDialog();
            noCircleDialog.setMessage(style)
                    .setNegativeText(activity.getResources().getString(R.string.txt_dialog_share_nav))
                    .setPositiveText(activity.getResources().getString(R.string.txt_dialog_share_pos))
                    .onNegativeListener(new CustomDialog.OnCustomListener() {
                        @Override
                        public void onClick() {
                            noCircleDialog.dismiss();
                        }
                    })
                    .onPositiveListener(new CustomDialog.OnCustomListener() {
                        @Override
                        public void onClick() {
                            // The positive button opens the circle list before closing the dialog;
                            // the negative button only closes it.
                            Intent intent = new Intent(activity, CircleListActivity.class);
                            activity.startActivity(intent);
                            noCircleDialog.dismiss();
                        }
                    });

            noCircleDialog.show(manage,"");

        }
    }

}
