/* Stand-in for the sign-in and anti-addiction SDK (com.m3839.sdk), written from its callers; not the SDK itself. */
package com.m3839.sdk.single;

public class UnionFcmParam {
    private final String gameId;
    private final int orientation;

    private UnionFcmParam(Builder builder) {
        this.gameId = builder.gameId;
        this.orientation = builder.orientation;
    }

    public String getGameId() {
        return gameId;
    }

    public static class Builder {
        private String gameId;
        private int orientation;

        public Builder setGameId(String gameId) {
            this.gameId = gameId;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public UnionFcmParam build() {
            return new UnionFcmParam(this);
        }
    }
}
