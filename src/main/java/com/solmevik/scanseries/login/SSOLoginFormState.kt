package com.solmevik.scanseries.login

/**
 * Data validation state of the login form.
 */
data class SSOLoginFormState(val isDataValid: Boolean = false) : LoginFormState()
