/*
 * Runs a minimal HTTP/1.1 server on a random loopback port for tests. A daemon acceptor thread
 * hands each accepted socket to a thread of its own. That thread parses the request line, headers
 * and Content-Length body, appends the Request to the shared requests list, and asks the Handler
 * for a Response. It writes the response with Content-Length and Connection: close, then closes
 * the socket. trustedTls makes a self-signed TLS context and installs it as HttpsURLConnection's
 * default, so HTTPS clients in the same process accept the server.
 */
package com.huawei.mjet;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * An HTTP/1.1 server on 127.0.0.1 for the MJET tests, plain or over TLS: one request per
 * connection, answered by the test's handler, header names sent exactly as given.
 */
public class LocalServer implements Closeable {
    /**
     * The one password for both the PKCS12 store and its key entry, written by keytool and read
     * back in trustedTls.
     */
    private static final String PASS = "changeit";

    public static class Request {
        public String method;
        public String path;
        /** Header names in lower case. */
        public final Map<String, String> headers = new HashMap<String, String>();
        public String body;
    }

    public static class Response {
        int status = 200;
        final List<String> headers = new ArrayList<String>();
        byte[] body = new byte[0];
        /**
         * -1 sends the whole body at once. Any other value is the byte count sent before waiting
         * on resume.
         */
        int pauseAfter = -1;
        CountDownLatch resume;

        public Response status(int code) {
            status = code;
            return this;
        }

        public Response header(String name, String value) {
            // Headers are kept as raw "name: value" lines in order, so names keep their case and
            // repeated names are all sent.
            headers.add(name + ": " + value);
            return this;
        }

        public Response body(String text) {
            // String.getBytes without an argument encodes with the platform's default charset.
            return body(text.getBytes());
        }

        public Response body(byte[] bytes) {
            body = bytes;
            return this;
        }

        /** Sends that many bytes of the body, then the rest once the latch opens. */
        public Response pauseAfter(int bytes, CountDownLatch latch) {
            pauseAfter = bytes;
            resume = latch;
            return this;
        }
    }

    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    /**
     * A copy-on-write list, because connection threads append to it while the test thread reads
     * it.
     */
    public final List<Request> requests = new CopyOnWriteArrayList<Request>();
    private final ServerSocket serverSocket;
    private final Handler handler;

    public LocalServer(Handler handler) throws IOException {
        this(handler, null);
    }

    public LocalServer(Handler handler, SSLContext tls) throws IOException {
        this.handler = handler;
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        serverSocket = tls == null ? new ServerSocket(0, 50, loopback)
                : tls.getServerSocketFactory().createServerSocket(0, 50, loopback);
        Thread acceptor = new Thread() {
            @Override
            public void run() {
                // Once close() shuts the server socket, accept throws and the return ends this
                // loop.
                while (!serverSocket.isClosed()) {
                    try {
                        final Socket socket = serverSocket.accept();
                        new Thread() {
                            @Override
                            public void run() {
                                serve(socket);
                            }
                        }.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        };
        // As a daemon, the acceptor thread never keeps the JVM alive after the tests finish.
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** The server's address as "http://127.0.0.1:port" (MJET turns it into https for a login). */
    public String url() {
        // Always http, even when the server speaks TLS; callers switch the scheme themselves.
        return "http://127.0.0.1:" + serverSocket.getLocalPort();
    }

    @Override
    public void close() throws IOException {
        serverSocket.close();
    }

    private void serve(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            Request request = new Request();
            // A request line such as "GET /svc HTTP/1.1" splits into method and path, the path
            // including any query. A malformed line throws, and the catch below closes the socket.
            String[] line = readLine(in).split(" ");
            request.method = line[0];
            request.path = line[1];
            // Headers are read until the empty line. A header without a colon makes substring
            // throw, and the connection is dropped.
            for (String header = readLine(in); header.length() > 0; header = readLine(in)) {
                int colon = header.indexOf(':');
                request.headers.put(header.substring(0, colon).trim().toLowerCase(), header.substring(colon + 1).trim());
            }
            String length = request.headers.get("content-length");
            // Without Content-Length the body is empty. The loop below repeats because one read
            // may return fewer bytes than asked.
            byte[] body = new byte[length == null ? 0 : Integer.parseInt(length)];
            for (int read = 0; read < body.length; ) {
                read += in.read(body, read, body.length - read);
            }
            request.body = new String(body, "UTF-8");
            requests.add(request);
            Response response = handler.handle(request);
            // The reason phrase is a fixed "X"; only the status code varies.
            StringBuilder head = new StringBuilder("HTTP/1.1 " + response.status + " X\r\n");
            for (String header : response.headers) {
                head.append(header).append("\r\n");
            }
            // Content-Length and Connection: close are always appended here, after the handler's
            // headers.
            head.append("Content-Length: ").append(response.body.length).append("\r\nConnection: close\r\n\r\n");
            OutputStream out = socket.getOutputStream();
            out.write(head.toString().getBytes("ISO-8859-1"));
            // For example, a 100-byte body with pauseAfter 40 sends 40 bytes and flushes them,
            // waits on the latch, then sends the other 60.
            int first = response.pauseAfter < 0 ? response.body.length : response.pauseAfter;
            out.write(response.body, 0, first);
            out.flush();
            if (response.resume != null) {
                // await's result is ignored, so after 10 seconds the rest is sent even if the
                // latch never opened.
                response.resume.await(10, TimeUnit.SECONDS);
            }
            out.write(response.body, first, response.body.length - first);
            out.flush();
            socket.close();
        } catch (Exception e) {
            try {
                socket.close();
            } catch (IOException ignored) {
                // already gone
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        // Reads bytes up to a line feed or end of stream, dropping carriage returns. ISO-8859-1
        // maps each byte to exactly one char.
        for (int c = in.read(); c != '\n' && c != -1; c = in.read()) {
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString("ISO-8859-1");
    }

    /**
     * A TLS context with a new self-signed key for 127.0.0.1 (made by the JDK's keytool), which
     * HTTPS connections of this process are then made to trust.
     */
    public static SSLContext trustedTls(File dir) throws Exception {
        File store = new File(dir, "server.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=127.0.0.1",
                "-ext", "SAN=ip:127.0.0.1", "-storetype", "PKCS12", "-keystore", store.getPath(),
                "-storepass", PASS, "-keypass", PASS).redirectErrorStream(true).start();
        // The merged output is drained so keytool cannot stall on a full pipe before waitFor
        // returns.
        keytool.getInputStream().transferTo(OutputStream.nullOutputStream());
        keytool.waitFor();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        FileInputStream in = new FileInputStream(store);
        keys.load(in, PASS.toCharArray());
        in.close();
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASS.toCharArray());
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The same store is the trust store, so the self-signed certificate is its own trust
        // anchor.
        trust.init(keys);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), trust.getTrustManagers(), null);
        // This is process-wide: later HttpsURLConnections, in this test or others, use this
        // context unless they set their own.
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        return context;
    }
}
