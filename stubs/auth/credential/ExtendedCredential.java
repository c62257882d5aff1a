// Stand-in for Firebase Auth's ten-field credential (firebase-auth is served by no registry here): the fields that ExtendedCredentialCreator reads, written under the same numbers.
package auth.credential;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class ExtendedCredential extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ExtendedCredential> CREATOR = new ExtendedCredentialCreator();

    private final String field1;
    private final String field2;
    private final String field3;
    private final String field4;
    private final boolean field5;
    private final String field6;
    private final boolean field7;
    private final String field8;
    private final int field9;
    private final String field10;

    ExtendedCredential(String field1, String field2, String field3, String field4, boolean field5, String field6, boolean field7, String field8, int field9, String field10) {
        this.field1 = field1;
        this.field2 = field2;
        this.field3 = field3;
        this.field4 = field4;
        this.field5 = field5;
        this.field6 = field6;
        this.field7 = field7;
        this.field8 = field8;
        this.field9 = field9;
        this.field10 = field10;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, field1, false);
        SafeParcelWriter.writeString(parcel, 2, field2, false);
        SafeParcelWriter.writeString(parcel, 3, field3, false);
        SafeParcelWriter.writeString(parcel, 4, field4, false);
        SafeParcelWriter.writeBoolean(parcel, 5, field5);
        SafeParcelWriter.writeString(parcel, 6, field6, false);
        SafeParcelWriter.writeBoolean(parcel, 7, field7);
        SafeParcelWriter.writeString(parcel, 8, field8, false);
        SafeParcelWriter.writeInt(parcel, 9, field9);
        SafeParcelWriter.writeString(parcel, 10, field10, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
