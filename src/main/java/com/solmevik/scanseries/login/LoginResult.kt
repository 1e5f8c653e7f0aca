package com.solmevik.scanseries.login

import com.solmevik.scanseries.api.Response

/**
 * Result of a login: the user id, password and session on success, and the server response.
 */
data class LoginResult(
    val success: Boolean,
    val userid: String? = null,
    val password: String? = null,
    val session: String? = null,
    val reasonForLogin: String? = null,
    val response: Response? = null
)
