// Stand-in for the Kwai OpenSDK: a sign-in request.
package com.kwai.auth.login.kwailogin;

public class KwaiAuthRequest {
    public String state;
    public String authMode;
    public int loginType;
    public String[] platformArray;

    public static class Builder {
        private final KwaiAuthRequest req = new KwaiAuthRequest();

        public Builder setState(String state) { req.state = state; return this; }

        public Builder setAuthMode(String authMode) { req.authMode = authMode; return this; }

        public Builder setLoginType(int loginType) { req.loginType = loginType; return this; }

        public Builder setPlatformArray(String[] platformArray) { req.platformArray = platformArray; return this; }

        public KwaiAuthRequest build() { return req; }
    }
}
