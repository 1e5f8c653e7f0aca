package com.solmevik.scanseries;

import android.content.Context;
import android.preference.PreferenceManager;

import com.solmevik.scanseries.db.CommonDBUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Signs a user in on the stand-in outside the app's screens (a session and a cloud token) and
 * stores both the way the login screen and the token fetch do, for tests of the later jobs.
 */
public final class StubLogin {
    private StubLogin() {
    }

    private static String call(String url, String method) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Returns the session id; the cloud token is stored under the same user. */
    public static String signIn(StubServer s, Context context, String user) throws Exception {
        String reply = call(s.url + String.format(SSConstants.LOGIN_URL, user, "secret"), "POST");
        Matcher m = Pattern.compile("<jsessionid>([^<]+)</jsessionid>").matcher(reply);
        if (!m.find()) throw new IllegalStateException("no session: " + reply);
        String session = m.group(1);
        String token = call(s.url + "/brcbackup/token.php" + String.format(SSConstants.CLOUD_GET_TOKEN, user, "test-device", session), "GET");
        if (!token.startsWith("token:")) throw new IllegalStateException("no token: " + token);
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("preference_apiurlconfiguration", s.url)
                .putString("preference_username", user).commit();
        CommonDBUtils.saveSessionToDB(context, user, session);
        CommonDBUtils.saveCloudTokenToDB(context, user, token.substring(token.indexOf(':') + 1).trim());
        return session;
    }
}
