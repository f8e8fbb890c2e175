/*
 * Constants shared by screens: handler message codes, a 20-second timeout in milliseconds, a
 * default page size of ten, status codes and string keys for result data.
 */
package com.huawei.it.ilearning.sales;

public interface IBaseActivity {

    // handler消息响应的消息类型
    public static final int MSG_GET_DATA_OK = 0x90001;
    /**
     * The message codes run in sequence from 0x90001 to 0x90007, so each message type is distinct;
     * the uppercase X in MSG_TIME_OUT does not change its value.
     */
    public static final int MSG_GET_DATA_FAILURE = 0x90002;
    public static final int MSG_GET_DATA_ERROR = 0x90003;
    public static final int MSG_NO_NET_WORK = 0x90004;
    public static final int MSG_TIME_OUT = 0X90005;
    public static final int MSG_SAVE_DATA_FAILURE = 0x90006;
    public static final int MSG_STOP_VOTE_EXCEPTION = 0x90007;
    // 超时时间20S
    public static final long TIMEOUT = 20 * 1000;
    // 分页策略设置默认每页显示的数量
    public static final int DEFAULT_PAGE_SIZE = 10;

    public static final int CODE_OK = 200;
    public static final int CODE_NO_NETWORK = 10009;

    public static final String FLAG = "flag";
    public static final String FLAG_MSG = "flagMsg";
    public static final String totalCount = "totalCount";
    public static final String ITEMS = "items";
    public static final int FLAG_OK = 1;

}
