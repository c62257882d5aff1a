// Stand-in for Firebase Auth's timed credential (firebase-auth is served by no registry here): the fields that TimedCredentialCreator reads, written under the same numbers.
package auth.credential;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class TimedCredential extends AbstractSafeParcelable {
    public static final Parcelable.Creator<TimedCredential> CREATOR = new TimedCredentialCreator();

    private final String field1;
    private final String field2;
    private final long field3;
    private final String field4;

    TimedCredential(String field1, String field2, long field3, String field4) {
        this.field1 = field1;
        this.field2 = field2;
        this.field3 = field3;
        this.field4 = field4;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, field1, false);
        SafeParcelWriter.writeString(parcel, 2, field2, false);
        SafeParcelWriter.writeLong(parcel, 3, field3);
        SafeParcelWriter.writeString(parcel, 4, field4, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
