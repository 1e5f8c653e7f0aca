/*
 * Runs the login screen's logic: it checks the username and password as they are typed and
 * publishes a form state, and it performs the login itself. login launches a coroutine in
 * viewModelScope; postBRLogin sends a POST on the IO dispatcher and reads the XML reply with SAX
 * into a Response. loginHelper treats a non-empty session id as success, stores the user on
 * BRAppUser, starts three background requests and posts a LoginResult. Those requests write
 * per-user boolean flags into shared preferences, under keys of the form "<username>_<flag>".
 * Every method that takes a context expects it to be a LoginActivity or an
 * EnableBiometricLoginActivity that is also a BRActivity.
 */
package com.solmevik.scanseries.login

import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.Log
import android.util.Patterns
import android.view.Gravity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.solmevik.scanseries.R
import com.solmevik.scanseries.SSConstants
import com.solmevik.scanseries.api.CheckForOrgPermissions
import com.solmevik.scanseries.api.FetchUserInfoAsyncTask
import com.solmevik.scanseries.api.Response
import com.solmevik.scanseries.api.XmlLoginHandler
import com.solmevik.scanseries.common.base.BRActivity
import com.solmevik.scanseries.util.CommonUtils
import java.io.IOException
import javax.xml.parsers.ParserConfigurationException
import javax.xml.parsers.SAXParserFactory
import kotlinx.coroutines.Dispatchers
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.xml.sax.InputSource
import org.xml.sax.SAXException

class LoginViewModel : ViewModel() {

    val TAG = LoginViewModel::class.java.simpleName

    /**
     * Mutable backing fields are kept private, and observers get the read-only LiveData views
     * below, so only this class can post form or result states.
     */
    private val _loginForm = MutableLiveData<LoginFormState>()
    private val _loginResult = MutableLiveData<LoginResult>()


    val loginWithPasswordFormState: LiveData<LoginFormState> = _loginForm
    val loginResult: LiveData<LoginResult> = _loginResult

    private var username : String? = null
    private var password : String? = null
    private var url : String? = null
    private var reasonForLogin : String? = null

    /**
     * Asks the server for organization permissions with the session token and stores four flags
     * from the raw reply text. The username in each key comes from the preference_username
     * preference, not from a parameter, so user "jdoe" gets keys like
     * "jdoe_preference_has_floorplan_permissions".
     */
    private fun checkOrgPermissions(context: Context, token: String)
    {
        var activity : Context? = null
        // Any context that is neither LoginActivity nor EnableBiometricLoginActivity throws
        // ClassCastException at the cast in the else branch.
        if (context is LoginActivity)
        {
            activity = context
        }
        else
        {
            activity = context as EnableBiometricLoginActivity
        }

        // The request URL is the stored API base (SSConstants.API_URL when none is set) followed
        // by the organization-permission path.
        val url = "${(activity as BRActivity).getBRSharedPreference("preference_apiurlconfiguration", SSConstants.API_URL)}${SSConstants.ORG_PERMISSION_URL}"
        // An arg1 of -1 marks a failed request, and then all four flags are set to false, so stale
        // grants from an earlier session are not kept.
        var handler = Handler.Callback {
            message ->
            if (message.arg1 == -1)
            {
                val username = (activity as BRActivity ).getBRSharedPreference("preference_username", "")
                (activity as BRActivity ).setBRSharedPreferenceBoolean(String.format("%s_%s", username, "preference_has_doc_drive_plus_permissions"), false)
                (activity as BRActivity ).setBRSharedPreferenceBoolean(String.format("%s_%s", username, "preference_has_doc_drive_permissions"), false)
                (activity as BRActivity ).setBRSharedPreferenceBoolean(String.format("%s_%s", username, "preference_has_floorplan_permissions"), false)
                (activity as BRActivity ).setBRSharedPreferenceBoolean(String.format("%s_%s", username, "preference_has_serviceticket_permissions"), false)
            } else {
                val username = (activity as BRActivity ).getBRSharedPreference("preference_username", "")
                // message.obj must be a String here. Permissions are found by plain substring
                // matches on the whole reply, not by parsing it.
                var orgPermissionResponse = message.obj as String
                if (orgPermissionResponse.contains("Enable Document Repository"))
                {
                    (activity as BRActivity ).setBRSharedPreferenceBoolean(String.format("%s_%s", username, "preference_has_doc_drive_permissions"), true)
                } else {
                    (activity as BRActivity ).setBRSharedPreferenceBoolean(String.format("%s_%s", username, "preference_has_doc_drive_permissions"), false)
                }

                if (orgPermissionResponse.contains("Enable DocDrive Plus"))
                {
                    (activity as BRActivity ).setBRSharedPreferenceBoolean(String.format("%s_%s", username, "preference_has_doc_drive_plus_permissions"), true)
                } else {
                    (activity as BRActivity ).setBRSharedPreferenceBoolean(String.format("%s_%s", username, "preference_has_doc_drive_plus_permissions"), false)
                }

                if (orgPermissionResponse.contains("Enable Floorplans"))
                {
                    (activity as BRActivity ).setBRSharedPreferenceBoolean(String.format("%s_%s", username, "preference_has_floorplan_permissions"), true)
                } else {
                    (activity as BRActivity ).setBRSharedPreferenceBoolean(String.format("%s_%s", username, "preference_has_floorplan_permissions"), false)
                }

                // The service ticket flag needs both phrases; a reply with "Enable Scheduling" but
                // no "Enable Service" stores false.
                if (orgPermissionResponse.contains("Enable Scheduling") && orgPermissionResponse.contains("Enable Service"))
                {
                    (activity as BRActivity ).setBRSharedPreferenceBoolean(String.format("%s_%s", username, "preference_has_serviceticket_permissions"), true)
                } else {
                    (activity as BRActivity ).setBRSharedPreferenceBoolean(String.format("%s_%s", username, "preference_has_serviceticket_permissions"), false)
                }

            }
            // Returning true tells the Handler the message was fully handled.
            true
        }
        val checkPermission = CheckForOrgPermissions(token, handler)
        checkPermission.execute(url)
    }

    /**
     * Follows the same flow as checkOrgPermissions but reads the user-permission path and sets
     * only the document upload flag.
     */
    private fun checkUserPermissions(context: Context, token: String) {
        var activity: Context? = null
        if (context is LoginActivity) {
            activity = context
        } else {
            activity = context as EnableBiometricLoginActivity
        }

        val url =
            "${(activity as BRActivity).getBRSharedPreference("preference_apiurlconfiguration", SSConstants.API_URL)}${SSConstants.USER_PERMISSION_URL}"
        var handler = Handler.Callback { message ->
            if (message.arg1 == -1) {
                val username =
                    (activity as BRActivity ).getBRSharedPreference("preference_username", "")
                (activity as BRActivity ).setBRSharedPreferenceBoolean(
                    String.format(
                        "%s_%s",
                        username,
                        "preference_has_doc_drive_upload_permissions"
                    ), false
                )
            } else {
                val username =
                    (activity as BRActivity ).getBRSharedPreference("preference_username", "")
                var userPermissionResponse = message.obj as String
                if (userPermissionResponse.contains("Upload Repository Document")) {
                    (activity as BRActivity ).setBRSharedPreferenceBoolean(
                        String.format(
                            "%s_%s",
                            username,
                            "preference_has_doc_drive_upload_permissions"
                        ), true
                    )
                } else {
                    (activity as BRActivity ).setBRSharedPreferenceBoolean(
                        String.format(
                            "%s_%s",
                            username,
                            "preference_has_doc_drive_upload_permissions"
                        ), false
                    )
                }
            }


            true
        }
        // The same request class as the organization check is reused; only the URL and the
        // callback differ.
        val checkPermission = CheckForOrgPermissions(token, handler)
        checkPermission.execute(url)
    }

    /**
     * Fetches user info for the given username and flags whether the returned organization name
     * equals the fixed name in the callback.
     */
    private fun getUserInformation(context: Context, username: String) {
        var activity: Context? = null
        if (context is LoginActivity) {
            activity = context
        } else {
            activity = context as EnableBiometricLoginActivity
        }
        val handler = Handler.Callback { message: Message ->
            val bundle = message.data
            // If the data bundle or its orgName entry is missing, nothing is written and any
            // earlier flag value stays.
            if (bundle != null && bundle.getCharSequence("orgName") != null) {
                // flag whether the user belongs to this organization
                val orgName = bundle.getCharSequence("orgName")!!.toString()
                if (orgName == "Example Supply Co") {
                    (activity as BRActivity)!!.setBRSharedPreferenceBoolean(
                        String.format(
                            "%s_%s",
                            username,
                            "isHagemeyer"
                        ), true
                    )
                } else {
                    (activity as BRActivity)!!.setBRSharedPreferenceBoolean(
                        String.format(
                            "%s_%s",
                            username,
                            "isHagemeyer"
                        ), false
                    )
                }
            }
            // Returning false leaves the message unhandled by this callback, so the Handler's own
            // handleMessage also gets it.
            false
        }
        val userInfoAsyncTask =
            FetchUserInfoAsyncTask(activity, handler)

        val userInformationURL =
            ((activity as BRActivity).getBRSharedPreference("preference_apiurlconfiguration", SSConstants.API_URL)
                    + SSConstants.USERINFO_URL)
        // The task gets two arguments in order: the user-info URL, then the username.
        userInfoAsyncTask.execute(userInformationURL, username)
    }

    /**
     * Validates locally, then logs in over the network and posts exactly one LoginResult on each
     * path. It also shows a toast on each failure path.
     */
    private suspend fun loginHelper(
        context: Context,
        username: String,
        password: String,
        url: String,
        reasonForLogin : String)
    {
        if (isUserNameValid(username) && isPasswordValid(password)) {

            // The username is set on BRAppUser before the request, so it stays set even when the
            // login then fails.
            BRAppUser.username = username
            val redirectURL = url.trim()

            val response = postBRLogin(context, redirectURL)
            val sessionID = response?.jsessionid
            // Success depends only on getting a non-empty session id; the response's success field
            // is not checked.
            if (sessionID != null && sessionID.isNotEmpty()) {
                val successfulLoginResult = LoginResult(success = true, userid = username, password = password, session = sessionID, reasonForLogin = reasonForLogin, response = response)
                BRAppUser.username = username
                BRAppUser.token = sessionID
                BRAppUser.password = password
                // These three calls start background requests and return at once, so the result
                // below can be posted before any permission flags are written.
                checkOrgPermissions(context, sessionID)
                checkUserPermissions(context, sessionID)
                getUserInformation(context, username)
                // LiveData.setValue must run on the main thread. login launches this in
                // viewModelScope, which runs on the main thread.
                _loginResult.setValue(successfulLoginResult)
            } else {
                val failedLoginResult =
                    LoginResult(success = false, response = response)
                // The token is cleared on failure, so a failed attempt leaves no session from an
                // earlier login in BRAppUser.
                BRAppUser.token = ""
                _loginResult.setValue(failedLoginResult)
                // The server's error message is used when there is one; a null response or null
                // message falls back to the network-failure string resource.
                CommonUtils.makeLongToast(context, failedLoginResult.response?.errormessage ?: context.getString(R.string.login_failed_check_network), Gravity.CENTER, 0, 0)
            }
        } else {
            // When local validation fails, no request is sent; a Response is built here so
            // observers get the same result shape as a server failure.
            val failedLoginResponse = Response()
            failedLoginResponse.error = "Local Validation"
            failedLoginResponse.errormessage = "Invalid username or password"
            _loginResult.setValue(
                LoginResult(
                    success = false,
                    response = failedLoginResponse
                )
            )
            CommonUtils.makeLongToast(context, failedLoginResponse.errormessage, Gravity.CENTER, 0, 0)
        }
    }

    /**
     * Runs the POST and parse on Dispatchers.IO and copies the SAX handler's collected fields into
     * a new Response.
     */
    private suspend fun postBRLogin(context : Context, url : String) : Response?{
        return withContext(Dispatchers.IO) {
            val xmlLoginHandler = XmlLoginHandler(context)
            // Only the part of the URL before "password=" is logged, so that parameter and
            // everything after it stay out of logs.
            Log.d("postBRLogin", String.format("Calling api with: %s", url.substringBefore("password=")))
            val response = Response()
            try {
                val factory = SAXParserFactory.newInstance()
                val parser = factory.newSAXParser()
                val xr = parser.xmlReader
                // do not resolve external entities from the server response
                xr.setFeature("http://xml.org/sax/features/external-general-entities", false)
                xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
                xr.contentHandler = xmlLoginHandler
                // Parsing fires the handler's callbacks; its fields are read only after parse
                // returns.
                xr.parse(InputSource(CommonUtils.downloadUrlPOST(url)))
                response.success = xmlLoginHandler.success
                response.error = xmlLoginHandler.error
                response.errorelement = xmlLoginHandler.errorelement
                response.errormessage = xmlLoginHandler.errormessage
                response.jsessionid = xmlLoginHandler.sessionID
                response.count = xmlLoginHandler.count

            } catch (e: SAXException) {
                Log.e("postBRLogin", e.localizedMessage, e)
                e.printStackTrace()
                response.success = "false"
                response.error = e.localizedMessage
            } catch (e : ParserConfigurationException){
                Log.e("postBRLogin", e.localizedMessage, e)
                e.printStackTrace()
                response.success = "false"
                response.error = e.localizedMessage
            } catch (e: IOException) {
                Log.e("postBRLogin", e.localizedMessage, e)
                e.printStackTrace()
                response.success = "false"
                response.error = e.localizedMessage
            } catch (e: Exception) {
                Log.e("postBRLogin", e.localizedMessage, e)
                e.printStackTrace()
                response.success = "false"
                response.error = e.localizedMessage
            }
            response
        }
    }

    /**
     * Returns at once. The result arrives later through loginResult, because the helper runs in a
     * coroutine tied to this ViewModel's lifetime.
     */
    fun login(context: Context,
              username: String,
              password: String,
              url: String,
              reasonForLogin : String) {

        // Send the login request to the back-end
        viewModelScope.launch {
            // The network call and parse run on the IO dispatcher without holding the calling thread.
            loginHelper(context, username, password, url, reasonForLogin)
        }
    }

    fun onLoginDataChanged(username: String, password: String) {
        if (!isUserNameValid(username)) {
            _loginForm.setValue(
                FailedLoginFormState(
                    usernameError = R.string.invalid_username
                )
            )
        } else if (isUserNameValidEmailAddress(username)) {
            _loginForm.setValue(
                SSOLoginFormState(
                    isDataValid = true
                )
            )
        } else if (!isPasswordValid(password)) {
            _loginForm.setValue(
                FailedLoginFormState(
                    passwordError = R.string.invalid_password
                )
            )
        } else {
            _loginForm.setValue(
                SuccessfulLoginFormState(
                    isDataValid = true
                )
            )
        }
    }

    private fun isUserNameValid(username: String): Boolean {
        // A username needs more than two characters that are not all blank: "ab" fails and "abc"
        // passes.
        return if (username.isNullOrBlank() || username.length <= 2) {
            false
        } else true
    }

    private fun isPasswordValid(password: String): Boolean {
        // Any non-empty password passes, including one made only of spaces.
        if (password.length > 0)
        {
            return true
        }
        return false
    }

    private fun isUserNameValidEmailAddress(username: String) : Boolean{
        // matches() requires the whole username to fit Android's email pattern; a partial match is
        // not enough.
        return Patterns.EMAIL_ADDRESS.matcher(username).matches()
    }

}
