// Stand-in for the TikTok OpenSDK (not part of this project), under the names its callers use.
package com.tiktok.open.sdk.auth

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
