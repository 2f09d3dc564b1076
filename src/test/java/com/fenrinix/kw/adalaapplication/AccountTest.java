/*
 * Robolectric tests that drive login, registration, fingerprint login and the push token through
 * the real activities. AppTestSupport helpers start activities, type, click and wait. Session
 * values read through Helper carry state between the steps of one test. Every test except the
 * push-token one sends requests to Config.AppUrl unchanged, so its assertions depend on that
 * server's replies. The push-token test points Config.AppUrl at a local HttpServer and restores it
 * afterwards.
 */
package com.fenrinix.kw.adalaapplication;

import static com.fenrinix.kw.adalaapplication.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.biometric.BiometricPrompt;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.fenrinix.kw.adalaapplication.Helpers.Helper;
import com.google.android.material.navigation.NavigationView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/** Log in, register, fingerprint login after enabling it, the push token. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Reads and writes the same session values the app uses, so the tests can check and preset
     * login state.
     */
    final Helper helper = new Helper();

    /**
     * Starts LoginActivity with the given intent, fills both fields and clicks the button by its
     * text. The activity is returned so the caller can check what it starts next.
     */
    LoginActivity logIn(Intent intent, String user, String password) {
        LoginActivity login = start(LoginActivity.class, intent);
        type(login, R.id.username, user);
        type(login, R.id.password, password);
        click(login, login.getString(R.string.login));
        return login;
    }

    @Test
    public void wrongPasswordShowsServerMessageAndRightOneOpensPrograms() {
        logIn(intent(LoginActivity.class), "demo", "nope");
        waitForToast("اسم المستخدم أو كلمة السر غير صحيحة");
        // The default is true, so this passes only if ISLOGIN was actually stored as false, not
        // merely left unset.
        assertFalse(helper.getSession(context(), "ISLOGIN", true));

        LoginActivity login = logIn(intent(LoginActivity.class), "demo", "demo123");
        // The login reply is awaited through the session flag, since the request completes
        // asynchronously.
        waitFor(() -> helper.getSession(context(), "ISLOGIN", false));
        assertEquals("1", helper.getSession(context(), "USERID", ""));
        // Passes when PASSWORD is either absent or stored empty, because the default is "".
        assertEquals("the password is not kept on the device", "", helper.getSession(context(), "PASSWORD", ""));
        nextStarted(login, ProgramsActivity.class);
    }

    @Test
    public void registeredUserCanLogInAndTakenNameIsRefused() {
        // nanoTime makes the username new on each run, so the first registration can succeed.
        String name = "new" + System.nanoTime();
        // Registers the same name twice. The first attempt expects the success message, the second
        // the name-taken message.
        for (String expected : new String[]{"تم تسجيل الحساب، يمكنك الدخول الآن", "اسم المستخدم مستخدم من قبل"}) {
            RegisterActivity register = start(RegisterActivity.class, intent(RegisterActivity.class));
            type(register, R.id.name, "محمد");
            type(register, R.id.username, name);
            type(register, R.id.email, name + "@test");
            type(register, R.id.password, "secret");
            click(register, register.getString(R.string.register));
            waitForToast(expected);
        }
        LoginActivity login = logIn(intent(LoginActivity.class), name, "secret");
        waitFor(() -> helper.getSession(context(), "ISLOGIN", false));
        nextStarted(login, ProgramsActivity.class);
    }

    @Test
    public void fingerprintLoginAfterEnablingItAndLoggingOut() throws Exception {
        // Sets USERID directly, so the programs screen opens as user 1 without going through
        // login.
        helper.setSession(context(), "USERID", "1");
        ProgramsActivity programs = start(ProgramsActivity.class, intent(ProgramsActivity.class));
        NavigationView menu = programs.findViewById(R.id.nav_view);
        // performIdentifierAction runs the drawer menu's handler as a tap on that item would.
        menu.getMenu().performIdentifierAction(R.id.nav_fingerprint, 0);
        assertTrue(helper.getSession(context(), "ISFINGERPRINT", false));
        menu.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        // nextStarted returns the intent LoginActivity was started with, and starting it again
        // brings along the extras the logout sent.
        Intent loggedOut = nextStarted(programs, LoginActivity.class);
        assertFalse(helper.getSession(context(), "ISLOGIN", true));

        LoginActivity login = start(LoginActivity.class, loggedOut);
        assertEquals(login.getString(R.string.logout_message), ((TextView) login.findViewById(R.id.inputalertMessage)).getText().toString());
        View finger = login.findViewById(R.id.btn_finger_print);
        // The fingerprint button is expected to be visible because ISFINGERPRINT was enabled
        // earlier in this test.
        assertEquals(View.VISIBLE, finger.getVisibility());
        finger.performClick();
        // The sensor accepts the finger.
        Class<? extends ViewModel> model = Class.forName("androidx.biometric.BiometricViewModel").asSubclass(ViewModel.class);
        // getClientCallback is not public, so it is opened through reflection. The model is
        // fetched from ViewModelProvider(login), so the callback invoked is the one the login
        // screen's prompt registered.
        Method callback = model.getDeclaredMethod("getClientCallback");
        callback.setAccessible(true);
        // The result constructor is not public either. It is built with a null crypto object and
        // the biometric result type.
        Constructor<BiometricPrompt.AuthenticationResult> result = BiometricPrompt.AuthenticationResult.class
                .getDeclaredConstructor(BiometricPrompt.CryptoObject.class, int.class);
        result.setAccessible(true);
        ((BiometricPrompt.AuthenticationCallback) callback.invoke(new ViewModelProvider(login).get(model)))
                .onAuthenticationSucceeded(result.newInstance(null, BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC));
        waitFor(() -> helper.getSession(context(), "ISLOGIN", false));
        // After the fingerprint success, the session must again hold user id "1".
        assertEquals("1", helper.getSession(context(), "USERID", ""));
        nextStarted(login, ProgramsActivity.class);
    }

    @Test
    public void pushTokenIsStoredAndSentAtLogin() throws Exception {
        // Delivers a token straight to the service's onNewToken, as if the messaging service had
        // issued one.
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onNewToken("token-42");
        AtomicReference<String> body = new AtomicReference<>();
        // Port 0 lets the system pick a free port, which is read back to build the URL.
        HttpServer api = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        api.createContext("/", ex -> {
            // Stores the URL-decoded body, so the check can match "devicetoken=token-42" as plain
            // text. Each request overwrites the one before.
            body.set(URLDecoder.decode(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), StandardCharsets.UTF_8));
            byte[] answer = "{\"status\":0,\"message\":\"-\"}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, answer.length);
            ex.getResponseBody().write(answer);
            ex.close();
        });
        api.start();
        // Config.AppUrl is static and shared with other tests, so its old value is kept and put
        // back in finally.
        String appUrl = Config.AppUrl;
        Config.AppUrl = "http://127.0.0.1:" + api.getAddress().getPort() + "/";
        try {
            logIn(intent(LoginActivity.class), "demo", "demo123");
            waitFor(() -> body.get() != null);
            // The captured body doubles as the failure message, showing what was sent when the
            // token is missing.
            assertTrue(body.get(), body.get().contains("devicetoken=token-42"));
        } finally {
            Config.AppUrl = appUrl;
            api.stop(0);
        }
    }
}
