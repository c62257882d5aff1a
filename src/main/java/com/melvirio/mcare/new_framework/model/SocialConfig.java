/*
 * Declares an empty class with no fields, methods or state.
 */
package com.melvirio.mcare.new_framework.model;

public class SocialConfig {}
