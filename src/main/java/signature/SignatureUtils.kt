package signature

import android.content.Context
import android.content.pm.PackageManager
import java.security.MessageDigest

object SignatureUtils {
    /** Lower-case hex MD5 of the package's first signing certificate, or null when it has none. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun getCertificate(context: Context, packageName: String): String? {
        val signatures = context.packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures
        val cert = signatures?.firstOrNull() ?: return null
        return MessageDigest.getInstance("MD5").digest(cert.toByteArray()).joinToString("") { "%02x".format(it) }
    }
}
