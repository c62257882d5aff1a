/*
 * Reads a SafeParcel that carries no known fields: every field between the header and its end is
 * skipped, and a new EmptyCredential is returned.
 */
package auth.credential;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class EmptyCredentialCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // The field id is read but discarded, and each field is skipped whatever its id, so any
        // content is consumed without effect.
        while(parcel.dataPosition() < end) { int header = SafeParcelReader.readHeader(parcel); SafeParcelReader.getFieldId(header); SafeParcelReader.skipUnknownField(parcel, header); }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new EmptyCredential();
    }

    @Override
    public final Object[] newArray(int size) {
        return new EmptyCredential[size];
    }
}
