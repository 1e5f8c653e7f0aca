package com.solmevik.scanseries;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The host's part of a start (README: "Start the app"): Robolectric creates the Application from
 * the manifest, then the activity that the launcher intent names, then each activity that the one
 * on screen starts, as a device shows it on top; the visible text of the top one is printed and
 * the screen written to a PNG (-Dstart.png, default target/start.png). With -Dscanseries.login=
 * USER:PASSWORD the user's entries are typed into the login screen and Log in tapped; its result
 * goes back to the screen that asked for it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer.androidUrlContent();
        Context app = RuntimeEnvironment.getApplication();
        // The API URL that the user would enter in the settings (-Dscanseries.api_url).
        String api = System.getProperty("scanseries.api_url");
        if (api != null)
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("preference_apiurlconfiguration", api).commit();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        String login = System.getProperty("scanseries.login");
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            Activity caller = activity;
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            if (login == null || activity.findViewById(R.id.loginLogin) == null) continue;
            ((TextView) activity.findViewById(R.id.usernameLogin)).setText(login.substring(0, login.indexOf(':')));
            ((TextView) activity.findViewById(R.id.passwordLogin)).setText(login.substring(login.indexOf(':') + 1));
            activity.findViewById(R.id.loginLogin).performClick();
            for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            if (!activity.isFinishing()) continue;
            shadowOf(caller).receiveResult(next, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
            activity = caller;
            for (int i = 0; i < 100; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }

        View root = activity.getWindow().getDecorView();
        System.out.println("Started " + activity.getClass().getName() + "; visible text:");
        printText(root);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String png = System.getProperty("start.png", "target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png);
    }

    private static void printText(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printText(((ViewGroup) view).getChildAt(i));
    }
}
