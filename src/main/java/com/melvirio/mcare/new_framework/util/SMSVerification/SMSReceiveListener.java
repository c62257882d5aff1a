/*
 * Callbacks for an SMS retrieval result: the message text, a timeout, or an error description.
 */
package com.melvirio.mcare.new_framework.util.SMSVerification;

public interface SMSReceiveListener {
    void onSMSReceived(String message);
    void onSMSTimeOut();
    void onSMSReceivedError(String errorMessage);
}
