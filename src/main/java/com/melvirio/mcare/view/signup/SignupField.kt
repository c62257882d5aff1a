/*
 * Identifies one signup input field, or None for no field.
 */
package com.melvirio.mcare.view.signup

enum class SignupField {
    None,
    UserName,
    ResidentNumber,
    MobileCarrier,
    CellPhoneNumber
}
