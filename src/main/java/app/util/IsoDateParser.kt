package app.util

import android.os.Build
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

object IsoDateParser {
    fun parseIsoDate(isoDate: String): ZonedDateTime? {
        // java.time is only available from API 26; older devices get null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The offset may be Z, +HH:MM or +HHMM
            val fmt = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss[XXX][XX]")
            // Text not matching the pattern throws DateTimeParseException; null is returned only
            // below API 26.
            return ZonedDateTime.parse(isoDate, fmt)
        }
        return null
    }
}
