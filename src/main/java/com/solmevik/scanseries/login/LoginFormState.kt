package com.solmevik.scanseries.login

/**
 * State of the login form: one of SuccessfulLoginFormState, FailedLoginFormState or SSOLoginFormState.
 */
sealed class LoginFormState
