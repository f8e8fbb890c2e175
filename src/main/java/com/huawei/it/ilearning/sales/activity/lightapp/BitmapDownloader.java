/*
 * Loads a bitmap for the URL in params[0] on a background thread. It uses a cached file when one
 * exists and otherwise downloads the image. The cache file lives in DownloadManager.SaveDirectory
 * under a name that Loader.makeMd5FileName derives from the URL, so the same URL maps to the same
 * file. On the UI thread, onPostExecute then sets a non-null result on the ImageView given to the
 * constructor.
 */
package com.huawei.it.ilearning.sales.activity.lightapp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.bm.api.network.Loader;
import com.huawei.it.ilearning.sales.download.DownloadManager;
import com.huawei.it.ilearning.sales.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 根据Url下载图片
 *
 */
public class BitmapDownloader extends AsyncTask<String, Void, Bitmap>{
	private ImageView imgView;
	
	public BitmapDownloader()
	{  }
	public BitmapDownloader(ImageView imgView)
	{
		this.imgView = imgView;
	}
	
	@Override
	protected Bitmap doInBackground(String... params) {
		
		Bitmap bmp = null; 
		BufferedInputStream bis = null;
		HttpURLConnection conn = null;
		ByteArrayOutputStream baos = null;
		FileOutputStream fos = null;
		File file = null;
		boolean complete = false;
		try {
			 
			file = new File(DownloadManager.SaveDirectory, Loader.makeMd5FileName(params[0]));
			if(file.exists()){
				 	bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
			    	LogUtil.d("info", file.exists() + "fileName=" + params[0]);
			} else{
				
				URL url = new URL(params[0]);
				LogUtil.d("info", "From URL");
				conn = (HttpURLConnection) url.openConnection();
				conn.setDoInput(true);
                // The read times out after 40 s and the connect after 25 s; either one raises an
                // IOException that is caught below, leaving the result null.
                conn.setReadTimeout(40*1000);
	            conn.setConnectTimeout(25*1000);
				bis = new BufferedInputStream(conn.getInputStream());
				baos = new ByteArrayOutputStream();
				fos = new FileOutputStream(file);
				byte[] buf = new byte[1024];
				int len = 0;
				// Each chunk goes both to memory, for decoding now, and to the cache file, for
				// later calls.
				while ((len = bis.read(buf)) != -1) { // 申请缓存空间，将urlConn中流写到缓存空间
					baos.write(buf, 0, len);
					fos.write(buf, 0, len);
				}
				// Set only after the whole stream is read; if reading fails first, the finally
				// block deletes the partial cache file, so a later call downloads again instead of
				// decoding a truncated file.
				complete = true;
				bmp = BitmapFactory.decodeByteArray(baos.toByteArray(),
						0, baos.size());
			}
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (baos != null) {
				try {
					baos.close();
				} catch (IOException e) {
					LogUtil.e(e.getMessage());
				}
			}
			if (bis != null) {
				try {
					bis.close();
				} catch (Exception e) {
					LogUtil.e(e.getMessage());
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					LogUtil.e(e.getMessage());
				}
				if (!complete) {
					file.delete();
				}
			}
		}
		
		return bmp;
	}
	
	@Override
	protected void onPostExecute(Bitmap result) {
		if(result!=null){
			imgView.setImageBitmap(result);
		}
	}
}
