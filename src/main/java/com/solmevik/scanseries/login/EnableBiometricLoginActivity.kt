/*
 * Lets a signed-in user re-enter a username and password so that biometric login can be turned on.
 * Text edits feed the view model's form validation, and the Done key or the authorize button
 * builds a login URL from the stored API base and calls the view model's login. A successful login
 * result opens a biometric prompt bound to an encryption cipher. When authentication succeeds,
 * BRAppUser.password is encrypted and stored in per-user shared preferences, the session is saved,
 * and the credentials are returned to the caller. An SSO form state starts a background SAML
 * check, and if a SAML response comes back the user is told that biometrics and SAML cannot be
 * combined.
 */
package com.solmevik.scanseries.login

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.security.keystore.KeyPermanentlyInvalidatedException
import android.util.Log
import android.view.inputmethod.EditorInfo
import androidx.activity.viewModels
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.Observer
import com.solmevik.scanseries.R
import com.solmevik.scanseries.SSConstants
import com.solmevik.scanseries.api.Response
import com.solmevik.scanseries.api.XmlSSOCheckHandler
import com.solmevik.scanseries.common.base.BRActivity
import com.solmevik.scanseries.databinding.ActivityEnableBiometricLoginBinding
import com.solmevik.scanseries.db.CommonDBUtils
import com.solmevik.scanseries.util.CommonUtils
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import javax.xml.parsers.ParserConfigurationException
import javax.xml.parsers.SAXParserFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.xml.sax.InputSource
import org.xml.sax.SAXException

class EnableBiometricLoginActivity : BRActivity() {

    private val TAG = "EnableBiometricLogin"

    private val loginViewModel: LoginViewModel by viewModels()

    /**
     * Assigned only in showBiometricPromptForEncryption, just before the prompt is built.
     * encryptAndStoreServerToken reads it, which works because that success callback can only fire
     * after the prompt shown by the same method.
     */
    private lateinit var cryptographyManager: CryptographyManager

    @SuppressLint("NewApi")
    private fun showBiometricPromptForEncryption() {
        // Any status other than BIOMETRIC_SUCCESS (no hardware, nothing enrolled and so on) makes
        // the method do nothing, and the activity stays open.
        val canAuthenticate = BiometricManager.from(applicationContext).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK)
        if (canAuthenticate == BiometricManager.BIOMETRIC_SUCCESS) {
            val secretKeyName = getString(R.string.secret_key_name)
            cryptographyManager = CryptographyManagerKt.CryptographyManager()
            try {
                // The cipher is wrapped in the CryptoObject below, so it becomes usable for
                // encryption only once the user authenticates. If the key has been invalidated,
                // the activity closes without setting a result. No other exception is caught here.
                val cipher = cryptographyManager.getInitializedCipherForEncryption(secretKeyName)
                val biometricPrompt = BiometricPromptUtils.createBiometricPrompt(this, { result -> encryptAndStoreServerToken(result)}, { errCode, errString -> onAuthenticationError(errCode, errString) })
                val promptInfo = BiometricPromptUtils.createPromptInfo(this)
                biometricPrompt.authenticate(promptInfo, BiometricPrompt.CryptoObject(cipher))
            } catch (e: KeyPermanentlyInvalidatedException) {
                finish()
            }
        }
    }

    /**
     * Only the negative button closes the activity. Other error codes are logged nowhere and leave
     * the screen open so the user can try again.
     */
    internal fun onAuthenticationError(
        errorCode: Int, errString: CharSequence) {
            // user clicked negative button
            // if prompt has dismissed, finish activity
            if (errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                Log.d("onAuthErr", errString.toString())
                finish()
            }
    }

    /**
     * Called with the authenticated cipher. If the result has no cipher, or BRAppUser.password is
     * null, nothing is stored and the activity still finishes without calling setResult, so the
     * caller receives Android's default RESULT_CANCELED.
     */
    internal fun encryptAndStoreServerToken(authResult: BiometricPrompt.AuthenticationResult) {
        authResult.cryptoObject?.cipher?.apply {
            BRAppUser.password?.let { serverToken ->
                Log.d(TAG, "Storing the token from server")

                // set biometric login pref to true
                setBRSharedPreferenceBoolean(
                    "preference_use_fingerprint_login",
                    true
                )
                // The session is written to the database before encryption, so it is saved even if
                // a later step throws.
                CommonDBUtils.saveSessionToDB(this@EnableBiometricLoginActivity, BRAppUser.username, BRAppUser.token)

                val encryptedServerTokenWrapper = cryptographyManager.encryptData(
                    serverToken,
                    this
                )
                // The preferences file name includes the username, so each user gets a separate
                // entry. For example, username "ana" writes the key
                // "scanseries_ciphertext_wrapper" into "scanseries_biometric_prefs_ana".
                cryptographyManager.persistCiphertextWrapperToSharedPrefs(
                    encryptedServerTokenWrapper,
                    applicationContext,
                    "scanseries_biometric_prefs_${BRAppUser.username}",
                    Context.MODE_PRIVATE,
                    "scanseries_ciphertext_wrapper"
                )

                // The extras go onto the intent that launched this activity, which is handed back
                // to the caller through setResult.
                intent.putExtra("jsessionid", BRAppUser.token)
                intent.putExtra("loginname", BRAppUser.username)
                intent.putExtra("password", BRAppUser.password)
                setResult(RESULT_OK, intent)
            }
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityEnableBiometricLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.cancel.setOnClickListener {
            finish()
        }

        // A null state is ignored. Each of the three state types updates the fields differently.
        loginViewModel.loginWithPasswordFormState.observe(this, Observer {
            val loginState = it ?: return@Observer

            when (loginState) {
                is SuccessfulLoginFormState -> {
                    // The username field's enabled flag follows isDataValid, and both error
                    // markers are cleared.
                    binding.username.isEnabled = loginState.isDataValid
                    binding.username.error = null
                    binding.password.error = null
                }
                is FailedLoginFormState -> {
                    // Only the errors that are present are shown. A missing error leaves any
                    // earlier message on that field.
                    loginState.usernameError?.let {
                        binding.username.error = getString(it)
                    }
                    loginState.passwordError?.let {
                        binding.password.error = getString(it)
                    }
                }
                is SSOLoginFormState -> {
                    // The username is read when the state arrives. validateSSOUser blocks on
                    // network I/O, so it runs on a separate thread, and the alert is posted back
                    // to the UI thread. The isFinishing check stops the alert from being shown on
                    // an activity that is closing.
                    val ssoUserid = binding.username.text.toString().trim()
                    Thread {
                        val samlResponse: String? = validateSSOUser(ssoUserid)
                        runOnUiThread {
                            if(samlResponse != null && !isFinishing) {
                                CommonUtils.makeAlert(
                                    this,
                                    getString(R.string.info),
                                    getString(R.string.biometric_and_saml_not_supported_together),
                                    true
                                )
                            }
                        }
                    }.start()
                }
            }
        })

        // Only a successful login leads to the biometric prompt. A failed result is not handled
        // here.
        loginViewModel.loginResult.observe(this, Observer {
            val loginResult = it ?: return@Observer
            if (loginResult.success) {
                showBiometricPromptForEncryption()
            }
        })

        // Both listeners pass the current text of both fields, so validation always sees the whole
        // form, whichever field changed.
        binding.username.doAfterTextChanged {
            loginViewModel.onLoginDataChanged(
                binding.username.text.toString(),
                binding.password.text.toString()
            )
        }

        binding.password.doAfterTextChanged {
            loginViewModel.onLoginDataChanged(
                binding.username.text.toString(),
                binding.password.text.toString()
            )
        }

        // Returning false lets the keyboard's default handling of the action go ahead after the
        // login starts.
        binding.password.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    val apiurl_config =
                        CommonUtils.getBRSharedPreference(
                            this, "preference_apiurlconfiguration",
                            SSConstants.API_URL
                        )
                    // Both values are URL-encoded before they are placed into the LOGIN_URL
                    // format. For example, a username of " a b " is trimmed to "a b" and encoded
                    // as "a+b". If encoding throws, the raw, unencoded text is used instead.
                    var url_login = try {
                        String.format(
                            SSConstants.LOGIN_URL,
                            URLEncoder.encode(binding.username.text.toString().trim(), "UTF-8"),
                            URLEncoder.encode(binding.password.text.toString(), "UTF-8")
                        )
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                        String.format(
                            SSConstants.LOGIN_URL,
                            binding.username.text.toString().trim(),
                            binding.password.text.toString()
                        )
                    }
                    // LOGIN_URL is formatted without a host, so the configured API base (or
                    // SSConstants.API_URL by default) is put in front of it.
                    url_login = apiurl_config + url_login

                    loginViewModel.login(this, binding.username.text.toString().trim(), binding.password.text.toString(), url_login, "authorize biometrics")
                }
            }
            false
        }


        // This repeats the Done-key path exactly, so any change to how the URL is built must be
        // made in both places.
        binding.authorize.setOnClickListener {
            val apiurl_config =
                CommonUtils.getBRSharedPreference(
                    this, "preference_apiurlconfiguration",
                    SSConstants.API_URL
                )
            var url_login = try {
                String.format(
                    SSConstants.LOGIN_URL,
                    URLEncoder.encode(binding.username.text.toString().trim(), "UTF-8"),
                    URLEncoder.encode(binding.password.text.toString(), "UTF-8")
                )
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
                String.format(
                    SSConstants.LOGIN_URL,
                    binding.username.text.toString().trim(),
                    binding.password.text.toString()
                )
            }
            url_login = apiurl_config + url_login

            loginViewModel.login(this, binding.username.text.toString().trim(), binding.password.text.toString(), url_login, "authorize biometrics")
        }
    }

    /**
     * Runs on the IO dispatcher. The POST response is parsed with a SAX reader into
     * XmlSSOCheckHandler, then the handler's fields are copied into a Response. Any exception sets
     * success to "false" and error to the exception message, and leaves every other field at the
     * Response default.
     */
    private suspend fun postSSOCheck(context: Context, url: String): Response {
        return withContext(Dispatchers.IO) {
            val myXmlSSOCheckHandler = XmlSSOCheckHandler(context)
            Log.d("postBRLogin", java.lang.String.format("Calling api with: %s", url))
            val response = Response()
            try {
                val sp = SAXParserFactory.newInstance().newSAXParser()
                val myXmlReader = sp.xmlReader
                // do not resolve external entities from the server response
                myXmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false)
                myXmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
                myXmlReader.contentHandler = myXmlSSOCheckHandler
                val input = CommonUtils.downloadUrlPOST(url)
                try {
                    val iSrc = InputSource(input)
                    myXmlReader.parse(iSrc)
                } finally {
                    // The finally block closes the stream even when parsing throws, before the
                    // outer catch builds the failure response.
                    input?.close()
                }
                response.success = myXmlSSOCheckHandler.success
                response.error = myXmlSSOCheckHandler.error
                response.errorelement = myXmlSSOCheckHandler.errorelement
                response.errormessage = myXmlSSOCheckHandler.errormessage
                response.setJsessionid(myXmlSSOCheckHandler.sessionID)
                response.count = myXmlSSOCheckHandler.count
                response.setSamlResponse(myXmlSSOCheckHandler.samlResponse)
            } catch (e: SAXException) {
                Log.e("postBRLogin", e.localizedMessage, e)
                e.printStackTrace()
                response.success = "false"
                response.error = e.localizedMessage
            } catch (e: ParserConfigurationException) {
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
     * runBlocking holds the calling thread until postSSOCheck returns, which is why onCreate calls
     * this from a background thread rather than the UI thread. An absent or empty SAML response
     * gives null.
     */
    private fun validateSSOUser(userid: String): String? = runBlocking {
        // The host part after "@" is sent as the query parameter. A userid without "@" sends an
        // empty hostname.
        val hostname = getHostname(userid)
        val ssoCheckUrl =
            getBRSharedPreference(
                "preference_apiurlconfiguration",
                SSConstants.API_URL
            ) + "/api/?a=samlLoginRedirectGet&hostname=" + hostname
        val result = postSSOCheck(this@EnableBiometricLoginActivity, ssoCheckUrl.trim())
        val samlResponse = result?.samlResponse
        if (samlResponse != null && samlResponse.isNotEmpty()) {
            samlResponse
        } else {
            null
        }
    }

    private fun getHostname(userid: String): String {
        val at_pos = userid.indexOf("@")
        return if (at_pos > 0) {
            userid.substring(at_pos + 1)
        } else return ""
    }
}
