package auth.credential;

import android.os.Parcel;
import android.os.Parcelable;

public final class EmailLinkCredentialCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Numbering starts at 2 to match EmailLinkCredential.writeToParcel. Renumbering either
        // side breaks the round trip.
        int end = b6.b_2.v(parcel);
        boolean forLinking = false;
        boolean emailVerified = false;
        String signInLink = null;
        String email = null;

        while(parcel.dataPosition() < end) {
            int header = b6.b_2.o(parcel);
            switch (b6.b_2.i(header)) {
                case 2:
                    email = b6.b_2.d(parcel, header);
                    break;
                case 3:
                    signInLink = b6.b_2.d(parcel, header);
                    break;
                case 4:
                    forLinking = b6.b_2.j(parcel, header);
                    break;
                case 5:
                    emailVerified = b6.b_2.j(parcel, header);
                    break;
                default:
                    b6.b_2.u(parcel, header);
            }
        }

        b6.b_2.h(parcel, end);
        // The constructor takes its arguments in a different order from the field numbers, so keep
        // the two in step.
        return new EmailLinkCredential(email, signInLink, forLinking, emailVerified);
    }

    @Override
    public final Object[] newArray(int size) {
        return new EmailLinkCredential[size];
    }
}
