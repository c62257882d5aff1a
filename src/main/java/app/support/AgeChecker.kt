package app.support

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class AgeChecker {
    // The birthday is in yyyyMMdd form; later than the date fourteen years ago means under fourteen.
    fun isUnderFourteen(birthday: String): Boolean {
        val format = SimpleDateFormat("yyyyMMdd", Locale.KOREAN)
        val present = Calendar.getInstance()
        present.add(Calendar.YEAR, -14)
        // Comparing yyyyMMdd values as integers keeps date order; a birthday exactly on the cutoff
        // counts as fourteen.
        val overFourteenBirthday = format.format(present.time).toInt()
        // Throws NumberFormatException if birthday isn't all digits.
        val userBirthdayInt = birthday.toInt()

        return userBirthdayInt > overFourteenBirthday
    }
}
