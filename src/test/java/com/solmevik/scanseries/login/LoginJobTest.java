/*
 * Robolectric tests of login flows, driven through LoginActivity and FetchUserInfoAsyncTask. Most
 * tests start a fresh StubServer and point the API URL preference at it; one uses a port with
 * nothing listening. Each test types credentials or a user name, clicks or idles, then polls with
 * waitFor. Polling stops when finishing, a token, a toast or a started activity shows the flow is
 * done. The test then asserts the stored session, preferences, result intent or next screen.
 */
package com.solmevik.scanseries.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.solmevik.scanseries.R;
import com.solmevik.scanseries.SSConstants;
import com.solmevik.scanseries.BackupActivity;
import com.solmevik.scanseries.StubLogin;
import com.solmevik.scanseries.StubServer;
import com.solmevik.scanseries.api.FetchUserInfoAsyncTask;
import com.solmevik.scanseries.db.CommonDBUtils;
import com.solmevik.scanseries.util.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Log in with user name and password against the stand-in: the session is stored and handed back,
 * and the privilege flags arrive; a session the server no longer knows is reported as invalid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginJobTest {

    /**
     * Checks the condition; while it is false, idles the main looper and sleeps 50 ms, so
     * main-thread posts and background threads both progress. Fails with an AssertionError after
     * 20 seconds.
     */
    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void passwordLoginStoresSessionAndPrivilegeFlags() throws Exception {
        try (StubServer s = new StubServer()) {
            Context app = RuntimeEnvironment.getApplication();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
            // Set before the screen is built, so the login request goes to this server.
            prefs.edit().putString("preference_apiurlconfiguration", s.url).commit();

            LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
            ((EditText) login.findViewById(R.id.usernameLogin)).setText("inspector");
            ((EditText) login.findViewById(R.id.passwordLogin)).setText("secret");
            login.findViewById(R.id.loginLogin).performClick();
            // Idling once runs the work the click posted; waitFor then polls until the screen is
            // finishing.
            shadowOf(Looper.getMainLooper()).idle();
            waitFor(login::isFinishing);

            ShadowActivity shadow = shadowOf(login);
            assertTrue(login.isFinishing());
            assertEquals(Activity.RESULT_OK, shadow.getResultCode());
            // The session handed back in the result must equal the one stored in the database for
            // the user.
            String session = shadow.getResultIntent().getStringExtra(LoginActivity.EXTRA_JSESSIONID);
            assertNotNull(session);
            assertEquals("inspector", shadow.getResultIntent().getStringExtra(LoginActivity.EXTRA_LOGINNAME));
            assertEquals(session, CommonDBUtils.getSessionfromDB(app, "inspector"));
            assertEquals("inspector", prefs.getString("preference_username", ""));

            // The privilege flags are stored under keys prefixed with the user name and may arrive
            // after the screen has finished, so the test waits for three of them before reading
            // any.
            waitFor(() -> prefs.contains("inspector_preference_has_serviceticket_permissions")
                    && prefs.contains("inspector_preference_has_doc_drive_upload_permissions")
                    && prefs.contains("inspector_isHagemeyer"));
            assertTrue(prefs.getBoolean("inspector_preference_has_doc_drive_permissions", false));
            assertTrue(prefs.getBoolean("inspector_preference_has_floorplan_permissions", false));
            assertTrue(prefs.getBoolean("inspector_preference_has_serviceticket_permissions", false));
            assertTrue(prefs.getBoolean("inspector_preference_has_doc_drive_upload_permissions", false));
            // The default of true means this passes only if the key was stored as false.
            assertFalse(prefs.getBoolean("inspector_isHagemeyer", true));
        }
    }

    @Test
    public void wrongPasswordKeepsTheLoginScreen() throws Exception {
        try (StubServer s = new StubServer()) {
            Context app = RuntimeEnvironment.getApplication();
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("preference_apiurlconfiguration", s.url).commit();

            LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
            ((EditText) login.findViewById(R.id.usernameLogin)).setText("inspector");
            ((EditText) login.findViewById(R.id.passwordLogin)).setText("wrong");
            login.findViewById(R.id.loginLogin).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // BRAppUser.token is static. The wait ends once it is non-null, and a rejected
            // password must leave it as an empty string with the screen still open.
            waitFor(() -> BRAppUser.token != null);

            assertFalse(login.isFinishing());
            assertEquals("", BRAppUser.token);
        }
    }

    @Test
    public void unreachableServerGivesAMessageAndKeepsTheLoginScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        int closedPort;
        // Binding port 0 and closing at once yields a port that was just free, so the login
        // request has nothing to connect to.
        try (java.net.ServerSocket free = new java.net.ServerSocket(0)) { closedPort = free.getLocalPort(); }
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("preference_apiurlconfiguration", "http://localhost:" + closedPort).commit();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
        ((EditText) login.findViewById(R.id.usernameLogin)).setText("inspector");
        ((EditText) login.findViewById(R.id.passwordLogin)).setText("secret");
        login.findViewById(R.id.loginLogin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Waits for any toast, then requires it to be the network-failure message.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertFalse(login.isFinishing());
        assertEquals(app.getString(R.string.login_failed_check_network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ssoUserIsSentToTheSignInPage() throws Exception {
        try (StubServer s = new StubServer()) {
            Context app = RuntimeEnvironment.getApplication();
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("preference_apiurlconfiguration", s.url).commit();

            LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
            ((EditText) login.findViewById(R.id.usernameLogin)).setText("tech@sso.harbor.example");
            // No password is typed and nothing is clicked; entering this user name and idling
            // alone must start the SSO screen.
            shadowOf(Looper.getMainLooper()).idle();
            waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

            Intent sso = shadowOf(login).getNextStartedActivity();
            assertEquals("com.solmevik.scanseries.BRSSOWebViewActivity", sso.getComponent().getClassName());
            // The SAML response URL extra must point at the /api/saml/login path.
            assertTrue(sso.getStringExtra("com.solmevik.scanseries.SAML_RESPONSE_URL").contains("/api/saml/login"));
        }
    }

    /**
     * Rule: a session the server no longer knows (expired) is answered as an invalid session, and a
     * screen that needs it asks for a new login.
     */
    @Test
    public void expiredSessionAsksForANewLogin() throws Exception {
        try (StubServer s = new StubServer()) {
            Context app = RuntimeEnvironment.getApplication();
            StubLogin.signIn(s, app, "inspector");
            // A real sign-in first stores a cloud token and preferences; the session is then
            // overwritten with one the server does not know.
            CommonDBUtils.saveSessionToDB(app, "inspector", "EXPIRED0123456789");
            AtomicReference<Bundle> result = new AtomicReference<>();
            // The callback keeps the message's data bundle, whose "error" entry must read "invalid
            // session".
            new FetchUserInfoAsyncTask(app, msg -> { result.set(msg.getData()); return true; })
                    .execute(s.url + SSConstants.USERINFO_URL, "inspector");
            waitFor(() -> result.get() != null);
            assertEquals("invalid session", result.get().getString("error"));

            // The static flag is reset before the backup screen is opened; the test then expects
            // that screen to start LoginActivity.
            CommonUtils.loggingIn = false;
            Intent open = new Intent(app, BackupActivity.class).putExtra(SSConstants.EXTRA_APPLICATION_TYPE, "FireScan");
            BackupActivity backups = Robolectric.buildActivity(BackupActivity.class, open).setup().get();
            waitFor(() -> shadowOf(backups).peekNextStartedActivity() != null);
            assertEquals(LoginActivity.class.getName(), shadowOf(backups).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
