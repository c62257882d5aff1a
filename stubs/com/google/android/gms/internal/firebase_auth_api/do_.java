// Stand-in for firebase-auth's internal sign-in assertion request (served by no registry here): nine optional
// strings, parcelled under the numbers 1 to 9 in constructor order.
package com.google.android.gms.internal.firebase_auth_api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class do_ extends AbstractSafeParcelable {
    public static final Parcelable.Creator<do_> CREATOR = new Parcelable.Creator<do_>() {
        @Override
        public do_ createFromParcel(Parcel parcel) {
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
            return new do_(values);
        }

        @Override
        public do_[] newArray(int size) {
            return new do_[size];
        }
    };

    private final String[] values;

    public do_(String field1, String token, String providerId, String field4, String field5, String field6,
               String value, String field8, String field9) {
        this(new String[]{field1, token, providerId, field4, field5, field6, value, field8, field9});
    }

    private do_(String[] values) {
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
