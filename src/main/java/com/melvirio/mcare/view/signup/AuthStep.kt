/*
 * Marks the authentication step reached: none, or authentication number.
 */
package com.melvirio.mcare.view.signup

internal enum class AuthStep {
    NONE,
    AUTHENTICATION_NUMBER
}
