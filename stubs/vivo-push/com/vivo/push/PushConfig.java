// Stand-in for vivo push: the initialisation settings (the privacy statement must be agreed).
package com.vivo.push;

public class PushConfig {
    final boolean agreePrivacyStatement;

    private PushConfig(boolean agreePrivacyStatement) {
        this.agreePrivacyStatement = agreePrivacyStatement;
    }

    public static class Builder {
        private boolean agree;

        public Builder agreePrivacyStatement(boolean agree) { this.agree = agree; return this; }

        public PushConfig build() { return new PushConfig(agree); }
    }
}
