/*
 * Names each app-layer result with a numeric code and a message. 1 and 0 stand for the server's
 * data flag, 200 and 404 are HTTP statuses, codes from 10001 cover local download, storage,
 * parsing and network failures, and codes from 30001 cover library init and request failures.
 */
package huawei.ilearning.service.app.entity;

/**
 * Result codes of the app layer: the names and codes of net.http.ErrorType, with SUCCESS for the
 * flag of a good reply (ResultEntity.SUCCESS). HTTP results compare against SERVER_RESPONSE_SUCCESS.
 */
public enum ResultType {
	/**
	 * SUCCESS and DATA_RESPONSE_SUCCESS share 1, and DATA_RESPONSE_FAILD and SERVER_RESPONSE_FAILD
	 * share 0, so a code alone does not tell these apart.
	 */
	SUCCESS(1, "success"),
	DATA_RESPONSE_SUCCESS(1, "success"),
	DATA_RESPONSE_FAILD(0, "faild"),
	SERVER_RESPONSE_SUCCESS(200, "server response success"),
	SERVER_RESPONSE_FAILD(0, "faild"),
	SERVER_RESPONSE_ERROR_URL(404, "url error"),
	FAILED_CHECK_FILE_MD5(10001, "download file MD5 is not the same with server."),
	FAILED_GET_FILE_SIZE(10002, "Failed to get file size"),
	DOWNLOAD_SAVE_PATH_IS_NULL(10003, "The save path is null"),
	NOT_SUPPORT_BREAKPOINT(10004, "This service not support breakpoint download."),
	SDCARD_NOT_AVALIABLE(10005, "The sdCard is not avaliable"),
	USABLE_SPACE_NOT_ENOUGH(10006, "The usable space is not enough"),
	FAILED_DELETE_FILE(10007, "Failed to delete file"),
	JSON_FORMAT_ERROR(10008, "The format of json is error."),
	NO_NETWORK(10009, "No network"),
	FAILED_LOCAL_DATABASE(10010, "local database error"),
	IOEXCEPTION(10011, "Request Error,Please try again later"),
	UNKNOW_EXCEPTION(10012, "Unknow error"),
	SOCKET_TIMEOUT(10013, "Connection timed out, please try again later"),
	UNKNOWHOST_EXCEPTION(10014, "Unknow host"),
	SERVER_EXCEPTION(10015, "Service is error,Please contact the admin"),
	VERIFY_UNSUCCESSFULLY(10016, "Verify unsuccessfully."),
	SYSTEM_ERROR(10017, "System error"),
	FILE_NOT_EXITS(10018, "file not exits"),
	FILE_IS_EMPTY(10019, "file is empty"),
	LOCATE_CONFIGURATION_ERROR(10020, "Configuration error of Map"),
	MJECT_ADP_INIT_FAILD(30001, "mjet libs init error,please check log and continue"),
	MJECT_ADP_REQ_FAILD(30005, "mjet request error");

	/**
	 * Callers read this directly: EntityCallbackHandler compares HTTP results with
	 * SERVER_RESPONSE_SUCCESS.code and stores JSON_FORMAT_ERROR.code as a flag.
	 */
	public int code;
	private String msg;

	ResultType(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	public String getMsg() {
		return msg;
	}
}
