/*
 * Broadcast receiver that turns SMS Retriever results into calls on a listener given through
 * setSMSListener. onReceive ignores other actions and intents with no extras. Otherwise it reads
 * the status from the extras and maps its code to message delivery, a timeout or one of several
 * error strings. With no listener set, every result is dropped silently.
 */
package com.melvirio.mcare.new_framework.util.SMSVerification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public class SMSReceiver extends BroadcastReceiver {

    /**
     * Null until setSMSListener is called, which is why every branch checks it before calling
     * back.
     */
    private SMSReceiveListener smsReceiveListener;

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(action)) {

            Bundle extras = intent.getExtras();
            if (extras != null) {

                Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
                String message;
                // A missing status maps to -1, which matches no case and falls to default. Any
                // status code not listed lands there too and gets the same "Status is Null" text.
                switch (status != null ? status.getStatusCode() : -1) {
                    case CommonStatusCodes.SUCCESS:

                        // Get SMS message contents
                        message = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                        // The message may be null if the extra is absent; it is passed on without
                        // a check.
                        if (smsReceiveListener != null) {
                            smsReceiveListener.onSMSReceived(message);
                        }

                        break;

                    case CommonStatusCodes.TIMEOUT:
                        if (smsReceiveListener != null) {
                            smsReceiveListener.onSMSTimeOut();
                        }
                        break;

                    case CommonStatusCodes.NETWORK_ERROR:
                        if (smsReceiveListener != null) {
                            smsReceiveListener.onSMSReceivedError("NETWORK ERROR");
                        }
                        break;

                    case CommonStatusCodes.ERROR:
                        if (smsReceiveListener != null) {
                            smsReceiveListener.onSMSReceivedError("SOME THING WENT WRONG");
                        }
                        break;

                    case CommonStatusCodes.API_NOT_CONNECTED:
                        if (smsReceiveListener != null) {
                            smsReceiveListener.onSMSReceivedError("API NOT CONNECTED");
                        }
                        break;

                    default:
                        if (smsReceiveListener != null) {
                            smsReceiveListener.onSMSReceivedError("Status is Null");
                        }
                        break;
                }
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null silences later results.
     */
    public void setSMSListener(SMSReceiveListener smsListener) {
        this.smsReceiveListener = smsListener;
    }
}
