/*
 * Holds shared integer codes and intent-extra keys for the cases module. The office type codes 0
 * to 3 are what CasesPublicUtils.queryOfficeType returns and what CasesFilePopWindow switches on
 * to pick an icon. LOGINSUCCEED and LOGINFAIL use the same 1/0 encoding as
 * CasesSession.loginVpnState.
 */
package huawei.ilearning.apps.cases.utils;

/**
 * @说明：常量类
 */
public class CasesPublicConst {
	/**
	 * EXCEL标识常量
	 */
	public static final int EXCEL = 0;
	/**
	 * WORD标识常量
	 */
	public static final int WORD = 1;
	/**
	 * PPT标识常量
	 */
	public static final int PPT = 2;
	/**
	 * PDF标识常量
	 */
	public static final int PDF = 3;
	
	/**
	 * 登录VPN成功
	 */
	public static final int LOGINSUCCEED = 1;
	/**
	 * 登录VPN失败
	 */
	public static final int LOGINFAIL = 0;
	
	/**
	 * Keys for values passed between screens as Intent extras; the sending and receiving sides
	 * must use the same string.
	 */
	public static final String INTENT_CASESENTITY = "intent.casesentity";
	public static final String INTENT_CASESENTITY_ID = "intent.casesentity_id";
	public static final String INTENT_INDEX = "intent.index";
	public static final String INTENT_CASES_SEARCH_KEY = "intent.cases_search_key";
	public static final String INTENT_CASES_SEARCH_TYPE = "intent.cases_search_type";

    /**
     * List mode codes that tell subscribed, all and search-result lists apart.
     */
    public static final int LIST_TYPE_SUBSCRIBE = 0;
    public static final int LIST_TYPE_ALL = 1;
    public static final int LIST_TYPE_SEARCHRESULT = 2;

    public static final int HAVE_SUBSCRIBE_YES = 1;
    public static final int HAVE_SUBSCRIBE_NO = 0;
    public static final String KEY_SUBSCRIBE_TIP = "subscribeTip";

    public static final String INTENT_CASES_REFRESH = "intent.cases.refresh";

}
