/*
 * Drives MPInternetLoginManager against a LocalServer over TLS. The server answers login paths
 * with a session cookie, an AES key header and each test's reply, and answers "/svc" paths with
 * either a "not logged in" error or a success flag. setUp makes a fresh RSA pair for the server's
 * key, starts the server with a self-signed context trusted process-wide, builds an
 * MPLoginActivity as the context and points the gateway at the server; tearDown undoes the last
 * two. login wires a dealer and an error handler that record into this test's fields, then pumps
 * the main looper until one of them reports.
 */
package com.huawei.mjet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.util.Base64;

import com.huawei.mjet.core.encode.MPEncode;
import com.huawei.mjet.login.multiform.MPLoginManager;
import com.huawei.mjet.login.multiform.internet.MPDealInternetLogin;
import com.huawei.mjet.login.multiform.internet.MPInternetLoginManager;
import com.huawei.mjet.login.multiform.model.MPLoginResult;
import com.huawei.mjet.login.multiform.model.MPLoginSetting;
import com.huawei.mjet.login.ui.MPLoginActivity;
import com.huawei.mjet.request.MPHttpRequest;
import com.huawei.mjet.request.error.MPHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.system.AppConfiguration;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.LogTools;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

/**
 * The login of the app's login screen (CustomerLoginActivity2 builds exactly this manager, dealer,
 * error handler and setting) against a local HTTPS gateway.
 */
@RunWith(RobolectricTestRunner.class)
public class InternetLoginTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Context activity;
    private LocalServer server;
    private String reply;
    /**
     * Only the public half is sent by successReply. The private half lets a test decrypt the
     * password the manager keeps.
     */
    private KeyPair serverKey;
    /**
     * Set by the dealer's loginSuccess. It stays null when the login fails, which also ends the
     * wait in login.
     */
    private MPLoginResult succeeded;
    private boolean otherError;
    /**
     * The message handed to handleError_1090. The wrong-credentials test shows it arrives without
     * the "(1090)" prefix of the server's errorInfo.
     */
    private String error1090;

    @Before
    public void setUp() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // With a 1024-bit key and PKCS1 padding, RSA can encrypt at most 128 - 11 = 117 bytes,
        // plenty for the short test passwords.
        generator.initialize(1024);
        serverKey = generator.generateKeyPair();
        server = new LocalServer(new LocalServer.Handler() {
            @Override
            public LocalServer.Response handle(LocalServer.Request request) {
                // requests.size() already counts the current request, because serve adds it before
                // calling the handler. In the retry test this gives: login (1), first /svc (2)
                // answered with the 1000 error, re-login (3), retried /svc (4) answered with flag
                // 1.
                if (request.path.startsWith("/svc")) {
                    // The first call finds the session expired; the one after the new login is served.
                    return new LocalServer.Response().body(server.requests.size() == 2
                            ? "{\"errorInfo\":\"(1000)not logged in\"}" : "{\"flag\":1}");
                }
                // Every other request is treated as a login. Its MS_LOGIN_FLAG header value is
                // what getAESKey later returns, as the first test checks.
                return new LocalServer.Response().header("Set-Cookie", "JSESSIONID=s1; Path=/")
                        .header("MS_LOGIN_FLAG", "aes-from-server").header("MS_LATEST_VERSION", "1").body(reply);
            }
        }, LocalServer.trustedTls(folder.getRoot()));
        // loadSystemConfig runs before setProxyURL so that the local address is the last proxy
        // value set.
        activity = Robolectric.buildActivity(MPLoginActivity.class).setup().get();
        AppConfiguration.getInstance().loadSystemConfig(activity);
        AppConfiguration.getInstance().setProxyURL(server.url());
        // LOGIN1090 is static and outlives each test, so it is set to true before every test. The
        // wrong-credentials test shows a 1090 answer turning it false.
        MPLoginManager.LOGIN1090 = true;
    }

    @After
    public void tearDown() throws Exception {
        server.close();
        AppConfiguration.getInstance().setProxyURL(""); // back to the gateway of mjet.properties
    }

    @Test
    public void aSuccessfulLoginKeepsTheUserTheCookieAndThePasswordForTheServersKey() throws Exception {
        reply = successReply();
        MPInternetLoginManager manager = login("User01", "secret");

        assertTrue(succeeded.isLoginSuccuss());
        assertEquals("/m/uniportal/service/LoginServlet?", server.requests.get(0).path);
        assertEquals("User01", manager.getSavedLoginName());
        assertEquals("secret", manager.getSavedUserPassword());
        assertEquals("00123", manager.getCurrentUserNum());
        assertEquals("aes-from-server", MPInternetLoginManager.getAESKey(activity));
        assertTrue(Commons.getSSOCookie(activity).contains("JSESSIONID=s1"));
        assertTrue(Commons.getIsAutoLogin(activity));
        // The password kept for the gateway is RSA-encrypted with the key the server sent.
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, serverKey.getPrivate());
        // The kept password has two layers: AES under the server's MS_LOGIN_FLAG value, wrapping
        // base64 RSA ciphertext. Removing both layers gives back "secret".
        String rsaPassword = MPEncode.getAESDecryptLocal("aes-from-server", manager.getSavedUserPasswordDualEncrypt());
        assertEquals("secret", new String(rsa.doFinal(Base64.decode(rsaPassword, Base64.DEFAULT)), "UTF-8"));
    }

    @Test
    public void anExpiredSessionLogsInAgainWithTheSavedAccountAndRetriesTheRequest() throws Exception {
        LogTools.switchLog(activity);
        reply = successReply();
        login("User01", "secret");

        // url() always begins with http. Replacing the scheme yields an https address that the TLS
        // server can answer.
        MPHttpResult result = MPHttpRequest.requestGet(activity, server.url().replace("http", "https") + "/svc", null,
                null);

        assertEquals(1, result.getJSONResult().optInt("flag"));
        // Four requests: login, the rejected /svc, the automatic re-login with the saved account,
        // and the retried /svc. Index 2 is that re-login.
        assertEquals(4, server.requests.size());
        assertEquals("/m/uniportal/service/LoginServlet?", server.requests.get(2).path);
        assertEquals(2, Commons.getLoginState(activity));
    }

    @Test
    public void wrongCredentialsAre1090AndNothingIsKept() throws Exception {
        reply = "{\"errorInfo\":\"(1090)wrong account or password\"}";
        MPInternetLoginManager manager = login("User01", "wrong");

        assertEquals("wrong account or password", error1090);
        assertTrue(otherError);
        assertNull(succeeded);
        assertFalse(MPLoginManager.LOGIN1090);
        // One 1090 answer leaves a count of 1 stored through Commons.
        assertEquals(1, Commons.get1090Num(activity));
        // A failed login leaves the saved name as an empty string, not null.
        assertEquals("", manager.getSavedLoginName());
    }

    /**
     * A login answer of the gateway. It carries the server's own RSA key: the app's fixed key (string
     * mjet_login_key) is not in this tree, and without a server key the success path cannot keep the
     * password.
     */
    private String successReply() {
        // NO_WRAP keeps the base64 key on one line, so it sits inside the JSON string without any
        // escaped line breaks.
        String publicKey = Base64.encodeToString(serverKey.getPublic().getEncoded(), Base64.NO_WRAP);
        return "{\"login\":\"successed\",\"userCN\":\"zhangsan 00123\",\"dynamicPublicRSAKey\":\"" + publicKey + "\"}";
    }

    /**
     * Pumps the main looper up to 200 times with 25 ms sleeps, about five seconds, until the
     * dealer reports success or another error. A last idle runs whatever was posted after the
     * final check. The 1090 path sets otherError too, so that case also ends the wait.
     */
    private MPInternetLoginManager login(String user, String password) throws InterruptedException {
        MPDealInternetLogin dealer = new MPDealInternetLogin(activity) {
            @Override
            public void loginSuccess(MPLoginResult loginResult) {
                succeeded = loginResult;
            }

            @Override
            public void dealOtherError(MPLoginResult loginResult) {
                otherError = true;
            }
        };
        MPHttpErrorHandler errorHandler = new MPHttpErrorHandler(activity) {
            @Override
            protected void handleError_1090(String errorMsg) {
                error1090 = errorMsg;
            }
        };
        MPInternetLoginManager manager = new MPInternetLoginManager(activity, dealer, errorHandler);
        MPLoginSetting setting = new MPLoginSetting();
        setting.setAutoLogin(true);
        setting.setSaveUserAndPassword(true);
        setting.setShowProgressDialog(true);
        // The dealer gets the same setting object that is passed to loginOnUIThread.
        dealer.setLoginSetting(setting);
        manager.loginOnUIThread(user, password, setting);
        for (int i = 0; i < 200 && succeeded == null && !otherError; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return manager;
    }
}
