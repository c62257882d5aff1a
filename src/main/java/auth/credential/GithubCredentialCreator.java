package auth.credential;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads field 1, which GithubCredential.writeToParcel writes. Other numbers go to the default
 * branch.
 */
public final class GithubCredentialCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = b6.b_2.v(parcel);
        String token = null;

        while(parcel.dataPosition() < end) {
            int header = b6.b_2.o(parcel);
            if (b6.b_2.i(header) != 1) {
                b6.b_2.u(parcel, header);
            } else {
                token = b6.b_2.d(parcel, header);
            }
        }

        b6.b_2.h(parcel, end);
        return new GithubCredential(token);
    }

    @Override
    public final Object[] newArray(int size) {
        return new GithubCredential[size];
    }
}
