// Stand-in for Google Play services auth: entry points for Google sign-in. The sign-in Intent is
// answered by the device's account chooser; its answer carries the account as String extras.
package com.google.android.gms.auth.api;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class Auth {

    private Auth() {
    }

    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<GoogleSignInOptions>("Auth.GOOGLE_SIGN_IN_API");

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi() {

        @Override
        public Intent getSignInIntent(GoogleApiClient client) {
            return new Intent(ACTION_SIGN_IN);
        }

        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            if (data == null) {
                return null; // as Play services does when the chooser is left with back: no result
            }
            String email = data.getStringExtra(EXTRA_EMAIL);
            if (email == null || email.isEmpty()) {
                return new GoogleSignInResult(null);
            }
            String displayName = data.getStringExtra(EXTRA_DISPLAY_NAME);
            String photoUrl = data.getStringExtra(EXTRA_PHOTO_URL);
            Uri photo = (photoUrl == null || photoUrl.isEmpty()) ? null : Uri.parse(photoUrl);
            return new GoogleSignInResult(new GoogleSignInAccount(email, displayName, photo));
        }
    };
}
