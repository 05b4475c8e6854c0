// Stand-in for the real-name (anti-addiction) sign-in service's SDK, which no registry serves:
// how the service answers the game.
package com.m3839.sdk.single;

public interface UnionV2FcmListener {

    void onSucceed(UnionFcmUser user);

    void onFailed(int code, String msg);
}
