/*
 * Provides static file helpers for recursive deletion and byte-for-byte copying. The helpers log
 * I/O errors instead of throwing them. The path-based copyFile runs on the calling thread and
 * reports success. The stream-based copyFile writes on a new thread and returns at once.
 */
package com.huawei.mjet.datastorage;

import com.huawei.mjet.utility.LogTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MPFile {
	/**
	 * Deletes a file, or a directory together with everything under it; a path that does not exist
	 * is ignored.
	 */
	public static void deleteFile(File file) {
        if (file.exists()) {
            if (file.isDirectory()) { //directory
                if(file.listFiles().length == 0) {
                    file.delete();
                }
                else {
                    // Files at any depth are removed first, so each directory is empty by the time
                    // its own delete runs.
                    File delFile[] = file.listFiles();//returns the child files and directories of this directory
                    int i = file.listFiles().length; //len
                    for (int j = 0; j < i; j++) {
                        if (delFile[j].isDirectory()) {
                            // The recursive call removes the subdirectory's contents and the
                            // subdirectory; the delete on the next line then finds nothing left.
                            deleteFile(delFile[j]); //delete subdir recursively
                        }
                        delFile[j].delete();//delete subfile
                    }
                    file.delete();//finally delete curdir

                }

            } else if (file.isFile()) {
                file.delete();
            }
        }
    }

    /**
     * Deletes the directory at the given path and all its contents, if the path exists.
     */
    public static void deleteAllFiles(String directoryPath) {
        File dir = new File(directoryPath);
        if (dir.exists()) {
            deleteFile(dir);
        }
    }
    /**
     * 复制单个文件
     * @param oldPath String 源文件绝对路径
     * @param newPath String 复制后路径
     * @return boolean
     */
    public static boolean copyFile(String oldPath, String newPath) {
        // Returns true only when the source exists and every byte was written and flushed; a
        // missing source returns false without creating the destination.
        InputStream inStream = null;
        FileOutputStream fs = null;
        boolean ret = false;
        try {
            int byteread = 0;
            File oldfile = new File(oldPath);
            if (oldfile.exists()) { //文件存在时
               inStream = new FileInputStream(oldPath); //读入原文件
               fs = new FileOutputStream(newPath);
                byte[] buffer = new byte[1024];
                // Copies in 1 KB chunks until read returns 0 or -1 at end of file.
                while ( (byteread = inStream.read(buffer)) > 0) {
                    fs.write(buffer,0,byteread);
                }
                fs.flush();
                ret = true;
            }
        }
        catch (Exception e) {
            LogTools.e(e);
        }finally {
            // Both streams are closed separately, so a failure closing one still lets the other
            // close.
            if(inStream != null){
                try {
                    inStream.close();
                } catch (IOException e) {
                    LogTools.e(e);
                }
            }
            if(fs != null){
                try {
                    fs.close();
                } catch (IOException e) {
                    LogTools.e(e);
                }
            }
        }
        return ret;
    }

    /**
     * Copies on a background thread, so the method returns before the copy ends and gives the
     * caller no result; a null stream is ignored.
     */
    public static void copyFile(final InputStream inStream, final String desPath) {
      if(inStream != null) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileOutputStream fileos = null;
                try {
                    // The parent directory is taken from the text before the last separator, so
                    // desPath must contain one; otherwise the substring call throws and the error
                    // is only logged.
                    String desDirector = desPath.substring(0, desPath.lastIndexOf(File.separator));
                    File dir = new File(desDirector);
                    if(!dir.exists()){
                        dir.mkdirs();
                        }
                    File desFile = new File(desPath);
                    if(!desFile.exists()){
                        desFile.createNewFile();
                        }
                    synchronized (desFile) {
                        fileos = new FileOutputStream(desFile);
                        byte[] by = new byte[1024];
                        int len = 0;
                        // Reads until -1, the end-of-stream marker, and writes each chunk with its
                        // actual length.
                        while ((len = inStream.read(by)) != -1) {
                            fileos.write(by, 0, len);
                        }
                        fileos.flush();

                    }
                } catch (Exception e) {
                    LogTools.e(e);
                } finally {
                    // The caller's input stream is closed here once the copy ends or fails, so it
                    // cannot be reused after this call.
                    if(inStream != null){
                        try {
                            inStream.close();
                        } catch (IOException e) {
                            LogTools.e(e);
                        }
                    }
                    if(fileos != null){
                        try {
                            fileos.close();
                        } catch (IOException e) {
                            LogTools.e(e);
                        }
                    }
                }
            }
        }).start();
      }
    }
}
