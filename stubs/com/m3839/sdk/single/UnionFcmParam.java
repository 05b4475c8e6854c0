// Stand-in for the real-name (anti-addiction) sign-in service's SDK, which no registry serves:
// the parameters that the game hands to UnionFcmSDK.init, which the stand-in has no use for.
package com.m3839.sdk.single;

public class UnionFcmParam {

    public static class Builder {

        public Builder setGameId(String gameId) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public UnionFcmParam build() {
            return new UnionFcmParam();
        }
    }
}
