/*
 * Stand-in for Firebase Authentication's credential (see FirebaseAuth): a provider's token.
 * A JWT (three dot-separated base64url parts) names its user by its claims: sub, email, name,
 * picture. Any other token gives a user whose uid is derived from the token, with no email,
 * name or photo.
 */
package com.google.firebase.auth;

import android.net.Uri;
import android.util.Base64;

import org.json.JSONObject;

import java.util.UUID;

public class AuthCredential {

    private final String token;

    AuthCredential(String token) {
        this.token = token;
    }

    FirebaseUser user() throws Exception {
        String[] parts = token.split("\\.");
        if (parts.length != 3) {
            return new FirebaseUser(UUID.nameUUIDFromBytes(token.getBytes("UTF-8")).toString(), null, null, null);
        }
        JSONObject claims = new JSONObject(new String(
                Base64.decode(parts[1], Base64.URL_SAFE), "UTF-8"));
        String picture = claims.optString("picture", null);
        return new FirebaseUser(claims.getString("sub"), claims.optString("email", null),
                claims.optString("name", null), picture == null ? null : Uri.parse(picture));
    }
}
