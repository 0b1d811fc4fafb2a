// Stand-in for Google Play services auth: the sign-in API, and the Intent contract shared with
// the device's account chooser (action and extra names below).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public interface GoogleSignInApi {

    /** Action of the Intent returned by getSignInIntent; the device's account chooser answers it. */
    String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    /** String extra of the answer: the account's email. Empty or missing means sign-in failed. */
    String EXTRA_EMAIL = "email";
    /** String extra of the answer: the account's display name. */
    String EXTRA_DISPLAY_NAME = "displayName";
    /** String extra of the answer: the account's photo URL; may be missing or empty. */
    String EXTRA_PHOTO_URL = "photoUrl";

    Intent getSignInIntent(GoogleApiClient client);

    GoogleSignInResult getSignInResultFromIntent(Intent data);
}
