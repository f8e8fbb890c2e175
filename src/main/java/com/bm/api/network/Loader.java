/*
 * Downloads one URL over HttpURLConnection, either into memory or into a file whose name is the
 * MD5 hex of the URL. A file download resumes from the length of its .tmp file by sending a Range
 * header. getBytes, getString and getFile return cached results first; otherwise they call
 * startRequest, which opens the connection, sends GET or POST and hands the body to streamToBytes.
 * streamToBytes copies the body while isRuning stays true, records the expected total in an .inf
 * file and, at end of stream, renames .tmp to the final name. initialize must run first, because
 * the cache directory and the main-thread handler are static.
 */
package com.bm.api.network;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.huawei.it.ilearning.sales.download.DownloadManager;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class Loader implements Serializable {
	public final static String TAG = "NetWork";

	/**
	 * Read modes for streamToBytes: 1 copies byte by byte, 2 unwraps gzip and 3 buffers.
	 * startRequest only ever passes MODE_BUFFER.
	 */
	private final static int MODE_BYTE = 1;
	private final static int MODE_GZIP = 2;
	private final static int MODE_BUFFER = 3;

	/**
	 * Shared by every loader; set by initialize and used whenever no save directory was given.
	 */
	private static File mCacheDirectory; // 缓存目录
	/**
	 * Target handler for the stop messages built with Message.obtain; it stays null until
	 * initialize runs.
	 */
	protected static UIpadate mMainThread; // 主线程
	/**
	 * Set by startRequest and cleared by stop, reLoad and startRequest's finally. The copy loops
	 * test it after each read, so a stop takes effect at the next chunk.
	 */
	protected boolean isRuning; // 线程运行标记
	protected boolean isStopByMySelf;

	protected long mCurrentVelocity = 0;
	protected int mCurrentProgress = 0; // 当前进度
	protected long mCurrentSize = 0L; // 当前文件大小
	/**
	 * Bytes the output already held when copying began, as reported by getSize.
	 */
	protected long mLastSize = 0L; // 已经下载的进度
	/**
	 * -1 means unknown, in which case getTotalFileSize falls back to the .inf file.
	 */
	protected long mTotalSize = -1L; // 文件的总大小
	/**
	 * The streams of the current copy are kept as fields so that getSize can inspect os; being
	 * transient, they are skipped by serialization.
	 */
	protected transient InputStream is = null;
	protected transient OutputStream os = null;
	public transient boolean isStopOk = true;
	protected transient OnStopListener mStopListener;
	protected transient VelocityListener mVelocityListener;
	protected transient ProgressListener mProgressListener;

	private int mResponseCode; // 服务器返回值code
	private byte[] mBytes;
	private File mFile;
	private File mTmpFile;
	private File mInfoFile;
	private String mString;
	private String mFileName;
	private Map<String, String> mHeader;
	private String mData;
	private String mUrl;
	private File mSaveDirectory;
	private boolean isPost;
	private boolean mNeenEnc;

	/**
	 * 构造方法
	 * 
	 * @param url
	 *            请求URL
	 * @param saveDirectory
	 *            文件保存路径(默认下为缓存目录)
	 * @param v
	 *            v 最终下载速度监听接口，通过registerVelocityListener方法设置
	 * @param p
	 *            最终下载进度监听接口，通过registerProgressListener方法设置
	 * @param s
	 *            下载停止监听接口，通过registerStopListener方法设置
	 */
	protected Loader(String url, boolean post, String data,
			Map<String, String> header, File saveDirectory, VelocityListener v,
			ProgressListener p, OnStopListener s, boolean needEnc) {
		this.mUrl = url;
		this.mStopListener = s;
		this.mVelocityListener = v;
		this.mProgressListener = p;
		this.mSaveDirectory = saveDirectory;
		this.isPost = post;
		this.mData = data;
		this.mHeader = header;
		this.mNeenEnc = needEnc;
	}

	/**
	 * 初始化默认Cache目录和主线程
	 * 
	 * @param context
	 */
	protected static final void initialize(Context context) {
		mCacheDirectory = new File(context.getFilesDir(), "Cache");
		mCacheDirectory.mkdirs();
		// Stop messages from sendFailureMessage and streamToBytes are delivered through this
		// handler on the main looper.
		mMainThread = new UIpadate(context.getMainLooper());
	}

	/**
	 * 构造方法
	 * 
	 * @param url
	 *            请求URL
	 * @param file
	 *            文件保存路径(默认下为缓存目录)
	 * @param v
	 *            v 最终下载速度监听接口，通过registerVelocityListener方法设置
	 * @param p
	 *            最终下载进度监听接口，通过registerProgressListener方法设置
	 * @param s
	 *            下载停止监听接口，通过registerStopListener方法设置
	 */
	protected Loader(String url, File file, VelocityListener v,
			ProgressListener p, OnStopListener s, boolean needEnc) {
		// Delegates with post set to false and with no body or headers, which gives a GET.
		this(url, false, null, null, file, v, p, s, needEnc);
	}

	public void registerVelocityListener(VelocityListener velocityListener) {
		this.mVelocityListener = velocityListener;
	}

	public void registerProgressListener(ProgressListener progressListener) {
		this.mProgressListener = progressListener;
	}

	public void registerStopListener(OnStopListener stopListener) {
		this.mStopListener = stopListener;
	}

	/**
	 * Checks only the finished file, not the .tmp one.
	 */
	public boolean isFileExists() {
		if (makeFile().exists())
			return true;
		else
			return false;
	}

	public boolean hasNotCompleteFile() {
		if (makeTempFile().exists())
			return true;
		else
			return false;
	}

	/**
	 * Prefers the total recorded by the last copy and otherwise reads the .inf file. The result is
	 * -1 when that file is missing or unreadable.
	 */
	public long getTotalFileSize() {
		if (mTotalSize != -1)
			return mTotalSize;
		else
			return getInfo();

	}

	/**
	 * Returns the length of the final file if it exists, else the length of the .tmp file, else 0.
	 * For example, a 4096-byte .tmp with no final file gives 4096.
	 */
	public long getLoadedSize() {
		long loadedSize;
		File file = makeFile();
		if (file.exists()) {
			loadedSize = file.length();
		} else {
			file = makeTempFile();
			if (file.exists())
				loadedSize = file.length();
			else
				loadedSize = 0;
		}
		return loadedSize;
	}

	/**
	 * Returns the stored field; nothing in this class writes to it.
	 */
	public int calculateLoadProgress() {
		return mCurrentProgress;
	}

	// 删除当前已下载数据,重新下载。
	public Loader reLoad() {
		// The running flag is cleared before the deletes, so an active copy loop exits at its next
		// check.
		isRuning = false;
		if(mTmpFile != null) {
			mTmpFile.delete();
		} else {
			makeTempFile().delete();
		}
		
		
		if(mFile != null) {
			mFile.delete();
		} else {
			makeFile().delete();
		}
		
		
		// Dropping the cached File objects makes makeFile and makeTempFile rebuild them. Clearing
		// mBytes and mString makes the next get call go to the network.
		mTmpFile = null;
		mFile = null;
		mBytes = null;
		mString = null;
		return this;
	}

	/**
	 * Tries memory first, then a completed file, then an in-memory network request. Returns null
	 * if that request yields nothing.
	 */
	public byte[] getBytes() {
		if (mBytes != null)
			return mBytes;
		if (mFile != null && mFile.exists())
			return getBytesFromFile(mFile);
		startRequest(false);
		return mBytes;
	}

	public String getString() {
		if (mString != null)
			return mString;
		byte[] temp = getBytes();
		// Decodes with the platform default charset; the result is null when no bytes could be
		// obtained.
		return temp != null ? new String(temp) : null;

	}

	/**
	 * The returned File may not exist if the download failed or stopped early, so callers should
	 * check exists().
	 */
	public File getFile() {
		if (mFile != null && mFile.exists())
			return mFile;

		if (mBytes != null) {
			writeBytesToFile(mBytes);
		} else if (mString != null) {
			writeStringToFile(mString);
		} else {
			startRequest(true);
		}

		return mFile;
	}

	/**
	 * 停止下载
	 */
	public void stop() {
		// Only clears the flag. isStopOk turns true once the finally block of startRequest has
		// run.
		isRuning = false;
	}

	/**
	 * Runs synchronously on the calling thread. save decides whether the body goes to the .tmp
	 * file, with a Range header built from its length, or into memory.
	 */
	private void startRequest(boolean save) {
		isRuning = true;
		isStopOk = false;
		HttpURLConnection conn = getHttpConnection(mUrl,
				save ? makeTempFile() : null);
		byte[] sb = null;
		try {
			if (isPost)
				doPost(conn);
			else
				doGet(conn);

			// getResponseCode sends the request and reads the status; 206 means the server
			// honoured the Range header.
			mResponseCode = conn.getResponseCode();
			Log.i(Loader.TAG, "responseCode : " + mResponseCode);

			if (mResponseCode == HttpURLConnection.HTTP_OK
					|| mResponseCode == HttpURLConnection.HTTP_PARTIAL) {
				InputStream is = conn.getInputStream();
				long size = conn.getContentLength();
				// The flag is checked again after connecting, so a stop issued during the
				// handshake aborts before any body is read.
				if (!isRuning) {
					is.close();
					sendFailureMessage();
					return;
				}
				
				if(save) {
					// A 200 answer carries the whole body, so any partial bytes are discarded first.
					if (mResponseCode == HttpURLConnection.HTTP_OK && mTmpFile.length() > 0)
						new FileOutputStream(mTmpFile).close();
					// The expected total is the remaining length plus the bytes already on disk.
					// For example, 3000 bytes in .tmp and a Content-Length of 7000 give 10000.
					// After a 200 the file was just emptied, so only Content-Length counts.
					sb = streamToBytes(is, MODE_BUFFER, size + mTmpFile.length() , mTmpFile,
							mProgressListener, mVelocityListener);	
				} else {
					
					// A size of 0 makes getOutputStream start with a 1024-byte buffer.
					sb = streamToBytes(is, MODE_BUFFER, 0 ,
							null, mProgressListener,
							mVelocityListener);
				}
				
			} else {
				sendFailureMessage();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			sendFailureMessage();
		} finally {
			// Runs on every path, including the early returns, so isStopOk marks that the request
			// has finished.
			isRuning = false;
			isStopOk = true;
		}

		// Only a memory download yields bytes; a file download returns null and leaves mBytes
		// unchanged.
		if(sb != null) {
			mBytes = sb;
		}
			
	
	}

	/**
	 * Posts what=0 and arg1=0, with the stop listener as obj, to the main-thread handler. Does
	 * nothing when there is no listener.
	 */
	private void sendFailureMessage() {
		if (mStopListener == null)
			return;
		Message msg = Message.obtain(Loader.mMainThread, 0, 0, 0,
				mStopListener);
		msg.sendToTarget();
	}

	private void doGet(HttpURLConnection conn) throws ProtocolException {
		conn.setRequestMethod("GET");
	}

	/**
	 * Headers and Content-Length are set only when a body exists, and they must be set before
	 * getOutputStream opens the request. header must be non-null whenever data is non-null. A
	 * write failure is only logged.
	 */
	private void doPost(HttpURLConnection conn) throws ProtocolException {
		conn.setRequestMethod("POST");
		if(mData != null) {
			byte[] requestData = mData.getBytes();
			for(String key : mHeader.keySet()) {
				conn.setRequestProperty(key, mHeader.get(key));
			}
			conn.setRequestProperty("Content-Length",
					String.valueOf(requestData.length));
			OutputStream os = null;
			try {
				os = conn.getOutputStream();
				os.write(requestData, 0, requestData.length);
				os.flush();
				os.close();
			} catch (IOException e) {
				Log.i(TAG, "HttpURLConnection getOutputStream 失败!");
				e.printStackTrace();
			}
		}

	}

	/**
	 * Copies the stream into memory when savePath is null, otherwise into savePath through
	 * RandomAccessOutputStream. Bytes are returned only in the memory case. The copy ends at -1,
	 * or earlier when isRuning clears or the temp file disappears.
	 */
	private byte[] streamToBytes(InputStream stream, int mode, long size,
			File savePath, ProgressListener progressListener,
			VelocityListener velocityListener) {

		byte[] buf = null;
		int oneByte = 0;
		try {
			if (mSaveDirectory != null)
				mSaveDirectory.mkdirs();
			is = getInputStream(stream, mode);
			os = getOutputStream(size, savePath);
			isStopByMySelf = false;
			// Progress starts from what the output already holds. The expected total is written to
			// .inf before any byte is read, so getTotalFileSize can find it.
			mTotalSize = size;
			mLastSize = getSize();
			mCurrentSize = mLastSize;
			saveInfo(mTotalSize);

			// The non-short-circuit | evaluates both sides. The loader is registered with Observer
			// only when at least one listener exists.
			if ((progressListener != null) | (velocityListener != null))
				Observer.get().registerLoader(this);

			if (mode == MODE_BYTE) {
				do {

					os.write(oneByte);

					mCurrentSize++;
					oneByte = is.read();
				} while ((oneByte != -1) && (isRuning));

			} else {
				// This buffered branch is the one startRequest uses.
				buf = new byte[1024 * 8 * 1]; // 8K 缓冲区

				// 保存到文件时，临时文件被删除则停止读取
				while (((oneByte = is.read(buf)) != -1) && (isRuning)
						&& (savePath == null || savePath.exists())) {
					os.write(buf, 0, oneByte);

					mCurrentSize += oneByte;
				}
			}

			os.flush();
			// oneByte keeps the last read result, so -1 means the stream ended rather than being
			// stopped or cut off.
			if (oneByte == -1) {
				// 下载完成，删除记录总大小的文件
				makeInfoFile().delete();
				// Promotes .tmp to the final name; renameTo returns false, without throwing, when
				// there is nothing to rename.
				makeTempFile().renameTo(makeFile());

				isStopByMySelf = true;
				
				// Passes the finished file to DownloadManager.encryptFile only when the loader was
				// built with needEnc.
				if(mNeenEnc) {					
					if(mFile != null && mFile.exists())
							DownloadManager.encryptFile(mFile);
				}
				
			}
		} catch (IOException ex) {
			ex.printStackTrace();

			if(mStopListener != null) {
				// arg1=1 tells the listener the stream had already ended before the error, 0 that
				// it had not.
				if(oneByte == -1) {
					Message.obtain(Loader.mMainThread, 0, 1, 0, mStopListener)
							.sendToTarget();
				} else {
					Message.obtain(Loader.mMainThread, 0, 0, 0, mStopListener)
							.sendToTarget();
				}
			} 

			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (os != null) {
				try {
					os.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} finally {
			// On a completed copy, the listener gets what=0 and arg1=1 once the streams are done
			// with.
			if(mStopListener != null && oneByte == -1) {
				Message.obtain(Loader.mMainThread, 0, 1, 0, mStopListener)
						.sendToTarget();
			}
			

			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (os != null) {
				try {
					os.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// When the temp file was deleted during the copy, the save directory is also removed;
		// File.delete succeeds only on an empty directory.
		if (savePath != null && !savePath.exists()) {
			savePath.delete();
			if (mSaveDirectory != null)
				mSaveDirectory.delete();
		}
			

		// For file copies os is a RandomAccessOutputStream, so null is returned.
		if (savePath == null && os instanceof ByteArrayOutputStream) {
			return ((ByteArrayOutputStream) os).toByteArray();
		} else {
			return null;
		}
	}

	/**
	 * Current length of the output, used as the resume baseline; an unknown stream type gives 0.
	 */
	protected long getSize() {
		if (os instanceof RandomAccessOutputStream)
			return ((RandomAccessOutputStream) os).length();
		else if (os instanceof ByteArrayOutputStream)
			return ((ByteArrayOutputStream) os).size();
		else
			return 0;
	}

	private static InputStream getInputStream(InputStream is, int mode) {
		// If the gzip header cannot be read, the original stream is returned unwrapped.
		if (mode == MODE_GZIP)
			try {
				is = new BufferedInputStream(new GZIPInputStream(is));
			} catch (IOException e) {
				e.printStackTrace();
			}
		else if (mode == MODE_BUFFER)
			is = new BufferedInputStream(is);
		return is;
	}

	private static OutputStream getOutputStream(long size, File savePath)
			throws IOException {
		OutputStream os = null;
		if (savePath == null)
			os = new ByteArrayOutputStream((int) (size > 0 ? size : 1024));
		else {
			// Parent directories are created so the temp file can be opened.
			savePath.getParentFile().mkdirs();
			os = new RandomAccessOutputStream(savePath);
		}

		return os;
	}
	/**
	 * Returns null for an empty path or when the URL cannot be parsed or opened. The read timeout
	 * is 20 s and the connect timeout 25 s.
	 */
	private static HttpURLConnection getHttpConnection(String path, File file) {

		if (path == null || "".equals(path)) {
			Log.i(TAG, "getHttpConnection : path == null || \"\".equals(path)");
			return null;
		}
		HttpURLConnection conn = null;
		try {
			URL url = new URL(path);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setReadTimeout(20 * 1000);
			conn.setConnectTimeout(25 * 1000);
			// Asks only for the bytes after what is on disk; a 4096-byte .tmp sends "bytes=4096-".
			if (file != null)
				conn.setRequestProperty("Range", "bytes=" + file.length() + "-");
		} catch (MalformedURLException e) {
			Log.i(TAG, "new URL失败！");
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			Log.i(TAG, "url.openConnection()失败！");
			e.printStackTrace();
			return null;
		}
		return conn;
	}

	/**
	 * The final, .tmp and .inf files share one MD5-derived base name. They sit in the save
	 * directory, or in the cache directory when none was given, and are built once and reused.
	 */
	private File makeFile() {
		if (mFile == null) {
			if (mSaveDirectory != null)
				mFile = new File(mSaveDirectory, getFileName());
			else {
				mFile = new File(mCacheDirectory, getFileName());
			}
		}
		return mFile;
	}

	private File makeTempFile() {
		if (mTmpFile == null) {
			if (mSaveDirectory != null) {
				mTmpFile = new File(mSaveDirectory, getFileName() + ".tmp");
			} else {
				mTmpFile = new File(mCacheDirectory, getFileName() + ".tmp");
			}

		}
		return mTmpFile;
	}

	private File makeInfoFile() {
		if (mInfoFile == null) {
			if (mSaveDirectory != null) {
				mInfoFile = new File(mSaveDirectory, getFileName() + ".inf");
			} else {
				mInfoFile = new File(mCacheDirectory, getFileName() + ".inf");
			}

		}
		return mInfoFile;
	}

	private String getFileName() {
		// Cached after first use so that all three paths share the same name.
		if (mFileName == null)
			mFileName = makeMd5FileName(mUrl);
		return mFileName;
	}

	private void writeStringToFile(String str) {
		writeBytesToFile(str.getBytes());
	}

	/**
	 * Overwrites the .inf file with the total as decimal text; write failures are ignored.
	 */
	private void saveInfo(long totalSize) {
		File infFile = makeInfoFile();
		try {
			BufferedWriter bw = new BufferedWriter(new FileWriter(infFile));
			bw.write(String.valueOf(totalSize));
			bw.flush();
			bw.close();

		} catch (Exception e) {
		}
	}

	/**
	 * Returns -1 when the file is missing or cannot be parsed; on success it also refreshes
	 * mTotalSize.
	 */
	private long getInfo() {
		long info = -1;
		File infFile = makeInfoFile();
		try {
			if (infFile.exists()) {
				BufferedReader br = new BufferedReader(new FileReader(infFile));
				String v = br.readLine();
				br.close();
				mTotalSize = Long.valueOf(v);
				if (v != null)
					info = mTotalSize;
			}
		} catch (Exception e) {
		}
		return info;
	}

	private void writeBytesToFile(byte[] bytes) {
		// Writes into the cache directory whatever mSaveDirectory holds; mFile is set only after
		// the write succeeds.
		File dest = new File(mCacheDirectory, makeMd5FileName(mUrl));
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(dest);
			fos.write(bytes);
			fos.flush();
			mFile = dest;
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * Reads the whole file into memory and returns null on a read error.
	 */
	private byte[] getBytesFromFile(File file) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream(
				(int) file.length());
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			byte[] b = new byte[4086];
			int len = 0;
			while ((len = fis.read(b)) != -1) {
				bos.write(b, 0, len);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
		return bos.toByteArray();
	}

	/**
	 * 返回MD5文件名
	 * 
	 * @param url
	 * @return
	 */
	public static String makeMd5FileName(String url) {
		// Hex-encodes the 16-byte MD5 of the URL as 32 lowercase characters. Each byte is shifted
		// into 0..255 and zero-padded: byte -1 becomes 255 and then "ff", and byte 10 becomes
		// "0a".
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5"); // md5加密
			md5.update(url.getBytes());
			byte[] b = md5.digest();
			StringBuilder sb = new StringBuilder();
			for (int offset = 0; offset < b.length; offset++) {
				int i = b[offset];
				if (i < 0)
					i += 256;
				if (i < 16)
					sb.append("0");
				sb.append(Integer.toHexString(i));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException ex) {
			ex.printStackTrace();
		}
		return "exception";
	}

}
