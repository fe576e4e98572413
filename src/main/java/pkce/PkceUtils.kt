package pkce

import android.util.Base64
import java.security.MessageDigest

object PkceUtils {
    /** The S256 code challenge: unpadded base64url of the SHA-256 of the verifier's ASCII bytes. */
    @JvmStatic
    fun generateCodeChallenge(codeVerifier: String): String {
        val digest = MessageDigest.getInstance("SHA-256").digest(codeVerifier.toByteArray(Charsets.US_ASCII))
        return Base64.encodeToString(digest, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
    }
}
