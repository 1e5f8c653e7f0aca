/*
 * Opens the mobile web site inside a WebView, already signed in as the stored user. When the
 * username preference is non-empty, the session id stored in the database for that user is set as
 * a JSESSIONID cookie on two hosts. Cookies are then synced, JavaScript is enabled, links are kept
 * inside the WebView, and the page loads. With no username, the login flow starts instead. The
 * options menu consumes the settings item without acting and closes the screen on Home.
 */
package com.solmevik.scanseries;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solmevik.scanseries.common.base.BRActivity;
import com.solmevik.scanseries.db.CommonDBUtils;
import com.solmevik.scanseries.util.CommonUtils;

public class BRMobileWebActivity extends BRActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brmobile_web);

        WebView myWebView = (WebView) findViewById(R.id.webView);
        // If the layout has no webView, the activity shows the layout and does nothing else.
        if (myWebView != null) {
            String userName = getBRSharedPreference("preference_username", "");
            if (userName.length() > 0) {

                CookieManager cookieManager = CookieManager.getInstance();
                // The same session value is looked up twice and set on both hosts, so requests to
                // either one carry the session.
                cookieManager.setCookie("https://m.vendor.example", String.format("JSESSIONID=%s; Secure", CommonDBUtils.getSessionfromDB(this, userName)));
                cookieManager.setCookie("https://vendor.example", String.format("JSESSIONID=%s; Secure", CommonDBUtils.getSessionfromDB(this, userName)));

                // Syncing pushes the cookies to storage before loadUrl, so the first request is
                // sent with them.
                CookieSyncManager.getInstance().sync();

                myWebView.getSettings().setJavaScriptEnabled(true);
                myWebView.setWebViewClient(new Callback());

                myWebView.loadUrl("https://m.vendor.example");
            } else
                CommonUtils.login(this, "brmobile");
        }
    }

    private class Callback extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load every URL itself rather than handing it to
            // another app.
            return(false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_brmobile_web, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed but triggers no action.
            return true;
        }

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
