/*
 * Parcelable credential holding an email, a raw sign-in link and two flags, one for linking and
 * one for email verification. The constructor derives a Uri from the link once, and
 * getSignInLinkUri returns that stored value. writeToParcel stores only the four source values
 * under field ids 2 to 5. EmailLinkCredentialCreator reads them back by the same ids and rebuilds
 * the Uri by passing them through this constructor.
 */
package auth.credential;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class EmailLinkCredential extends AbstractSafeParcelable {
    private boolean emailVerified;
    /**
     * Derived from signInLink in the constructor and never written to the parcel itself.
     */
    private Uri signInLinkUri;
    private String signInLink;
    private String email;
    private boolean forLinking;

    EmailLinkCredential(String email, String signInLink, boolean forLinking, boolean emailVerified) {
        this.email = email;
        this.signInLink = signInLink;
        this.forLinking = forLinking;
        this.emailVerified = emailVerified;
        // A null or empty link yields a null Uri with no parsing; for example "" gives null, while
        // any non-empty text goes through Uri.parse.
        this.signInLinkUri = TextUtils.isEmpty(signInLink) ? null : Uri.parse(signInLink);
    }

    /**
     * Android finds this field by name when unparcelling, so it must stay public, static and named
     * CREATOR.
     */
    @RecentlyNonNull
    public static final Parcelable.Creator<EmailLinkCredential> CREATOR = new EmailLinkCredentialCreator();

    @Override
    public final void writeToParcel(@RecentlyNonNull Parcel parcel, int flags) {
        int headerPosition = SafeParcelWriter.beginObjectHeader(parcel);
        // These field ids must match the case labels in EmailLinkCredentialCreator. With false, a
        // null email or link is left out of the parcel and reads back as null.
        SafeParcelWriter.writeString(parcel, 2, getEmail(), false);
        SafeParcelWriter.writeString(parcel, 3, this.signInLink, false);
        SafeParcelWriter.writeBoolean(parcel, 4, this.forLinking);
        SafeParcelWriter.writeBoolean(parcel, 5, this.emailVerified);
        SafeParcelWriter.finishObjectHeader(parcel, headerPosition);
    }

    @RecentlyNullable
    public String getEmail(){
        return email;
    }

    @RecentlyNullable
    public Uri getSignInLinkUri() {
        return signInLinkUri;
    }

    /**
     * Returns whether or not this credential is used for linking.
     */
    public final boolean isForLinking() {
        return forLinking;
    }

    /**
     * Returns whether or not the email in this credential is verified.
     */
    public final boolean isEmailVerified() {
        return emailVerified;
    }

    /**
     * Returns the raw sign-in link.
     */
    @RecentlyNullable
    public final String getSignInLink() {
        return signInLink;
    }
}
