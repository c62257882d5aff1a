/*
 * Signs a user in with Google Sign-In and exchanges the returned ID token for a Firebase
 * credential, then reports the outcome to the listener as a SocialLoginType.GOOGLE result. login()
 * stores this handler in the static instance and starts the sign-in screen with request code
 * 900912. WebResultHandler forwards that result to onActivityResult, which leads through
 * handleSignInResult and firebaseAuthWithGoogle to onFirebaseSignInComplete. resultMap is shared
 * by every call on one handler and is never cleared, so entries such as FUNCTION_NAME or RESULT
 * from an earlier call stay in the map passed to later callbacks.
 */
package app.social.google;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.melvirio.mcare.cuh.R;
import com.melvirio.mcare.new_framework.model.social.OnSocialLoginResponseListener;
import com.melvirio.mcare.new_framework.model.social.SocialLoginType;
import com.melvirio.mcare.new_framework.model.social.SocialResultItem;
import com.melvirio.mcare.new_framework.model.social.SocialResultType;
import com.melvirio.mcare.new_framework.model.social.google.GoogleConfig;

import app.social.SocialLoginHandler;

import java.util.HashMap;
import java.util.Map;

public class GoogleLoginHandler extends SocialLoginHandler {

    /**
     * Set only by login(), so the activity result can be routed back to the handler that started
     * sign-in. The lint warning is suppressed because this static field refers to a handler that
     * keeps an activity.
     */
    @SuppressLint("StaticFieldLeak")
    public static GoogleLoginHandler instance = null;

    private GoogleSignInClient googleSignInClient;
    private FirebaseAuth firebaseAuth;
    private Map<SocialResultItem, String> resultMap = new HashMap<>();

    public GoogleLoginHandler(Activity activity, OnSocialLoginResponseListener listener) {
        super(activity, listener);

        // An ID token is requested because firebaseAuthWithGoogle builds its Firebase credential
        // from acct.getIdToken().
        GoogleConfig config = (GoogleConfig) getConfig(SocialLoginType.GOOGLE);
        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(config.getoAuthClientId());

        // Email is requested only when the config requires it. Even so, a blank Firebase email
        // still ends in a failure result in onFirebaseSignInComplete.
        if (config.isRequireEmail()) {
            builder.requestEmail();
        }
        GoogleSignInOptions gso = builder.build();
        googleSignInClient = GoogleSignIn.getClient(this.activity, gso);

        firebaseAuth = FirebaseAuth.getInstance();
    }

    /**
     * requestCode and resultCode are not checked. A cancelled or failed sign-in shows up as a
     * failed task, which handleSignInResult reports as FAILURE.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        handleSignInResult(task);
        return false;
    }

    public void login(String functionName) {

        // Both the Firebase and Google sessions are signed out before a new sign-in. The Google
        // sign-out is asynchronous and is not awaited before the sign-in intent starts.
        firebaseAuth.signOut();
        googleSignInClient.signOut().addOnCompleteListener(activity, GoogleLoginHandler::onSilentSignInComplete);
        // The instance must be set before the activity starts, so WebResultHandler can find it
        // when the result arrives.
        GoogleLoginHandler.instance = this;

        resultMap.put(SocialResultItem.FUNCTION_NAME, functionName);

        Intent signInIntent = googleSignInClient.getSignInIntent();
        // This request code must match the one WebResultHandler checks for Google login.
        activity.startActivityForResult(signInIntent, 900912);
    }

    /**
     * SUCCESS is reported at once, without waiting for the sign-out task to complete.
     */
    public void signOut(String functionName) {
        firebaseAuth.signOut();
        googleSignInClient.signOut().addOnCompleteListener(activity, GoogleLoginHandler::onSignOutComplete);
        resultMap.put(SocialResultItem.FUNCTION_NAME, functionName);
        listener.onResult(SocialLoginType.GOOGLE, SocialResultType.SUCCESS, resultMap);
    }


    /**
     * Like signOut, but revokeAccess also removes the app's granted access for the account.
     * SUCCESS is still reported before the task completes.
     */
    public void revokeAccess(String functionName) {
        firebaseAuth.signOut();
        googleSignInClient.revokeAccess().addOnCompleteListener(activity, GoogleLoginHandler::onRevokeComplete);
        resultMap.put(SocialResultItem.FUNCTION_NAME, functionName);
        listener.onResult(SocialLoginType.GOOGLE, SocialResultType.SUCCESS, resultMap);
    }


    private static void onSilentSignInComplete(Task<Void> task) {
    }

    private static void onSignOutComplete(Task<Void> task) {
    }

    private static void onRevokeComplete(Task<Void> task) {
    }

    /**
     * 구글 로그인 결과 처리
     */
    private void handleSignInResult(Task<GoogleSignInAccount> task) {
        try {
            // getResult throws the given ApiException type when the sign-in task failed, which
            // sends control to the catch block.
            GoogleSignInAccount acct = task.getResult(ApiException.class);
            firebaseAuthWithGoogle(acct);
        } catch (ApiException e) {
            Log.e("SOCIAL", "handleSignInResult - " + e.getMessage(), e);
            // An empty RESULT marks a sign-in failure, as distinct from the message strings used
            // for Firebase failures.
            resultMap.put(SocialResultItem.RESULT, "");
            listener.onResult(SocialLoginType.GOOGLE, SocialResultType.FAILURE, resultMap);
        }
    }

    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        // null is the access token; only the ID token is used.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        firebaseAuth.signInWithCredential(credential).addOnCompleteListener(activity, this::onFirebaseSignInComplete);
    }

    /**
     * 파이어 베이스 인증 결과 처리
     */
    private void onFirebaseSignInComplete(Task<AuthResult> task) {
        if (task.isSuccessful()) {
            FirebaseUser user = firebaseAuth.getCurrentUser();

            // Null name and email become empty strings so that trim() below is safe. The name is
            // checked first: a name of spaces fails with name_required_consent even when an email
            // is present.
            String displayName = user.getDisplayName() == null ? "" : user.getDisplayName();
            String email = user.getEmail() == null ? "" : user.getEmail();

            if ("".equals(displayName.trim())) {
                resultMap.put(SocialResultItem.RESULT, activity.getString(R.string.name_required_consent));
                listener.onResult(SocialLoginType.GOOGLE, SocialResultType.FAILURE, resultMap);
            } else if ("".equals(email.trim())) {
                resultMap.put(SocialResultItem.RESULT, activity.getString(R.string.mail_required_consent));
                listener.onResult(SocialLoginType.GOOGLE, SocialResultType.FAILURE, resultMap);
            } else {
                // ID is the Firebase uid, not the Google account id.
                resultMap.put(SocialResultItem.ID, user.getUid());
                resultMap.put(SocialResultItem.EMAIL, user.getEmail());
                resultMap.put(SocialResultItem.NAME, user.getDisplayName());
                listener.onResult(SocialLoginType.GOOGLE, SocialResultType.SUCCESS, resultMap);
            }
        } else {
            Exception e = task.getException();
            Log.e("SOCIAL", "로그인 실패 원인 - ", e);
            resultMap.put(SocialResultItem.RESULT, activity.getString(R.string.social_login_fail));
            listener.onResult(SocialLoginType.GOOGLE, SocialResultType.FAILURE, resultMap);
        }
    }
}
