/*
 * Runs a SAML single sign-on page in a WebView and hands the outcome back to the caller as an
 * activity result. onCreate reads the start URL and login name from the launching intent and loads
 * the page with the inner Callback client attached. Callback records an HTTP error from any
 * request whose URL contains "/saml/login" into errorReturned, errorCode and errorMessage.
 * onPageFinished then either returns RESULT_CANCELED with the error message, or returns RESULT_OK
 * once a JSESSIONID cookie is found for the finished URL, after saving it. Both outcomes finish
 * the activity.
 */
package com.solmevik.scanseries

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import com.solmevik.scanseries.common.base.BRActivity
import com.solmevik.scanseries.db.CommonDBUtils
import com.solmevik.scanseries.login.LoginActivity

class BRSSOWebViewActivity : BRActivity() {
    /**
     * Set only by Callback.onReceivedHttpError and never reset, so once true every later
     * onPageFinished call takes the error branch.
     */
    private var errorReturned = false
    private var userid: String? = ""
    /**
     * Holds the HTTP status as decimal text, e.g. status 401 is stored as "401".
     */
    private var errorCode:String = ""
    private var errorMessage:String = ""

    /**
     * Lets scripts on the SSO pages run; the lint warning for enabling JavaScript is suppressed
     * here.
     */
    @SuppressLint("SetJavaScriptEnabled") // to use javascript
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sso_web)

        val url = intent.getStringExtra(EXTRA_SAML_RESPONSE_URL)

        // May be null when the launcher omits the extra; the value is carried unchanged into the
        // preference, the DB call and the result intent.
        userid = intent.getStringExtra("loginname")

        val webView: WebView? = this.findViewById(R.id.webViewSSO)
        if (webView != null) {
            // Setup the WebView
            webView.settings.javaScriptEnabled = true
            // Clearing cache and history before loading starts each sign-on from fresh responses;
            // cookies held by CookieManager are not cleared here.
            webView.clearCache(true)
            webView.clearHistory()
            // The inner Callback below, which also implements this package's Callback interface,
            // turns page events into the activity result.
            webView.setWebViewClient(Callback())

            // go to SSO page
            if (url != null) {
                webView.loadUrl(url)
            } else {
                // With no URL nothing loads, so onPageFinished never runs and the activity stays
                // open until the user leaves it.
                Log.e(TAG, "No saml url provided!")
            }
        }



    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Up closes the screen without calling setResult, so the caller sees the default
            // cancelled result.
            android.R.id.home -> {
                // Close this activity
                finish()
                true
            }
            // Consumed with no action.
            R.id.action_settings -> true
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_brmobile_web, menu)
        return true
    }

    private inner class Callback : WebViewClient(), com.solmevik.scanseries.Callback //Class that extends WebView client
    {

        override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
            if (errorResponse.statusCode == 200) {
                Log.e(TAG, "HTTP Success: " + errorResponse.reasonPhrase)
            } else {
                Log.e(TAG, "HTTPError: " + errorResponse.reasonPhrase)
                val requestUrl = request.url.toString()
                // Errors from other resources on the page are only logged; just the /saml/login
                // request decides failure. For example, a 403 from ".../saml/login" sets errorCode
                // to "403" and errorMessage to its reason phrase.
                if (requestUrl.contains("/saml/login")) {
                    Log.e(TAG, "HTTPError: " + request.url.toString() + " errorCode: " + String.format("%d", errorResponse.statusCode))
                    errorReturned = true
                    errorCode = String.format("%d", errorResponse.statusCode)
                    errorMessage = errorResponse.reasonPhrase
                }
            }
        }

        override fun onPageFinished(view: WebView, url: String) {
            // The error flag set during the load decides which of the two results this page finish
            // produces.
            if (errorReturned) {
                // we got an error back from the server, return to login screen
                Log.d(TAG, "Error returned from SSO service call")

                // set saved userid into UI
                setBRSharedPreference("preference_username", userid)
                // return to the login UI
                val resultIntent = Intent(this@BRSSOWebViewActivity, LoginActivity::class.java)
                resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                resultIntent.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType)
                resultIntent.putExtra("com.solmevik.ScanSeries.APPLICATIONID", applicationId)
                resultIntent.putExtra("jsessionid", "")
                resultIntent.putExtra("loginname", userid)
                resultIntent.putExtra("LoginActivity.ErrorMessage", errorMessage)
                // The caller gets RESULT_CANCELED with an empty jsessionid and the server's reason
                // phrase under LoginActivity.ErrorMessage.
                setResult(Activity.RESULT_CANCELED, resultIntent)
                finish()
            } else {
                // extract the session cookie from the loaded page
                val cookie = CookieManager.getInstance().getCookie(url)
                Log.d(TAG, "All the cookies in a string:$cookie")
                // look for the JSESSIONID auth cookie
                val cookies = (cookie ?: "").split(";").toTypedArray()
                for (nvp in cookies) {

                    // Splitting on every "=" keeps only the text between the first and second "="
                    // as the value; parts without "=" give size 1 and are ignored.
                    val pair = nvp.split("=").toTypedArray()
                    if (pair.size > 1) {
                        // Trimming drops the space left after each ";", so " JSESSIONID" still
                        // matches.
                        val name = pair[0].trim({ it <= ' ' })
                        if (name == "JSESSIONID") {
                            val value = pair[1].trim({ it <= ' ' })
                            // Save the session cookie
                            CommonDBUtils.saveSessionToDB(this@BRSSOWebViewActivity, userid, value)
                            // Set the successful user id into UI
                            setBRSharedPreference("preference_username", userid)
                            // Return to the LoginActivity
                            val resultIntent = Intent(this@BRSSOWebViewActivity, LoginActivity::class.java)
                            resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            resultIntent.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType)
                            resultIntent.putExtra("com.solmevik.ScanSeries.APPLICATIONID", applicationId)
                            resultIntent.putExtra("jsessionid", value)
                            resultIntent.putExtra("loginname", userid)
                            // On success the caller receives RESULT_OK with the session id under
                            // jsessionid and the login name under loginname.
                            setResult(Activity.RESULT_OK, resultIntent)
                            // finish() does not end the loop; any remaining cookie parts are still
                            // checked.
                            finish()
                        }
                    }
                }
            }


        }

        // Only logs; failures reported here do not change errorReturned or the result.
        override fun onRecievedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            Log.e(TAG, "Error: $description")
        }

        @SuppressWarnings("deprecation")
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // Returning false lets the WebView follow every link and redirect itself, so the whole
            // sign-on flow and its cookies stay inside this WebView.
            return false
        }
    }

    companion object {
        private const val TAG = "BRSSOWebView"

        /** Intent extra key for the SAML login URL */
        const val EXTRA_SAML_RESPONSE_URL = "com.solmevik.scanseries.SAML_RESPONSE_URL"
    }
}
