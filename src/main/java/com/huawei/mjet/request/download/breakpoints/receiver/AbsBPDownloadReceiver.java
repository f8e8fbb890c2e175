package com.huawei.mjet.request.download.breakpoints.receiver;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.mjet.request.download.model.LoadInfo;
import com.huawei.mjet.request.download.receiver.AbsDownloadReceiver;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.error.MPErrorMsgEnum;
import com.huawei.mjet.request.method.MPHttpMethod;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;

import java.util.List;
import java.util.Map;

/**
 * Base for receivers that accept a download only when the server's Content-Range shows it honoured
 * the requested resume range; subclasses write the body and define the expected range.
 */
public abstract class AbsBPDownloadReceiver extends AbsDownloadReceiver {
	protected final String FILE_NAME_FLAG = "attachment;filename=";
	protected final String LOG_TAG = this.getClass().getSimpleName();

	public AbsBPDownloadReceiver(Context context,
			IHttpErrorHandler httpErrorHandler) {
		super(context, httpErrorHandler);
	}

	/**
	 * Description: </br>receive the respond of the server at breakpoint
	 * download 
	 * @see AbsDownloadReceiver#receiveDownloadResult(MPHttpMethod, MPHttpResult)
	 * @param httpMethod http related classes
	 * @param result unified response structure
	 * @return unified response structure
	 */
	@Override
	protected MPHttpResult receiveDownloadResult(MPHttpMethod httpMethod,
			MPHttpResult result) {

		if (httpMethod != null) {
			Map<String, List<String>> respondHeaders = httpMethod.getHeaderFields();

			// Determine whether the server supports breakpoint download
			if (isSupportBreakDownload(respondHeaders)) {
				receiveBPDownloadResult(httpMethod, result);

			} else {// The server does not support breakpoint download
				// A response that ignores the range is reported through onRequestError and never
				// handed to receiveBPDownloadResult, so no bytes are written at a wrong offset.
				String reason = MPErrorMsgEnum.getErrorMsg(getContext(),	MPErrorMsgEnum.NOT_SUPPORT_BREAKPOINT);
				LogTools.e(LOG_TAG, "[Method:receiveDownloadResult]  "
						+ reason);
				onRequestError(MPErrorMsgEnum.NOT_SUPPORT_BREAKPOINT.code, reason);
			}
		}
		// With a null httpMethod nothing is checked or reported and the incoming result is
		// returned unchanged.
		return result;
	}

	/**
	 * Description: </br>receive download results of breakpoint download 
	 * @param httpMethod http related classes
	 * @param result unified response structure
	 * @return unified response structure
	 */
	protected abstract MPHttpResult receiveBPDownloadResult(
			MPHttpMethod httpMethod, MPHttpResult result);

	/**
	 * Description: </br>Extracting file size from the package header 
	 * @param headers respond headers
	 * @return Get the size of the file downloaded 
	 */
	protected long getFileSize(Map<String, List<String>> headers) {
		long fileSize = -1;
		String fileSizeStr = "";

		if (headers == null) {
			LogTools.p(LOG_TAG, "[Method:getFileSize]  headers is null..");
		} else {
			String contentRange = getContentRange(headers);

			// Content-Range "bytes 0-99/1000" yields "1000" as the total size; a total of "*"
			// fails the digits check below and falls back to the length headers.
			if (contentRange.indexOf("/") != -1) {
				if (contentRange.split("/").length > 1) {
					fileSizeStr = contentRange.split("/")[1];
				}
			} 
			
			// With no total in Content-Range the size comes from the length headers, which for a
			// partial response may be only the length of this part.
			if (TextUtils.isEmpty(fileSizeStr)) {
				fileSizeStr = getContentLength(headers);
			}
			
			if (!TextUtils.isEmpty(fileSizeStr)
					&& TextUtils.isDigitsOnly(fileSizeStr)) {
				// Stays -1 when the value is empty or not all digits; a digit string too long for
				// a long makes Long.valueOf throw NumberFormatException.
				fileSize = Long.valueOf(fileSizeStr);
			}
		}
		return fileSize;
	}

	/**
	 * Description: </br>Getting contentRange
	 * 
	 * @param headers  respond headers
	 * @return contentRange
	 */
	protected String getContentRange(Map<String, List<String>> headers) {
		String contentRange = getHeaderField("Content-Range",	headers);
		LogTools.p(LOG_TAG, "[Method:getContentRange]  contentRange:"
				+ contentRange);
		return contentRange;
	}
	
	/**
	 * Description: </br>Getting contentLength

	 * @param headers  respond headers
	 * @return contentLength
	 */
	protected String getContentLength(Map<String, List<String>> headers) {
		// The custom MEAP_File_Size header takes precedence over Content-Length.
		String contentLength = getHeaderField("MEAP_File_Size", headers);
		
		if (TextUtils.isEmpty(contentLength)) {
			contentLength = getHeaderField("Content-Length",	headers);
		}
		
		LogTools.p(LOG_TAG, "[Method:getContentLength]  contentLength:"
				+ contentLength);
		return contentLength;
	}

	/**
	 * Description: </br>deal localpath for file
	 * @param loadInfo holds the local file path
	 * @param headers respond headers
	 */
	protected void dealFileSavePath(LoadInfo loadInfo,
			Map<String, List<String>> headers) {

		// Only a save path ending in "/" is treated as a directory; the server file name is
		// appended and the LoadInfo is changed in place, so later reads of getSavePath see the
		// full file path.
		if (loadInfo.getSavePath().endsWith("/")) {
			String serverFileName = getBaseFileName(getFileName(headers));

			LogTools.i(LOG_TAG, "[Method:receiveDownloadResult]  serverFileName:"
					+ serverFileName
					+ ",original savePath:"
					+ loadInfo.getSavePath());
			loadInfo.setSavePath(loadInfo.getSavePath() + serverFileName);

			LogTools.i(LOG_TAG, "[Method:receiveDownloadResult]  filePath:"
					+ loadInfo.getSavePath());
		}
	}

	/**
	 * Description: </br>Keep only the last name segment of a file name
	 * 
	 * @param fileName file name that may contain path segments
	 * @return the last name segment, or an empty string for "." and ".."
	 */
	private String getBaseFileName(String fileName) {
		if (fileName == null) {
			return "";
		}
		// Drops everything up to the last '/', so "a/b/c.txt" becomes "c.txt" and a name without
		// '/' is kept whole.
		String name = fileName.substring(fileName.lastIndexOf('/') + 1);
		// "." or ".." would make the appended path point at the directory itself or its parent, so
		// they become an empty name.
		if (".".equals(name) || "..".equals(name)) {
			return "";
		}
		return name;
	}

	/**
	 * Description: </br>Get the server file name from the header information
	 * 
	 * @param headers respond headers
	 * @return Return to the server file name
	 */
	protected String getFileName(Map<String, List<String>> headers) {
		String serverFileName = "";

		if (headers != null) {
			// Only the exact prefix "attachment;filename=" is removed; any other form, such as
			// quotes or a space after the semicolon, stays in the returned name.
			serverFileName = getHeaderField("Content-Disposition", headers).replace(FILE_NAME_FLAG, "");
			LogTools.p(LOG_TAG, "[Method:getFileName]  serverFileName:"+ serverFileName);

			if (serverFileName == null) {
				serverFileName = "";
			}
		}
		return serverFileName;
	}

	/**
	 * Description: </br> Determine whether the server supports breakpoint download 
	 * @param headers respond headers
	 * @return <code>true</code> support breakpoint download, otherwise <code>false</code>.
	 */
	protected boolean isSupportBreakDownload(
			Map<String, List<String>> headers) {
		return isContentRangeCorrect(headers);
	}

	/**
	 * Description: </br>Judgment ContentRange is the correct
	 * 
	 * @param headers respond headers
	 * @return true after judgment ContentRange, otherwise false.
	 */
	protected boolean isContentRangeCorrect(Map<String, List<String>> headers) {
		boolean result = false;
		// get response addresses transmission scope
		String contentRange = getContentRange(headers);
		// Strips the unit so "bytes 100-199/1000" compares as "100-199" against
		// getExpectContentRange.
		contentRange = contentRange.replace("bytes ", "");

		if (contentRange.indexOf("/") != -1) {
			String[] temp = contentRange.split("/");
			if (temp.length > 1) {
				// Has received the response data to the initial location
				String startAndEndPos = temp[0];

				LogTools.p(LOG_TAG, "[Method:isContentRangeCorrect] startAndEndPos:"
						+ startAndEndPos + ",expectContentRange:" + getExpectContentRange());

				// Start and end must match exactly; a server that returns a different end position
				// is rejected.
				if (startAndEndPos.equals(getExpectContentRange())) {
					result = true;
				}
			}
		}
		if (!result) {
			LogTools.e(LOG_TAG,	"[Method:isContentRangeCorrect] server return contentRange is occur error,contentRange:"
					+ contentRange);
		}
		return result;
	}

	protected abstract String getExpectContentRange();
}
