/*
 * Marks the login form as having succeeded, with a data validity flag that defaults to false.
 */
package com.solmevik.scanseries.login

data class SuccessfulLoginFormState(val isDataValid: Boolean = false) : LoginFormState()
