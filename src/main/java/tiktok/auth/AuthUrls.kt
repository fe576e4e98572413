package tiktok.auth

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.tiktok.open.sdk.auth.AuthRequest
import com.tiktok.open.sdk.auth.AuthResponse
import com.tiktok.open.sdk.auth.utils.PKCEUtils
import java.security.MessageDigest
import signature.SignatureUtils

object AuthUrls {
    fun buildAuthUrl(context: Context, authRequest: AuthRequest, packageName: String): String {
        val uri = Uri.Builder().scheme("https").authority("www.tiktok.com").path(
            "/v2/auth/authorize"
        ).appendQueryParameter(
            "response_type", "code"
        ).appendQueryParameter(
            "sdk_name", "tiktok_sdk_auth"
        ).appendQueryParameter(
            "device_platform", "android"
        )

        // hex-encoded SHA-256 of the package name
        val md = MessageDigest.getInstance("SHA-256")
        // toByteArray encodes as UTF-8; each byte becomes two lowercase hex digits, so 32 bytes
        // give 64 characters.
        val bytes = md.digest(packageName.toByteArray())
        var result = ""
        for (b in bytes) {
            result += "%02x".format(b)
        }

        uri.appendQueryParameter(
            "app_identity", result
        ).appendQueryParameter(
            "certificate", SignatureUtils.getCertificate(
                context,
                packageName
            )
        )

        // Uri.Builder percent-encodes each value, so values are passed in unencoded.
        uri.appendQueryParameter("redirect_uri", authRequest.redirectUri)
            .appendQueryParameter("client_key", authRequest.clientKey)

        // The state and lang parameters are left out entirely when their values are null.
        authRequest.state?.let { uri.appendQueryParameter("state", it) }

        val clientScope = authRequest.scope
        uri.appendQueryParameter("scope", clientScope)

        val challenge = authRequest.codeVerifier
        // Only the derived challenge is sent; the verifier itself never goes into the URL.
        val codeChallenge = PKCEUtils.generateCodeChallenge(challenge)
        uri.appendQueryParameter("code_challenge", codeChallenge)

        authRequest.language?.let { uri.appendQueryParameter("lang", it) }

        val url = uri.build().toString()
        return url
    }


    fun parseAuthResponse(data: Uri, extras: Bundle? = null): AuthResponse {
        // Extract the authorization code from the query parameters
        val authCode: String? = data.getQueryParameter("code")

        // A present code means success, reported with error code 0 and no error string.
        return if (authCode != null) {
            val state: String? = data.getQueryParameter("state")

            // read the granted scopes from the data
            // if there is no scopes parameter in the path, we set it to empty
            val scopes = data.getQueryParameter("scopes") ?: ""
            // state stays null when the redirect carries none.
            AuthResponse(
                authCode, state, scopes, 0, null
            )
        } else {
            // An errCode that is present but not an integer maps to -1.
            val errCodeInString = data.getQueryParameter("errCode")
            val error = data.getQueryParameter("error")
            val errorDescription = data.getQueryParameter("error_description")

            // We use -2 as the default error code value in case no error code is found in the
            // data.
            val errCode = if (errCodeInString != null) {
                try {
                    Integer.parseInt(errCodeInString)
                } catch (e: Exception) {
                    -1
                }
            } else {
                -2
            }

            val errorString = data.getQueryParameter("error")

            return AuthResponse(
                "",
                null,
                "",
                errCode,
                errorString,
                extras,
                error,
                errorDescription
            )
        }
    }
}
