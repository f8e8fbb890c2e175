package com.huawei.it.ilearning.sales.proxy;

import android.content.Context;
import android.util.Log;

import com.huawei.it.ilearning.sales.util.Common;
import com.huawei.it.ilearning.sales.util.MDMHelper;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;

public class VideoPlayProxy {
    public static final String SCHEMA = "http://";
    private String localHost = "127.0.0.1";
    private String remoteUrl = "";
    private String localFilePath = "";
    private String resourceName = null;
    /**
     * Checked by the accept loop before each connection; while true, the server keeps accepting.
     */
    private boolean isRunning = true;
    private ServerSocket proxyServer = null;
    /**
     * Set only by the two-argument constructor; the URL constructor leaves it at 0.
     */
    private int localPort;
    
    public VideoPlayProxy() {
    }
    
    public VideoPlayProxy(String url) {
        try {
            // Constructing the URL throws for a malformed string. Every exception in this
            // constructor is printed and swallowed, so proxyServer may stay null.
            new URL(url);
            //这里设置为0，由系统分配一个可用的端口
            proxyServer = new ServerSocket(0);
            String host = "";
            int portnumber = 80;
            new Socket(host, portnumber);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    public VideoPlayProxy(String localFilePath, String resourceName) {
        this.localFilePath = localFilePath;
        this.resourceName = resourceName;
        try
        {
            // If binding fails, the error is only printed and proxyServer stays null, yet
            // startServer is still called.
            proxyServer = new ServerSocket(0);
            localPort = proxyServer.getLocalPort();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        startServer();
    }
    
    public String play(Context context, String srcFile, String remoteUrl) {
        // The destination name is the MD5 of remoteUrl, so the same remote video always maps to
        // the same cache path.
        String dstFile = Common.getVideosCacheDir(context) + PublicUtil.md5(remoteUrl);
        //解密
        MDMHelper.deciphering(srcFile, dstFile);
        return dstFile;
    }
    
    public String getProxyUrl() {
        String proxyHost = SCHEMA + localHost + ":" + localPort + "/" + resourceName;
        return proxyHost;
    }
    
    public void startServer() {
        new Thread(new Runnable()
        {
            @Override
            public void run() {
                try
                {
                    // One thread serves connections one at a time. The next accept waits until the
                    // current file has been sent and its socket closed.
                    while (isRunning)
                    {
                        // Server 接受从client传来的流数据
                        Socket socket = proxyServer.accept();
                        InputStream inputStream = socket.getInputStream();
                        
                        // buffer is reused both for reading the request and for streaming the
                        // file, while bufferBig keeps at most the first 5120 request bytes.
                        byte[] buffer = new byte[1024];
                        byte[] bufferBig = new byte[1024 * 5];
                        int byteread = 0;
                        int length = 0;
                        
                        // 读取客户端发来的数据
                        while ((byteread = inputStream.read(buffer)) != -1) {
                            // Once bufferBig is full, copyLength is 0 and later bytes are dropped,
                            // so only the first 5120 bytes are searched for the headers' blank
                            // line. For example, reads of 1024 and 700 bytes leave length at 1724.
                            int copyLength = Math.min(byteread, bufferBig.length - length);
                            if (copyLength > 0) {
                                System.arraycopy(buffer, 0, bufferBig, length, copyLength);
                                length += copyLength;
                            }
                            Log.d("test", new String(buffer, "utf-8"));
                            // All kept bytes are decoded again on every read, so a "\r\n\r\n"
                            // split across two reads is still found.
                            if (new String(bufferBig, 0, length, "utf-8").contains("\r\n\r\n")) {
                                break;
                            }
                        }
                        PublicUtil.printFile(new String(bufferBig, "utf-8"));
                        try {
                            OutputStream outputStream = socket.getOutputStream();
                            File file = new File(localFilePath);
                            // Content-Length comes from File.length(), and "Connection: close"
                            // tells the client the socket ends after this body, matching the close
                            // in finally.
                            outputStream.write(("HTTP/1.1 200 OK\r\nContent-Length: " + file.length()
                                    + "\r\nConnection: close\r\n\r\n").getBytes("utf-8"));
                            FileInputStream fileInputStream = new FileInputStream(file);
                            try {
                                while ((byteread = fileInputStream.read(buffer)) != -1) {
                                    outputStream.write(buffer, 0, byteread);
                                }
                                outputStream.flush();
                            } finally {
                                fileInputStream.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            // Closing in finally releases the client socket even when writing
                            // fails. An IOException from accept or close ends the whole loop.
                            socket.close();
                        }
                    }
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    
}
