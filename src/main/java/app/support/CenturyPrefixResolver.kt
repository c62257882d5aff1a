package app.support

class CenturyPrefixResolver {
    // Maps the gender digit of a resident registration number to the first two digits of the birth year.
    fun centuryPrefix(residentGenderNumber: Char): String = when (residentGenderNumber) {
        '1', '2' -> "19"
        '3', '4' -> "20"
        '5', '6' -> "19"
        else -> "20"
    }
}
