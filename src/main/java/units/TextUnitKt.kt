/*
 * Builds and combines TextUnit values. pack ORs a type mask with the Float bits of the amount, and
 * lerp interpolates two values only after checkArithmetic's require calls reject Unspecified or
 * mixed types with IllegalArgumentException.
 */
package units

import androidx.compose.ui.util.lerp as lerpFloat

inline val TextUnit.isUnspecified
    get() = rawType == 0L

fun lerp(start: TextUnit, stop: TextUnit, fraction: Float): TextUnit {
    checkArithmetic(start, stop)
    // The result keeps start's type; checkArithmetic already required stop to have the same one.
    return pack(start.rawType, lerpFloat(start.value, stop.value, fraction))
}

/**
 * The mask keeps only the low 32 bits, so sign extension of a negative float's bits cannot spill
 * into the type bits; e.g. 14.sp ORs 0x1_00000000 with the bits of 14f.
 */
fun pack(unitType: Long, v: Float): TextUnit = TextUnit(unitType or (v.toBits().toLong() and (0xFFFFFFFFL)))

fun checkArithmetic(value: TextUnit) {
    require(!value.isUnspecified) {
        "Cannot perform operation for Unspecified type."
    }
}

fun checkArithmetic(a: TextUnit, b: TextUnit) {

    require(!(a.isUnspecified || b.isUnspecified)) {
        "Cannot perform operation for Unspecified type."
    }

    require(a.type == b.type) {
        "Cannot perform operation for ${a.type} and ${b.type}"
    }
}

inline operator fun Float.times(unitType: TextUnitType): TextUnit = pack(unitType.value, this)

inline val Double.sp: TextUnit get() = pack(TextUnitType.Sp.value, this.toFloat())

inline val Int.sp: TextUnit get() = pack(TextUnitType.Sp.value, this.toFloat())
