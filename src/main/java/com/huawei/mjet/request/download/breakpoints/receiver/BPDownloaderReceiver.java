package com.huawei.mjet.request.download.breakpoints.receiver;

import android.content.Context;

import com.huawei.mjet.request.download.model.DownloadInfo;
import com.huawei.mjet.request.download.model.LoadInfo;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.error.MPErrorMsgEnum;
import com.huawei.mjet.request.method.MPHttpMethod;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.FileUtils;
import com.huawei.mjet.utility.LogTools;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.Map;

/**
 * Writes a ranged response into the local file at info's start position, reporting progress,
 * pause, finish and errors to the listener.
 */
public class BPDownloaderReceiver extends AbsBPDownloadReceiver {

	protected Context context;

	protected IDownloadReceiveListener mReceiveListener;

	/**
	 * Running byte count for this part, seeded from what was already saved so a resumed download
	 * keeps counting from there.
	 */
	protected long mCompleteSize;

	protected DownloadInfo info;

	protected LoadInfo loadInfo;

	private final String LOG_TAG = getClass().getSimpleName();

	public interface IDownloadReceiveListener {
		public abstract void onPause(DownloadInfo info);

		public abstract void onFinish(DownloadInfo info);

		public abstract void downloading(int length);

		public abstract void onError(DownloadInfo info, String error);
	}

	public BPDownloaderReceiver(Context context, DownloadInfo info,
			LoadInfo loadInfo, IDownloadReceiveListener downloadListener,
			IHttpErrorHandler errorInterface) {
		super(context, errorInterface);
		this.context = context;
		this.info = info;
		this.loadInfo = loadInfo;
		// info is read here before any null check, so a null DownloadInfo throws before the null
		// checks in receiveBPDownloadResult are reached.
		this.mCompleteSize = info.getCompleteSize();
		this.mReceiveListener = downloadListener;
	}

	/**
	 * Description: </br>receive the respond of the server at breakpoint download
	
	 * @param httpMethod http related classes
	 * @param result unified response structure
	 * @return unified response structure
	 */
	@Override
	protected MPHttpResult receiveBPDownloadResult(MPHttpMethod httpMethod,
			MPHttpResult result) {
		if (httpMethod != null) {
			if (null != info && null != loadInfo && null != getBindRunable()) {
				if (loadInfo.getSavePath() == null || "".equals(loadInfo.getSavePath())) {
					LogTools.e(LOG_TAG, "[Method:writeToFile]  savepath is null ...");
					failedDownload(MPErrorMsgEnum.DOWNLOAD_SAVE_PATH_IS_NULL.code,
							MPErrorMsgEnum.getErrorMsg(getContext(),MPErrorMsgEnum.DOWNLOAD_SAVE_PATH_IS_NULL));
				} else {

					Map<String, List<String>> respondHeaders = httpMethod.getHeaderFields();
					
					// Custom processing results path
					dealFileSavePath(loadInfo,respondHeaders);

					// May be -1 when no usable size header exists; that value is then stored in
					// loadInfo.
					long fileSize = getFileSize(respondHeaders);

					// Update the file size reported by the server
					if (fileSize != loadInfo.getFileSize()) {
						loadInfo.setFileSize(fileSize);
					}
					
					// With one thread the end position follows the reported total, e.g. a total of
					// 1000 sets endPos to 1000.
					if (loadInfo.getThreadCount() == 1) {
						info.setEndPos(fileSize);
					}

					Commons.saveSSOCookie(getContext(), httpMethod);
					// The SSO cookie is saved before the body is read, so it is kept even if the
					// write fails.
					result = dealDownloadResult(httpMethod, result);

				}
			} else {
				LogTools.e(LOG_TAG, "[Method:writeToFile]  info or loadInfo or runable is null...");
				failedDownload(MPErrorMsgEnum.UNKNOW_EXCEPTION.code,
						MPErrorMsgEnum.getErrorMsg(getContext(),MPErrorMsgEnum.UNKNOW_EXCEPTION));
			}
		}
		return result;
	}

	/**
	 * Description: </br>deal with breakpoint download results
	
	 * @param httpMethod http related classes
	 * @param result unified response structure
	 * @return unified response structure
	 */
	protected MPHttpResult dealDownloadResult(MPHttpMethod httpMethod, MPHttpResult result) {
		LogTools.p(LOG_TAG, "[Method:receiveDownloadResult]  This service support breakpoint download..");

		InputStream inStream = null;
		try {
			inStream = httpMethod.getInputStream();

			// The stream is closed here in finally, while writeToLocalFile closes only its
			// RandomAccessFile.
			writeToLocalFile(inStream, loadInfo.getSavePath(),info.getStartPos(), info.getEndPos());

		} catch (IOException e) {
			LogTools.e(LOG_TAG, e.getMessage(), e);
			failedDownload(MPErrorMsgEnum.IOEXCEPTION.code,
					MPErrorMsgEnum.getErrorMsg(context, MPErrorMsgEnum.IOEXCEPTION));
		} finally {
			try {
				if (null != inStream) {
					inStream.close();
				}
			} catch (IOException e) {
				LogTools.e(LOG_TAG, e.getMessage(), e);
				failedDownload(MPErrorMsgEnum.IOEXCEPTION.code,
						MPErrorMsgEnum.getErrorMsg(context, MPErrorMsgEnum.IOEXCEPTION));
			}
		}
		return result;
	}
	

	@Override
	protected void onRequestError(int errorCode, String errorInfo) {
		failedDownload(errorCode, errorInfo);
	}

	/**
	 * Description: </br>wirte Data Stream to local file
	
	 * @param inStream the response data stream
	 * @param filePath the local file to write
	 * @param startPos sets the breakpoint in the local file to write
	 * @param endPos sets the breakpoint in the local file to end
	 * @throws IOException
	 */
	protected void writeToLocalFile(InputStream inStream, String filePath,
			long startPos, long endPos) throws IOException {

		RandomAccessFile randomFile = null;

		try {
			// Random write file class
			File file = getFileOfPath(filePath);

			// "rwd" writes each change of file content synchronously to the device, so bytes
			// already written stay on disk if the download stops; this costs speed per write.
			randomFile = new RandomAccessFile(file, "rwd");

			// Seeking into existing data lets several parts of a file be written by separate
			// receivers without overwriting each other's ranges.
			randomFile.seek(startPos);
			LogTools.p(LOG_TAG, "[Method:writeToFile]  seek file position:"+ startPos + " start to write...");
			// download buffer
			int bufferSize = 1024 * 64;

			byte[] buffer = new byte[bufferSize];
			int length = 0;

			// Read information from inputStream, write to a local file
			while (true) {
				length = inStream.read(buffer);

				// End of stream or paused
				if (length == -1 || isDownloadPaused()) {
					finishDownload();
					break;
				}
				// Whether read bytes out of range
				if (isStreamOutOfRange()) {
					break;
				}
				randomFile.write(buffer, 0, length);

				// progress to count
				countProgress(length);
			}
		} catch (IOException e) {
			throw e;
		} finally {
			if (null != randomFile) {
				try {
					randomFile.close();
				} catch (IOException e) {
					LogTools.e(LOG_TAG, e.getMessage(), e);
					failedDownload(MPErrorMsgEnum.IOEXCEPTION.code,
							MPErrorMsgEnum.getErrorMsg(getContext(), MPErrorMsgEnum.IOEXCEPTION));

				}
			}
		}
	}

	protected IDownloadReceiveListener getDownloadReceiveListener() {
		return mReceiveListener;
	}

	/**
	 * Description: </br>Determine read out of the scope of bytes
	 * 
	 * @return <code>true</code> out of range, otherwise <code>false</code>.
	 */
	protected boolean isStreamOutOfRange() {
		// An unknown end position (-1, no usable size header) sets no limit.
		if (info.getEndPos() < 0) {
			return false;
		}
		// Limit is the part length plus the bytes saved before this request; e.g. start 100, end
		// 200 and 50 saved earlier give 150.
		long needDownloadBytes = info.getEndPos() - info.getStartPos()
				+ info.getCompleteSize();
		boolean isOutOfRange = (mCompleteSize >= needDownloadBytes) ? true
				: false;
		if (isOutOfRange) {
			LogTools.e(LOG_TAG, "[Method:isStreamOutOfRange]  comleteSize is more than need...mCompleteSize:"
							+ mCompleteSize + ",needSize:" + needDownloadBytes);
			failedDownload(MPErrorMsgEnum.SERVER_EXCEPTION.code,
					MPErrorMsgEnum.getErrorMsg(getContext(), MPErrorMsgEnum.SERVER_EXCEPTION));
		}

		return isOutOfRange;
	}

	/**
	 * Description: </br>Judgment ContentRange is the correct,Single thread download start-end compare
	
	 * @param headers respond headers
	 * @return true after judgment ContentRange, otherwise false.
	 */
	@Override
	protected boolean isContentRangeCorrect(Map<String, List<String>> headers) {
		boolean result = true;
		// With a single thread only the start must match, e.g. start 100 accepts "100-999/1000";
		// the end is taken from the file size instead.
		if (loadInfo != null && loadInfo.getThreadCount() == 1) {
			// get response addresses transmission scope
			String contentRange = getContentRange(headers);
			contentRange = contentRange.replace("bytes ", "");
			// Has received the response data to the initial location
			String singleThreadExpectRange = String.valueOf(info.getStartPos()) + "-";

			LogTools.p(LOG_TAG, "[Method:isContentRangeCorrect] contentRange:" + contentRange
							+ ",expectStartPos:"+ singleThreadExpectRange);
			if (!contentRange.startsWith(singleThreadExpectRange)) {
				result = false;
				LogTools.e(LOG_TAG,"[Method:isContentRangeCorrect] server return contentRange is occur error,contentRange:"+ contentRange);
			}
		} else {
			result = super.isContentRangeCorrect(headers);
		}
		return result;
	}

	/**
	 * Description: </br>download over
	 */
	protected void finishDownload() {
		// When no runnable is bound the download counts as finished.
		if (getBindRunable() == null
				|| (getBindRunable() != null && !getBindRunable().isCanceled())) {

			LogTools.p(LOG_TAG, "[Method:writeToFile]  download over.....Is finish? ");
			if (null != info) {
				if (null != mReceiveListener) {
					// The running count is stored before the callback so the listener sees the
					// final size.
					info.setCompleteSize(mCompleteSize);
					mReceiveListener.onFinish(info);
				} else {
					LogTools.e(LOG_TAG, "[Method:finishDownload]  mReceiveListener is null,Please set ReceiveListener on Construct..");
				}
			}

		}
	}

	/**
	 * Description: </br> display the download progress
	
	 * @param length
	 */
	protected final void countProgress(int length) {
		// The count is updated before the listener is called, so both always advance together.
		mCompleteSize += length;

		if (null != mReceiveListener) {
			mReceiveListener.downloading(length);
		}
	}

	/**
	 * Description: </br>download failure
	
	 * @param errorCode
	 * @param errorMsg
	 */

	protected final void failedDownload(int errorCode, String errorMsg) {
		// With a null info the error is dropped without calling the listener.
		if (null != info) {
			info.setCompleteSize(mCompleteSize);
			info.setErrorCode(errorCode);
			if (null != mReceiveListener) {
				mReceiveListener.onError(info, errorMsg);
			} else {
				LogTools.e(LOG_TAG, "[Method:failedDownload]  mReceiveListener is null,Please set ReceiveListener on Construct..");
			}
		}
	}

	protected final void downloadPaused() {
		info.setCompleteSize(mCompleteSize);
		LogTools.p(LOG_TAG, "[Method:writeToFile]  pause download,and completeSize:"+ mCompleteSize);

		if (null != mReceiveListener) {
			mReceiveListener.onPause(info);
		}
	}

	/**
	 * Description: </br>To determine whether the download pause, If is called pause download method
	 */
	protected final boolean isDownloadPaused() {
		// Pause is read as cancellation of the bound runnable; no runnable means never paused.
		boolean isPause = (getBindRunable() != null && getBindRunable().isCanceled()) ? true
				: false;
		if (isPause) {
			downloadPaused();
		}
		return isPause;
	}

	@Override
	protected String getExpectContentRange() {
		// Has received the response data to the initial location
		return String.valueOf(info.getStartPos()) + "-" + info.getEndPos();
	}

	/**
	 * Description: </br>get the file start downloading
	
	 * @param filePath
	 * @return
	 * @throws IOException
	 */
	private File getFileOfPath(String filePath) throws IOException {
		File file = new File(filePath);

		if (!file.exists()) {

			// A newly created file gets mode 666; an existing file keeps its mode and its content.
			FileUtils.createFile(filePath);
			FileUtils.chmodFile(file.getAbsolutePath(), "666");
		}

		return file;
	}
}
