package response

import android.os.Bundle

/** The result of an authorization: a code on success, else an error code (0 means none) and texts. */
data class AuthResponse(
    val authCode: String,
    val state: String?,
    val grantedPermissions: String,
    val errorCode: Int,
    val errorMsg: String?,
    val extras: Bundle? = null,
    val authError: String? = null,
    val authErrorDescription: String? = null
)
