/*
 * Holds shared constants for the app: preference keys for the chosen city, province, city ID and
 * language, per-language topic IDs for the sales exam, new-employee, new-product and
 * recommended-editors topics, the sales app ID, a view type and a review-group flag.
 */
package huawei.ilearning.apps.iapp.utils;

public class IAppPublicConst {

    //------------------------------------------其他----------------------------------------//
    /**
     * 全局配置
     */
    public static final String SP_KEY_CITY = "current_city";
    public static final String SP_KEY_PROVINCE = "current_province";
    public static final String SP_KEY_CITY_ID = "current_cityid";

    /**
     * 请求头的语言
     */
    public static final String KEY_HTTP_LANGUAGE_IS_EN = "key_http_language_is_en";

    /**
     * 选择的语言的值
     */
    public static final String KEY_LANGUAGE_INDEX = "key_language_index";

    /**
     * Each topic comes in CN, EN and ES variants; the exam IDs are long values, while the other
     * topic groups and the app ID are strings, so comparisons must use the matching type.
     */
    public static final long SALES_EXAM_TOPIC_ID_CN = 4924L;
    public static final long SALES_EXAM_TOPIC_ID_EN = 4925L;
    public static final long SALES_EXAM_TOPIC_ID_ES = 5284L;

    public static final String SALES_NEW_EMPLOYEE_TOPIC_ID_CN = "5144";
    public static final String SALES_NEW_EMPLOYEE_TOPIC_ID_EN = "4445";
    public static final String SALES_NEW_EMPLOYEE_TOPIC_ID_ES = "5185";

    public static final String SALES_NEW_PRODUCT_TOPIC_ID_CN = "4424";
    public static final String SALES_NEW_PRODUCT_TOPIC_ID_EN = "4405";
    public static final String SALES_NEW_PRODUCT_TOPIC_ID_ES = "5184";

    public static final String SALES_RECOMMENDED_EDITORS_TOPIC_ID_CN = "4765";
    public static final String SALES_RECOMMENDED_EDITORS_TOPIC_ID_EN = "4446";
    public static final String SALES_RECOMMENDED_EDITORS_TOPIC_ID_ES = "5224";

    public static final String SALES_APP_ID = "245";

    //------------------------------------------帖子查看类型----------------------------------------//
    /**
     * 进入的学习中心
     */
    public static final int IAPP_TYPE_LEARNINGCENTER = 1;

    //------------------------------------------是否审核----------------------------------------//
    private final static int HAS_GROUP_NO = 0;
    private final static int HAS_GROUP_YES = 1;
    /**
     * HAS_GROUP holds the same value as the private HAS_GROUP_YES and is the only one of the three
     * flags visible outside this class.
     */
    public final static int HAS_GROUP = 1;
}
