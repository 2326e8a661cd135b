// Stand-in for the Kwai OpenSDK: how requests open the Kwai app (kept, not acted on: no app is there).
package com.kwai.opensdk.sdk.model.base;

public class OpenSdkConfig {
    boolean goToMarketAppNotInstall;
    boolean goToMarketAppVersionNotSupport;
    boolean newTaskFlag;
    boolean clearTaskFlag;
    boolean showDefaultLoading;

    public static class Builder {
        private final OpenSdkConfig c = new OpenSdkConfig();

        public Builder setGoToMargetAppNotInstall(boolean v) { c.goToMarketAppNotInstall = v; return this; }

        public Builder setGoToMargetAppVersionNotSupport(boolean v) { c.goToMarketAppVersionNotSupport = v; return this; }

        public Builder setSetNewTaskFlag(boolean v) { c.newTaskFlag = v; return this; }

        public Builder setSetClearTaskFlag(boolean v) { c.clearTaskFlag = v; return this; }

        public Builder setShowDefaultLoading(boolean v) { c.showDefaultLoading = v; return this; }

        public OpenSdkConfig build() { return c; }
    }
}
