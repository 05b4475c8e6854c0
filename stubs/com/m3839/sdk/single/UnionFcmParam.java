// Stand-in for the real-name (anti-addiction) sign-in service's SDK, which no registry serves:
// the parameters that the game hands to UnionFcmSDK.init.
package com.m3839.sdk.single;

public class UnionFcmParam {

    public static class Builder {

        private String mGameId;
        private int mOrientation;

        public Builder setGameId(String gameId) {
            mGameId = gameId;
            return this;
        }

        public Builder setOrientation(int orientation) {
            mOrientation = orientation;
            return this;
        }

        public UnionFcmParam build() {
            return new UnionFcmParam();
        }
    }
}
