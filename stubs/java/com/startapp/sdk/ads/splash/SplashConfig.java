/* Stand-in for the StartApp SDK (an ad service, not served here): the splash settings, kept only. */
package com.startapp.sdk.ads.splash;

public class SplashConfig {
    public enum Theme { USER_DEFINED }

    public enum Orientation { PORTRAIT }

    public SplashConfig setTheme(Theme theme) {
        return this;
    }

    public SplashConfig setCustomScreen(int layoutId) {
        return this;
    }

    public SplashConfig setAppName(String appName) {
        return this;
    }

    public SplashConfig setLogo(int drawableId) {
        return this;
    }

    public SplashConfig setOrientation(Orientation orientation) {
        return this;
    }
}
