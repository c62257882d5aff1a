// Stand-in for firebase-auth's internal sign-in assertion request (served by no registry here): nine optional
// strings, parcelled under the numbers 1 to 9 in constructor order.
package com.google.android.gms.internal.firebase_auth_api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class VerifyAssertionRequest extends AbstractSafeParcelable {
    public static final Parcelable.Creator<VerifyAssertionRequest> CREATOR = new Parcelable.Creator<VerifyAssertionRequest>() {
        @Override
        public VerifyAssertionRequest createFromParcel(Parcel parcel) {
            int end = SafeParcelReader.validateObjectHeader(parcel);
            String[] values = new String[9];
            while (parcel.dataPosition() < end) {
                int header = SafeParcelReader.readHeader(parcel);
                int id = SafeParcelReader.getFieldId(header);
                if (id >= 1 && id <= 9) {
                    values[id - 1] = SafeParcelReader.createString(parcel, header);
                } else {
                    SafeParcelReader.skipUnknownField(parcel, header);
                }
            }
            SafeParcelReader.ensureAtEnd(parcel, end);
            return new VerifyAssertionRequest(values);
        }

        @Override
        public VerifyAssertionRequest[] newArray(int size) {
            return new VerifyAssertionRequest[size];
        }
    };

    private final String[] values;

    public VerifyAssertionRequest(String field1, String token, String providerId, String field4, String field5,
                                  String field6, String tenantId, String field8, String field9) {
        this(new String[]{field1, token, providerId, field4, field5, field6, tenantId, field8, field9});
    }

    private VerifyAssertionRequest(String[] values) {
        this.values = values;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        for (int i = 0; i < values.length; i++) {
            SafeParcelWriter.writeString(parcel, i + 1, values[i], false);
        }
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
