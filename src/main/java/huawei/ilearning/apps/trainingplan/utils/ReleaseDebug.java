package huawei.ilearning.apps.trainingplan.utils;

import com.huawei.it.ilearning.android.Enviroment;
import com.huawei.it.ilearning.sales.util.SharedPreferencesUtil;

import huawei.ilearning.App;

/**
 * Description: 标记项目为开发版还是发布版<br>
 */
public class ReleaseDebug {

    /**
     * 用来标记是否为开发环境（服务器地址不是正式地址时为true）
     */
    public static final boolean isDebug = !Enviroment.SERVER_URL.equals("http://app.vendor.example");
    /**
     * 用来标记是否为mock环境
     */
    public static final boolean ismock = false;

    /*
    用来标示手机语言是否为英语,以方便获取labelName相关信息。
     */
    public static final boolean IS_PHONE_LANGUAGE_ENGLISH = SharedPreferencesUtil
            .getBoolean(App.getContext(),
                    "key_http_language_is_en");

}
