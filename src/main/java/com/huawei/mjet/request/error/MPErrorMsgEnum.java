package com.huawei.mjet.request.error;

import android.content.Context;

import com.huawei.mjet.utility.Commons;

import java.util.Locale;

/**
 * The codes MJET gives a request or download that got no usable answer; the same names and codes
 * as the app's ErrorType.
 */
public enum MPErrorMsgEnum {
    /**
     * Every code is 10001 or above, well clear of HTTP statuses, so one "code" field can hold
     * either, and DefaultHttpReceiver treats codes of 1000 and up as no answer.
     */
    FAILED_CHECK_FILE_MD5(10001, "下载文件与服务端文件MD5校验不一致", "download file MD5 is not the same with server."),
    FAILED_GET_FILE_SIZE(10002, "获取文件大小失败", "Failed to get file size"),
    DOWNLOAD_SAVE_PATH_IS_NULL(10003, "下载保存地址为空", "The save path is null"),
    NOT_SUPPORT_BREAKPOINT(10004, "该服务不支持断点下载", "This service not support breakpoint download."),
    SDCARD_NOT_AVALIABLE(10005, "内存卡不可用", "The sdCard is not avaliable"),
    USABLE_SPACE_NOT_ENOUGH(10006, "可用空间不足，请清理空间", "The usable space is not enough"),
    FAILED_DELETE_FILE(10007, "文件删除失败", "Failed to delete file"),
    JSON_FORMAT_ERROR(10008, "Json数据格式不正确", "The format of json is error."),
    NO_NETWORK(10009, "无网络连接，请确认网络设置是否正确", "No network"),
    FAILED_LOCAL_DATABASE(10010, "本地数据库异常", "local database error"),
    IOEXCEPTION(10011, "请求异常，请稍后再试", "Request Error,Please try again later"),
    UNKNOW_EXCEPTION(10012, "未知错误", "Unknow error"),
    SOCKET_TIMEOUT(10013, "连接超时,请稍后再试", "Connection timed out, please try again later"),
    UNKNOWHOST_EXCEPTION(10014, "服务器连接异常", "Unknow host"),
    SERVER_EXCEPTION(10015, "服务异常，请联系管理员", "Service is error,Please contact the admin"),
    VERIFY_UNSUCCESSFULLY(10016, "校验失败", "Verify unsuccessfully."),
    SYSTEM_ERROR(10017, "系统错误", "System error"),
    /** A failed TLS handshake; the error handler offers the login over plain HTTP. */
    SSL_EXCEPTION(10021, "安全连接失败", "The secure connection failed");

    /**
     * Callers match on code, not ordinal, so entries may be reordered but a code must never
     * change.
     */
    public final int code;
    private final String msgCn;
    private final String msgEn;

    MPErrorMsgEnum(int code, String msgCn, String msgEn) {
        this.code = code;
        this.msgCn = msgCn;
        this.msgEn = msgEn;
    }

    /** The message in the app's language: Chinese for "zh", English otherwise. */
    public static String getErrorMsg(Context context, MPErrorMsgEnum error) {
        // Only an exact "zh" gives Chinese; a value such as "zh_CN", or null, gives English.
        return Locale.CHINESE.getLanguage().equals(Commons.getLanguage(context)) ? error.msgCn : error.msgEn;
    }
}
