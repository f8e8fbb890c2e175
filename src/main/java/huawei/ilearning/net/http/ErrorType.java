/*
 * Lists status and error codes, each with a Chinese and an English message. getMsg(Context,
 * ErrorType) picks one message by the current app language, and getMsg() always gives the English
 * one. getCode reads a number written in parentheses inside a message and falls back to the
 * UNKNOW_EXCEPTION code.
 */
package huawei.ilearning.net.http;

import android.content.Context;

import com.huawei.it.ilearning.engine.util.LogUtils;
import com.huawei.it.ilearning.sales.util.PublicUtil;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.StringUtils;

import java.util.Locale;

public enum ErrorType {
	/**
	 * Codes below 10000 match server and data results; custom errors use 10001 to 10020, and
	 * library errors use 30001 and 30005.
	 */
	DATA_RESPONSE_SUCCESS(1, "操作成功", "success"), 
	DATA_RESPONSE_FAILD(0, "操作失败", "faild"), 
	
	SERVER_RESPONSE_SUCCESS(200, "网络相应成功", "server response success"), 
	/**
	 * DATA_RESPONSE_FAILD also uses code 0, so a code alone does not identify one constant.
	 */
	SERVER_RESPONSE_FAILD(0, "操作失败", "faild"), 
	SERVER_RESPONSE_ERROR_URL(404, "网络地址不可用", "url error"),
	// 自定义错误编号
	FAILED_CHECK_FILE_MD5(10001, "下载文件与服务端文件MD5校验不一致",
			"download file MD5 is not the same with server."), 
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
	FILE_NOT_EXITS(10018, "文件不存在", "file not exits"),
	FILE_IS_EMPTY(10019, "文件内容为空", "file is empty"),
	LOCATE_CONFIGURATION_ERROR(10020, "地图配置异常", "Configuration error of Map"),
	MJECT_ADP_INIT_FAILD(30001, "", "mjet libs init error,please check log and continue"), 
	MJECT_ADP_REQ_FAILD(30005, "", "mjet request error"),
	;

	private String msg_cn = "";
	private String msg_en = "";
	public int code = 0;

	ErrorType(int code, String msgcn, String msgen) {
		this.code = code;
		this.msg_cn = msgcn;
		this.msg_en = msgen;
	}

	// 只有英文
	ErrorType(int code, String msgen) {
		this.code = code;
		this.msg_en = msgen;
	}

	/**
	 * 获取指定异常的描述信息
	 * 
	 * @param error
	 * @return
	 */
	public static String getMsg(Context context, ErrorType error) {
		// A null error gives the fixed fallback text.
		String msg = "unkown error";
		if (error != null) {
			String currLanguage = Commons.getLanguage(context);
			// Only an exact match with Locale.CHINESE as a string, which is "zh", selects the
			// Chinese message; every other language gets English.
			if (Locale.CHINESE.toString().equals(currLanguage)) {
				msg = error.msg_cn;
			} else {
				msg = error.msg_en;
			}
		}
		return msg;
	}

	public String getMsg() {
		return msg_en;
	}

	/**
	 * 根据输入的信息获取到ErrorType的类别code，例如“操作成功(10000)”，得到的是10000 操作成功(10000)就是ErrorType的一个元素
	 * 
	 * @param msg
	 * @return
	 */
	public static int getCode(String msg) {
		int code = ErrorType.UNKNOW_EXCEPTION.code;
		if (!"".equals(msg)) {
			// For example, "failed(10009)" gives startPos 6 and endPos 12, so codeStr is "10009"
			// and the result is 10009.
			int startPos = msg.indexOf("(");
			int endPos = msg.indexOf(")");
			// Only the first "(" and the first ")" count: in "a)b(12)" endPos is 1, which is
			// before startPos 3, so the default 10012 is returned.
			if (startPos != -1 && endPos > startPos) {
				String codeStr = msg.substring(startPos + 1, endPos);
				boolean isDigit = StringUtils.isDigit(codeStr);
				// Text that is not a number, such as "(abc)", keeps the default code.
				if (isDigit) {
					code = PublicUtil.parseInt(codeStr);
				} else {
					LogUtils.d("error code " + code + "isn't digit");
				}
			}
		}

		return code;
	}

}
