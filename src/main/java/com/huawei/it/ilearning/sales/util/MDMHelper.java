/*
 * Wraps an SDK's secure file layer. init starts the SDK and authenticates on a background thread.
 * delete and exists work on SvnFile paths. encrypt and deciphering copy between plain java.io
 * files and SvnFile streams in BUFFER_SIZE chunks through streamCopy and write. Each public method
 * catches and prints its own exceptions, except streamCopy, which rethrows.
 */
package com.huawei.it.ilearning.sales.util;

import android.content.Context;

import com.huawei.anyoffice.sdk.SDKContext;
import com.huawei.anyoffice.sdk.login.LoginAgent;
import com.huawei.svn.sdk.fsm.SvnFile;
import com.huawei.svn.sdk.fsm.SvnFileInputStream;
import com.huawei.svn.sdk.fsm.SvnFileOutputStream;
import com.huawei.svn.sdk.fsm.SvnFileTool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;

public class MDMHelper {
    /**
     * 8 KiB chunk used by both copy loops.
     */
    private static final int BUFFER_SIZE = 8 * 1024;
	private static final String userName = "demo_user";
    /**
     * The gateway host comes from the system property ilearning.mdm, with a loopback default.
     * Authentication connects to it on port 443.
     */
    private static final String gateway = System.getProperty("ilearning.mdm", "127.0.0.1");

    /**
     * Returns immediately. The url argument is not used, and the outcome appears only in log
     * output from the worker thread.
     */
    public static void init(final Context ctx, String url) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Initialisation is skipped once complete, but authentication runs on every
                    // call.
                    if (!SDKContext.getInstance().sdkInitComplete()) {// 防止重复初始化

                        // The work path is the app's private data directory, created if it is
                        // missing.
                        String workpath = "/data/data/" + ctx.getPackageName();

                        File f = new File(workpath);
                        if (!f.exists()) {
                            f.mkdir();
                        }

                        boolean inited = SDKContext.getInstance().init(ctx, userName, workpath);
                        LogUtil.d("inited--->" + inited);
                    }
                    // 发起正常登录
                    int res = LoginAgent.getInstance().doAppAuthentication(
                        new InetSocketAddress(gateway, 443), null);
                    LogUtil.d("res-->" + res);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
	}
	
	/**
	 * Deletes through SvnFile; a missing path is a no-op and failures are printed, not thrown.
	 */
	public static void delete(String filepath) {
		try {
			SvnFile f = new SvnFile(filepath);
			if (f.exists()) {
				f.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public static void delete(String dir, String filename) {
		try {
			SvnFile f = new SvnFile(dir, filename);
			if (f.exists()) {
				f.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Returns false both when the path is absent and when the check throws.
	 */
	public static boolean exists(String path) {
		boolean bool = false;
		try {
			SvnFile file = new SvnFile(path);
			bool = file.exists();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return bool;
	}
	
	/**
	 * 加密文件，将明文文件加密成密文文件
	 * @param oriFilePath
	 * @param desFilePath
	 */
	public static void encrypt(String oriFilePath, String desFilePath) {
		File originFile;
		FileInputStream fileInStream = null;
		SvnFileOutputStream fileOutStream = null;
		
		try {
			originFile = new File(oriFilePath);
			// Only an existing regular file is copied; otherwise nothing is written. On success,
			// streamCopy closes both streams.
			if (originFile.exists() && originFile.isFile()) {
				fileInStream = new FileInputStream(originFile);
				fileOutStream = new SvnFileOutputStream(desFilePath);
				streamCopy(fileInStream, fileOutStream);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
		
	}
	
	/**
	 * 解密文件，将密文文件解密成明文文件
	 * @param oriFilePath
	 * @param desFilePath
	 */
	public static void deciphering(String oriFilePath, String desFilePath) {
		SvnFile originFile;
		SvnFileInputStream fileInStream = null;
		FileOutputStream fileOutStream = null;
		
		try {
			originFile = new SvnFile(oriFilePath);
			if (originFile.exists() && originFile.isFile()) {
				// Only files that SvnFileTool reports as encrypted are decrypted; others leave
				// desFilePath untouched.
				if (SvnFileTool.isEncFile(originFile.getPath())) {
					fileInStream = new SvnFileInputStream(originFile);
					fileOutStream = new FileOutputStream(desFilePath);
					write(fileInStream, fileOutStream);
				}
			}
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        	PublicUtil.closeStream(fileOutStream);
        	PublicUtil.closeStream(fileInStream);
        }
		
	}
	
	/**
	 * 将输入流拷贝到输出流中，同时关闭流
	 * @param in
	 * @param out
	 * @throws Exception
	 */
	public static void streamCopy(InputStream in, FileOutputStream out) throws Exception {

        try {
            // Null streams make this a no-op.
            if (in != null && out != null) {

                int tmpLen = 0;
                byte[] tmpBuf = new byte[BUFFER_SIZE];

                while ((tmpLen = in.read(tmpBuf)) > 0) {
                    out.write(tmpBuf, 0, tmpLen);
                }

                out.flush();
                out.close();
                // Clearing out means that if in.close() then throws, the catch block does not
                // close out a second time.
                out = null;
                in.close();
            }

        } catch (Exception e) {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.flush();
                out.close();
            }
            // The cause is replaced by a generic exception, so the caller sees only this message.
            throw new Exception("error in write into output stream.");
        }
    }
	
	
	 public static void write(SvnFileInputStream in, FileOutputStream out) {
	        if (in == null || out == null) {
	            return;
	        }
	        try {
	            byte[] buf = new byte[BUFFER_SIZE];
	            int k;
	            // Unlike streamCopy, this reads until -1 and swallows errors after closing what it
	            // can.
	            while ((k = in.read(buf)) > -1) {
	                out.write(buf, 0, k);
	            }
	            out.flush();
	            out.close();
	            out = null;
	            in.close();
	        } catch (Exception e) {
	            if (in != null) {
	                try {
	                    in.close();
	                } catch (IOException e1) {
	                    e1.printStackTrace();
	                }
	            }
	            if (out != null) {
	                try {
	                    out.flush();
	                } catch (IOException e1) {
	                    e1.printStackTrace();
	                }
	                try {
	                    out.close();
	                } catch (IOException e1) {
	                    e1.printStackTrace();
	                }
	            }
	        }
	    }

     

}
