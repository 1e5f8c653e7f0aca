/*
 * Runs a login screen that hands a session back to its caller through setResult and finish. There
 * are three routes: username and password through LoginViewModel, a biometric prompt that decrypts
 * a stored password and then does the same login, or a SAML single sign-on redirect shown by
 * BRSSOWebViewActivity. onCreate decides whether the biometric button shows and, unless a stored
 * ciphertext and the fingerprint preference are both present, wires the password form; onResume
 * then either redirects a known SSO user or opens the biometric prompt. Each successful route puts
 * the session id and login name into the launching intent and finishes with RESULT_OK. The
 * encrypted password lives in a SharedPreferences file named after the saved username, so which
 * ciphertext is found depends on preference_username.
 */
package com.solmevik.scanseries.login

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatEditText
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_WEAK
import androidx.biometric.BiometricPrompt
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.solmevik.scanseries.BRSSOWebViewActivity
import com.solmevik.scanseries.R
import com.solmevik.scanseries.SSConstants
import com.solmevik.scanseries.api.Response
import com.solmevik.scanseries.api.XmlSSOCheckHandler
import com.solmevik.scanseries.common.base.BRActivity
import com.solmevik.scanseries.databinding.ActivityLoginBoundBinding
import com.solmevik.scanseries.db.CommonDBUtils
import com.solmevik.scanseries.util.CommonUtils
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import javax.xml.parsers.ParserConfigurationException
import javax.xml.parsers.SAXParserFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.xml.sax.InputSource
import org.xml.sax.SAXException

/**
 * Callers get RESULT_OK with the EXTRA_* values below, or RESULT_CANCELED, possibly with
 * EXTRA_ERRORMESSAGE from the SSO screen.
 */
class LoginActivity : BRActivity() {
    private lateinit var binding: ActivityLoginBoundBinding
    /**
     * One manager serves reading, decrypting and clearing the stored ciphertext, and building the
     * decryption cipher.
     */
    private val cryptographyManager = CryptographyManagerKt.CryptographyManager()
    private var username: String? = null
    private var password: String? = null
    /**
     * Read from the launching intent in onCreate and echoed back in each success result only when
     * it is not null.
     */
    private var reasonForLogin: String? = null
    private lateinit var biometricPrompt: BiometricPrompt
    private val loginWithPasswordViewModel: LoginViewModel by viewModels()
    /**
     * Set only in onCreate when BiometricManager reports success; for every other status it stays
     * false, so onCreate wires the password form and onResume never prompts.
     */
    var isFeatureEnabled = false
    /**
     * Error callback handed to BiometricPromptUtils. A user cancel also turns the fingerprint
     * preference off, so on the next onCreate isFeatureEnabled is false and the password form is
     * wired at start. Every error falls back to the password form for this instance.
     */
    fun onAuthenticationError(
        errorCode: Int, errString: CharSequence
    ) {
        if (errorCode == BiometricPrompt.ERROR_USER_CANCELED) {
            Log.d("LoginActivity", "User cancelled the authentication: $errString")
            setBRSharedPreferenceBoolean("preference_use_fingerprint_login", false)
        }
        setupForLoginWithPassword()
    }

    /**
     * Success callback of the biometric prompt. It decrypts the stored password with the cipher
     * the prompt unlocked, then logs in through the view model exactly as the login button does.
     */
    fun decryptServerTokenFromStorage(
        authResult: BiometricPrompt.AuthenticationResult
    ) {
        // The property getter reads SharedPreferences on each access, so this local holds one
        // consistent read for the checks below.
        val ciphertextWrapper = ciphertextWrapper
        try {
            if (ciphertextWrapper != null) {
                if (authResult.cryptoObject != null) {
                    // This is the cipher built in showBiometricPromptForDecryption from the stored
                    // IV; it can only decrypt after the user authenticated.
                    val cipher = authResult.cryptoObject!!.cipher
                    if (cipher != null) {
                        val plaintext =
                            cryptographyManager.decryptData(ciphertextWrapper.ciphertext, cipher)
                        // Set before the login result arrives; onCreate clears it again on the
                        // next creation.
                        BRAppUser.password = plaintext
                        val api = getBRSharedPreference(
                            "preference_apiurlconfiguration", SSConstants.API_URL
                        )
                        val method = try {
                            String.format(
                                SSConstants.LOGIN_URL, URLEncoder.encode(
                                    binding.usernameLogin.getText().toString(), "UTF-8"
                                ), URLEncoder.encode(plaintext, "UTF-8")
                            )
                        } catch (e: UnsupportedEncodingException) {
                            e.printStackTrace()
                            String.format(SSConstants.LOGIN_URL, username, password)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            String.format(SSConstants.LOGIN_URL, username, password)
                        }
                        // Base is the configured API URL, or SSConstants.API_URL when the
                        // preference is unset, followed by the formatted login path.
                        val url = api + method
                        loginWithPasswordViewModel.login(
                            this,
                            binding.usernameLogin.getText().toString().trim(),
                            plaintext,
                            url,
                            applicationType
                        )
                        // Any earlier result observer, including one added by
                        // setupForLoginWithPassword, is replaced by the one added here.
                        loginWithPasswordViewModel.loginResult.removeObservers(this)
                        loginWithPasswordViewModel.loginResult.observe(this) { loginResult ->
                            if (loginResult == null) {
                                return@observe
                            }
                            // On success the session is stored and preference_username updated,
                            // which also decides which biometric prefs file the ciphertext getter
                            // opens next time.
                            if (loginResult.success) {
                                CommonDBUtils.saveSessionToDB(
                                    this,
                                    loginResult.userid,
                                    loginResult.session
                                )
                                setBRSharedPreference(
                                    "preference_username", loginResult.userid
                                )
                                // The launching intent itself is reused as the result, so any
                                // extras the caller put in come back along with the new ones.
                                val data = intent
                                data.putExtra(EXTRA_JSESSIONID, loginResult.session)
                                data.putExtra(EXTRA_LOGINNAME, loginResult.userid)
                                data.putExtra(EXTRA_PASSWORD, loginResult.password)
                                data.putExtra(EXTRA_ERRORCODE, loginResult.response?.error)
                                data.putExtra(
                                    EXTRA_ERRORMESSAGE, loginResult.response?.errormessage
                                )
                                if (reasonForLogin != null) data.putExtra(
                                    EXTRA_REASONFORLOGIN, reasonForLogin
                                )
                                setResult(RESULT_OK, data)
                                finish()
                            } else {
                                // Result was not successful, so present message about failure
                                CommonUtils.makeLongToast(
                                    this, loginResult.response?.errormessage, Gravity.CENTER,
                                    0, 0
                                )
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception in decryption or login setup ends here; the manager is asked to
            // persist null under the same file name and key the ciphertext getter reads, for the
            // user now in preference_username. No password form is wired in this branch.
            e.printStackTrace()
            val userid = getBRSharedPreference("preference_username", "")
            val sharedPrefsFile = String.format("scanseries_biometric_prefs_%s", userid)
            cryptographyManager.persistCiphertextWrapperToSharedPrefs(
                null, applicationContext,
                sharedPrefsFile, Context.MODE_PRIVATE,
                "scanseries_ciphertext_wrapper"
            )
        }
    }

    private val ciphertextWrapper: CiphertextWrapper?
        private get() {
            val userid = getBRSharedPreference("preference_username", "")
            val sharedPrefsFile = String.format("scanseries_biometric_prefs_%s", userid)
            return cryptographyManager.getCiphertextWrapperFromSharedPrefs(
                applicationContext,
                sharedPrefsFile, MODE_PRIVATE,
                "scanseries_ciphertext_wrapper"
            )
        }
    private fun getHostname(userid: String): String {
        val index = userid.indexOf("@")
        return if (index > 0 && userid.length > 3) {
            userid.substring(index + 1)
        } else ""
    }

    /**
     * Performs the POST and SAX parse on Dispatchers.IO and copies the handler's fields into a
     * Response. The exceptions it catches are turned into success "false" with the exception
     * message in error, so callers get a Response rather than those exceptions.
     */
    private suspend fun postSSOCheck(
        context: Context, xmlSSOCheckUrl: String
    ): Response {
        return withContext(Dispatchers.IO) {
            val handler = XmlSSOCheckHandler(
                context
            )
            Log.d("postBRLogin", String.format("Calling api with: %s", xmlSSOCheckUrl))
            val loginResponse = Response()
            try {
                val factory = SAXParserFactory.newInstance()
                val parser = factory.newSAXParser()
                val reader = parser.xmlReader
                reader.contentHandler = handler
                // The download runs inside the try, so a failure from CommonUtils.downloadUrlPOST
                // falls into one of the catch branches below.
                val input = InputSource(CommonUtils.downloadUrlPOST(xmlSSOCheckUrl))
                reader.parse(input)
                loginResponse.success = handler.success
                loginResponse.error = handler.error
                loginResponse.errorelement = handler.errorelement
                loginResponse.errormessage = handler.errormessage
                loginResponse.jsessionid = handler.sessionID
                loginResponse.count = handler.count
                loginResponse.samlResponse = handler.samlResponse
            } catch (e: SAXException) {
                Log.e("postBRLogin", e.localizedMessage, e)
                e.printStackTrace()
                loginResponse.success = "false"
                loginResponse.error = e.localizedMessage
            } catch (e: ParserConfigurationException) {
                Log.e("postBRLogin", e.localizedMessage, e)
                e.printStackTrace()
                loginResponse.success = "false"
                loginResponse.error = e.localizedMessage
            } catch (e: IOException) {
                Log.e("postBRLogin", e.localizedMessage, e)
                e.printStackTrace()
                loginResponse.success = "false"
                loginResponse.error = e.localizedMessage
            } catch (e: Exception) {
                Log.e("postBRLogin", e.localizedMessage, e)
                e.printStackTrace()
                loginResponse.success = "false"
                loginResponse.error = e.localizedMessage
            }
            loginResponse
        }
    }

    /**
     * Wires the form state observer, the result observer, the username watcher, the login button
     * and the show-password toggle. It runs from onCreate when biometrics are not in use and from
     * onAuthenticationError. Only loginResult observers are removed first, so a second call adds
     * another form state observer and another text watcher.
     */
    private fun setupForLoginWithPassword() {
        loginWithPasswordViewModel.loginWithPasswordFormState.observe(this, Observer { loginFormState ->
            if (loginFormState == null) {
                return@Observer
            }
            // Three states are handled: a valid form enables the button and clears errors, a
            // failed one shows field errors, and an SSO state starts the SSO redirect for the
            // typed username.
            if (loginFormState is SuccessfulLoginFormState) {
                binding.loginLogin.isEnabled = loginFormState.isDataValid
                binding.usernameLogin.error = null
                binding.passwordLogin.error = null
            } else if (loginFormState is FailedLoginFormState) {
                if (loginFormState.usernameError != null) {
                    // The state carries string resource ids, converted with toInt before
                    // getString.
                    binding.usernameLogin.error = getString(loginFormState.usernameError.toInt())
                }
                if (loginFormState.passwordError != null) {
                    binding.passwordLogin.error = getString(loginFormState.passwordError.toInt())
                }
            } else if (loginFormState is SSOLoginFormState) {
                validateSSOUserAndRedirect(binding.usernameLogin.getText().toString())
            }
        })
        // Removing first leaves this as the only result observer, replacing the one the biometric
        // path may have added.
        loginWithPasswordViewModel.loginResult.removeObservers(this)
        loginWithPasswordViewModel.loginResult.observe(this) { loginResult ->
            if (loginResult == null) {
                return@observe
            }
            if (loginResult.success) {
                CommonDBUtils.saveSessionToDB(this, loginResult.userid, loginResult.session)
                setBRSharedPreference(
                    "preference_username", loginResult.userid
                )
                val data = intent
                data.putExtra(EXTRA_JSESSIONID, loginResult.session)
                data.putExtra(EXTRA_LOGINNAME, loginResult.userid)
                data.putExtra(EXTRA_PASSWORD, loginResult.password)
                data.putExtra(EXTRA_ERRORCODE, loginResult.response?.error)
                data.putExtra(EXTRA_ERRORMESSAGE, loginResult.response?.errormessage)
                if (reasonForLogin != null) data.putExtra(EXTRA_REASONFORLOGIN, reasonForLogin)
                setResult(RESULT_OK, data)
                finish()
            } else {
                // Falls back to a generic network message when the response has no error message.
                CommonUtils.makeLongToast(
                    this, loginResult.response?.errormessage ?: getString(R.string.login_failed_check_network), Gravity.CENTER, 0, 0
                )
            }
        }
        binding.usernameLogin.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // not used
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // not required
            }

            // Validation runs only after username edits in the shown code, always passing both
            // fields' current text.
            override fun afterTextChanged(s: Editable) {
                checkKnownLogin(binding.passwordLogin, binding.usernameLogin.getText().toString())
                loginWithPasswordViewModel.onLoginDataChanged(
                    binding.usernameLogin.getText().toString(),
                    binding.passwordLogin.getText().toString()
                )
            }
        })
        // Builds the login URL the same way as the biometric path, here from the typed password.
        binding.loginLogin.setOnClickListener {
            val api = getBRSharedPreference(
                "preference_apiurlconfiguration", SSConstants.API_URL
            )
            val method = try {
                String.format(
                    SSConstants.LOGIN_URL, URLEncoder.encode(
                        binding.usernameLogin.getText().toString(), "UTF-8"
                    ), URLEncoder.encode(binding.passwordLogin.getText().toString(), "UTF-8")
                )
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
                String.format(SSConstants.LOGIN_URL, username, password)
            }
            val url = api + method
            loginWithPasswordViewModel.login(
                this,
                binding.usernameLogin.getText().toString().trim(),
                binding.passwordLogin.getText().toString(),
                url,
                applicationType
            )
        }
        // Setting a listener replaces the one onCreate installed; the behaviour is the same.
        binding.showPassword.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                binding.passwordLogin.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            } else {
                binding.passwordLogin.inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            }
        }
    }

    /**
     * Does nothing when no ciphertext is stored. Otherwise it builds a decryption cipher from the
     * key named in resources and the stored IV. It passes that cipher to the prompt as a
     * CryptoObject, so decryptServerTokenFromStorage receives it unlocked.
     */
    private fun showBiometricPromptForDecryption() {
        val ciphertextWrapper = ciphertextWrapper
        if (ciphertextWrapper != null) {
            val secretKeyName = getString(R.string.secret_key_name)
            val cipher = cryptographyManager.getInitializedCipherForDecryption(
                secretKeyName, ciphertextWrapper.initializationVector
            )
            biometricPrompt = BiometricPromptUtils.createBiometricPrompt(
                this, ::decryptServerTokenFromStorage, ::onAuthenticationError
            )
            val promptInfo = BiometricPromptUtils.createPromptInfo(this)
            biometricPrompt.authenticate(promptInfo, BiometricPrompt.CryptoObject(cipher))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must be inflated before anything below touches views, including the
        // biometric button and the prefilled username.
        binding = ActivityLoginBoundBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)
        setTitle(R.string.web_connector)
        binding.cancelLogin.setOnClickListener {
            setResult(RESULT_CANCELED, intent)
            finish()
        }
        // With token cleared here, the token branch in onResume is reached only if BRAppUser.token
        // is set after onCreate; otherwise an enabled biometric login always prompts.
        BRAppUser.password = null
        BRAppUser.token = null
        setSupportActionBar(binding.toolbarLogin.root)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(true)
        supportActionBar!!.setDisplayUseLogoEnabled(true)
        supportActionBar!!.setDisplayShowCustomEnabled(true)
        // A caller can replace the default title through this extra.
        val callingActivityTitle = intent.getStringExtra("com.solmevik.ScanSeries.ACTIVITY_TITLE")
        if (callingActivityTitle != null) {
            setTitle(callingActivityTitle)
        }
        this.reasonForLogin = intent.getStringExtra(EXTRA_REASONFORLOGIN)

        //--- decide what to do with enableBiometricLogin button based on biometric availability
        val biometricManager = BiometricManager.from(applicationContext)

        // Strong and weak biometrics are both accepted.
        when (biometricManager.canAuthenticate(
            BIOMETRIC_STRONG
                    or BIOMETRIC_WEAK
        )) {
            BiometricManager.BIOMETRIC_SUCCESS -> {
                isFeatureEnabled = getBRSharedPreferenceBoolean(
                    "preference_use_fingerprint_login", false
                )
                binding.enableBiometrics.setVisibility(View.VISIBLE)
                // With a stored ciphertext the button opens the prompt directly; without one it
                // starts EnableBiometricLoginActivity, whose result biometricLauncher handles.
                binding.enableBiometrics.setOnClickListener {
                    if (ciphertextWrapper != null) {
                        showBiometricPromptForDecryption()
                    } else {
                        val intent = Intent(this, EnableBiometricLoginActivity::class.java)
                        biometricLauncher.launch(intent)
                    }
                }
            }

            // Every non-success status hides the button and leaves isFeatureEnabled false.
            BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE -> {
                binding.enableBiometrics.setVisibility(View.GONE)
            }

            BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE -> {
                binding.enableBiometrics.setVisibility(View.GONE)
            }

            BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED ->
                binding.enableBiometrics.setVisibility(View.GONE)

            BiometricManager.BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED -> binding.enableBiometrics.setVisibility(
                View.GONE
            )

            BiometricManager.BIOMETRIC_ERROR_UNSUPPORTED -> binding.enableBiometrics.setVisibility(
                View.GONE
            )

            BiometricManager.BIOMETRIC_STATUS_UNKNOWN -> binding.enableBiometrics.setVisibility(
                View.GONE
            )

            else -> binding.enableBiometrics.setVisibility(View.GONE)
        }
        //--- end of code regarding enableBiometricLogin button

        //--- checkbox to allow toggling of plain text display of password
        binding.showPassword.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                binding.passwordLogin.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            } else {
                binding.passwordLogin.inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            }
        }
        // A saved username is prefilled and focus moves to the password field; with none saved,
        // focus goes to the username.
        var userid = getBRSharedPreference("preference_username", "")

        if (userid.length == 0) {
            // there is no login name so give focus to username
            binding.usernameLogin.requestFocus()
        } else {
            // there is a loginname so set it into the view and focus on password
            binding.usernameLogin.setText(userid)
            binding.passwordLogin.requestFocus()
            CommonUtils.showKeyboard(this, binding.usernameLogin)
        }
        // When a ciphertext exists and the preference is on, the password form is not wired here.
        // The login button and field validation stay inactive until onAuthenticationError wires
        // them.
        if (ciphertextWrapper == null || !isFeatureEnabled) {
            setupForLoginWithPassword()
        }
    }

    public override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_login, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Restores typed text after recreation, including the password saved by
        // onSaveInstanceState.
        binding.usernameLogin.setText(savedInstanceState.getString(STATE_LOGINNAME))
        binding.passwordLogin.setText(savedInstanceState.getString(STATE_PASSWORD))
    }

    /**
     * Runs after onCreate and on every return to this screen. A saved username marked as SAML goes
     * straight to the SSO redirect, and the early return keeps the biometric prompt from also
     * opening.
     */
    override fun onResume() {
        super.onResume()
        val userid = getBRSharedPreference("preference_username", "")
        val useSso = getBRSharedPreferenceBoolean("preference_username_isSAML", false)
        if (userid.isNotEmpty()) {
            if (useSso) {
                validateSSOUserAndRedirect(userid)
                return
            }
        }
        // Both conditions match the ones under which onCreate skipped the password form, so
        // exactly one of prompt or password form is active.
        if (ciphertextWrapper != null && isFeatureEnabled) {
            if (BRAppUser.token == null) {
                showBiometricPromptForDecryption()
            } else {
                // Returns the credentials already held in BRAppUser without a new login or a
                // database write.
                val data = intent
                data.putExtra(EXTRA_JSESSIONID, BRAppUser.token)
                data.putExtra(EXTRA_LOGINNAME, BRAppUser.username)
                data.putExtra(EXTRA_PASSWORD, BRAppUser.password)
                if (reasonForLogin != null) data.putExtra(
                    EXTRA_REASONFORLOGIN, reasonForLogin
                )
                setResult(RESULT_OK, data)
                finish()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Both fields' text goes into the saved state so onRestoreInstanceState can put it back.
        outState.putString(STATE_LOGINNAME, binding.usernameLogin.getText().toString())
        outState.putString(STATE_PASSWORD, binding.passwordLogin.getText().toString())
    }

    override fun onStop() {
        super.onStop()
        // Clears the shared loggingIn flag whenever this screen stops, whether or not a login
        // finished.
        CommonUtils.loggingIn = false
    }

    @SuppressLint("SetTextI18n")
    private fun checkKnownLogin(editText: AppCompatEditText, username: String) {
    }

    /**
     * The SSO check runs in lifecycleScope without holding the calling thread. postSSOCheck itself moves
     * the network and parse work onto Dispatchers.IO. With an empty hostname, or an empty or null
     * samlResponse, nothing is launched and the screen stays as it is.
     */
    private fun validateSSOUserAndRedirect(userid: String) {
        lifecycleScope.launch {
            val hostname = getHostname(userid)
            if (hostname.isEmpty()) return@launch
            val api = getBRSharedPreference(
                "preference_apiurlconfiguration", SSConstants.API_URL
            )
            val xmlSSOCheckUrl = "$api/api/?a=samlLoginRedirectGet&hostname=$hostname"
            val response = postSSOCheck(this@LoginActivity, xmlSSOCheckUrl.trim())
            // Only a non-empty samlResponse opens the SSO web view; it receives that value, the
            // application type and the login name.
            if (response.samlResponse != null && response.samlResponse.length > 0) {
                val intent = Intent(this@LoginActivity, BRSSOWebViewActivity::class.java)
                intent.putExtra("com.solmevik.scanseries.SAML_RESPONSE_URL", response.samlResponse)
                intent.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType)
                intent.putExtra(EXTRA_LOGINNAME, userid)
                launchSSOActivity.launch(intent)
            }
        }
    }

    /**
     * Registered in a property initializer, i.e. during construction, which satisfies the AndroidX
     * rule that launchers are registered before the activity is started. On RESULT_OK with data,
     * the user is marked as SAML, so onResume redirects directly next time, and session and login
     * name are returned without a password. RESULT_OK without data leaves the screen open.
     */
    var launchSSOActivity: ActivityResultLauncher<Intent> = this.registerForActivityResult<Intent, ActivityResult>(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == RESULT_OK) {
            val data: Intent? = result.getData()
            if (data != null) {
                setBRSharedPreferenceBoolean("preference_username_isSAML", true)
                val resultIntent = getIntent()
                resultIntent.putExtra(EXTRA_JSESSIONID, data.getStringExtra(EXTRA_JSESSIONID))
                resultIntent.putExtra(EXTRA_LOGINNAME, data.getStringExtra(EXTRA_LOGINNAME))
                setResult(RESULT_OK, resultIntent)
                finish()
            }
        } else {
            // Any other result code cancels, forwarding the SSO screen's error message when it
            // sent one.
            val data: Intent? = result.getData()
            if (data != null) getIntent().putExtra(
                EXTRA_ERRORMESSAGE,
                data.getStringExtra(EXTRA_ERRORMESSAGE)
            )
            setResult(RESULT_CANCELED, getIntent())
            finish()
        }
    }

    /**
     * Handles the result of EnableBiometricLoginActivity. On success it turns the fingerprint
     * preference on, saves the returned session and returns session, login name and password to
     * the caller. Any other result turns the preference off and leaves this screen open.
     */
    val biometricLauncher: ActivityResultLauncher<Intent> = this.registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == RESULT_OK) {
            // the result should contain the data for the user logging in with a biometric login
            setBRSharedPreferenceBoolean("preference_use_fingerprint_login", true)
            val data: Intent? = result.getData()
            // The extras may be absent; the null-safe reads pass null to saveSessionToDB and
            // putExtra in that case.
            CommonDBUtils.saveSessionToDB(
                this,
                data?.getStringExtra(EXTRA_LOGINNAME), data?.getStringExtra(EXTRA_JSESSIONID)
            )
            var resultIntent = getIntent()
            resultIntent.putExtra(EXTRA_JSESSIONID, data?.getStringExtra(EXTRA_JSESSIONID))
            resultIntent.putExtra(EXTRA_LOGINNAME, data?.getStringExtra(EXTRA_LOGINNAME))
            resultIntent.putExtra(EXTRA_PASSWORD, data?.getStringExtra(EXTRA_PASSWORD))
            setResult(RESULT_OK, resultIntent)
            finish()
        } else {
            setBRSharedPreferenceBoolean(
                "preference_use_fingerprint_login",
                false
            )
        }
    }

    companion object {
        /**
         * Extra keys shared with callers and with the SSO and biometric activities that send
         * results back.
         */
        const val EXTRA_JSESSIONID = "jsessionid"
        const val JSESSIONID = 0
        const val EXTRA_LOGINNAME = "loginname"
        const val EXTRA_PASSWORD = "password"
        const val EXTRA_ERRORCODE = "LoginActivity.ErrorCode"
        const val EXTRA_ERRORMESSAGE = "LoginActivity.ErrorMessage"
        const val EXTRA_REASONFORLOGIN = "LoginActivity.ReasonForLogin"

        /**
         * Keys for the instance state Bundle only, separate from the intent extras despite equal
         * strings.
         */
        private const val STATE_LOGINNAME = "loginname"
        private const val STATE_PASSWORD = "password"

        /**
         * Clears the session and the cloud token for the given table and for "user", then shows a
         * short logged-out toast.
         */
        @JvmStatic
        fun Logout(context: Context, table: String?) {

            // have to do a logout using the proper table_name
            CommonDBUtils.removeSession(context, table)
            CommonDBUtils.removeCloudToken(context, table)

            // also have to do a logout of our main 'account'
            CommonDBUtils.removeSession(context, "user")
            CommonDBUtils.removeCloudToken(context, "user")

            // put up some message saying they were logged out
            CommonUtils.makeShortToast(
                context,
                context.resources
                    .getString(R.string.logged_out)
            )
        }

        /**
         * Removes the same four entries as Logout, in a different order, and shows no message.
         */
        @JvmStatic
        fun LogoutQuietly(contextParameter: Context?, table: String?) {

            // have to do a logout using the proper table_name
            CommonDBUtils.removeSession(contextParameter, table)
            CommonDBUtils.removeSession(contextParameter, "user")
            CommonDBUtils.removeCloudToken(contextParameter, table)
            CommonDBUtils.removeCloudToken(contextParameter, "user")
        }
    }
}
