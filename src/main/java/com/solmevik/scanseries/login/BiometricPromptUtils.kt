/*
 * Builds the biometric prompt and its settings for the login screen. createBiometricPrompt wraps
 * the caller's two lambdas in an authentication callback and ties it to the activity.
 * createPromptInfo gives the dialog to show with it. A successful scan hands its
 * AuthenticationResult to processSuccess, and a cancel or hard error goes to processError with the
 * library's error code.
 */
package com.solmevik.scanseries.login

import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import com.solmevik.scanseries.R

/**
 * Builds the biometric prompt used to unlock (or store) the encrypted password.
 */
object BiometricPromptUtils {
    private const val TAG = "BiometricPromptUtils"

    fun createBiometricPrompt(
        activity: AppCompatActivity,
        processSuccess: (BiometricPrompt.AuthenticationResult) -> Unit,
        processError: (Int, CharSequence) -> Unit
    ): BiometricPrompt {
        // The main executor runs every callback on the UI thread, so the lambdas may update views
        // directly.
        val executor = ContextCompat.getMainExecutor(activity)

        val callback = object : BiometricPrompt.AuthenticationCallback() {

            override fun onAuthenticationError(errCode: Int, errString: CharSequence) {
                super.onAuthenticationError(errCode, errString)
                Log.d(TAG, "errCode is $errCode and errString is: $errString")
                processError(errCode, errString)
            }

            // A single unrecognised finger only logs. The prompt stays open, and neither lambda is
            // called until it succeeds or ends with an error.
            override fun onAuthenticationFailed() {
                super.onAuthenticationFailed()
                Log.d(TAG, "User biometric rejected.")
            }

            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                super.onAuthenticationSucceeded(result)
                Log.d(TAG, "Authentication was successful")
                processSuccess(result)
            }
        }
        return BiometricPrompt(activity, executor, callback)
    }

    fun createPromptInfo(activity: AppCompatActivity): BiometricPrompt.PromptInfo =
        BiometricPrompt.PromptInfo.Builder().apply {
            setTitle(activity.getString(R.string.web_connector))
            setConfirmationRequired(false)
            // BIOMETRIC_STRONG only, without device credential, so the library requires the
            // negative button below. A tap on it arrives in onAuthenticationError as
            // ERROR_NEGATIVE_BUTTON.
            setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG)
            setNegativeButtonText(activity.getString(R.string.cancel))
        }.build()
}
