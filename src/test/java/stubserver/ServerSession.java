package stubserver;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;

/** What the stand-in server's HTTP tests share: a server with data.json on a free port, called with its session cookie. */
abstract class ServerSession {
    StubServer server;
    String cookie = "";

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port; a new server per test reloads data.json, so no
        // test sees another's changes.
        server = new StubServer(0, Paths.get("stubs/stubserver/data.json")).start();
    }

    @After
    public void stop() throws IOException {
        server.stop();
    }

    /** A request to a path of the server, or to a whole https URL, with the cookie and, when given, a body of the type. */
    HttpURLConnection open(String path, String type, byte[] body) throws IOException {
        // A path starting with https is used whole, as the re-login over TLS needs.
        HttpURLConnection c = (HttpURLConnection) new URL(path.startsWith("https") ? path : server.url() + path).openConnection();
        c.setRequestProperty("Cookie", cookie);
        // Output is switched on only with a body, so calls without one stay GET.
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
        }
        return c;
    }

    /** The answer's body; a cookie that the server sets is kept for the next calls. */
    byte[] send(String path, String type, byte[] body) throws IOException {
        HttpURLConnection c = open(path, type, body);
        String set = c.getHeaderField("Set-Cookie");
        // Only the name=value pair before the first ";" is kept; an answer without Set-Cookie
        // keeps the previous cookie.
        cookie = set == null ? cookie : set.split(";")[0];
        // On an HTTP error status this throws IOException instead of returning a body.
        return c.getInputStream().readAllBytes();
    }
}
