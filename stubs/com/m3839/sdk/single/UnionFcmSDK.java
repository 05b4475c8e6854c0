// Stand-in for the real-name (anti-addiction) sign-in service, which is not rebuilt here:
// no service is reached, so init answers for the player at once with success.
package com.m3839.sdk.single;

import android.app.Activity;

public class UnionFcmSDK {

    public static void init(Activity activity, UnionFcmParam param, UnionV2FcmListener listener) {
        listener.onSucceed(new UnionFcmUser());
    }
}
