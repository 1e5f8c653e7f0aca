package com.solmevik.scanseries.login

/**
 * Validation errors of the login form, as string resource ids.
 */
data class FailedLoginFormState(
    val usernameError: Int? = null,
    val passwordError: Int? = null
) : LoginFormState()
