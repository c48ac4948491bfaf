/* Stand-in for the StartApp SDK (an ad service, not served here): one native ad's fields. */
package com.startapp.sdk.ads.nativead;

import android.view.View;

public class NativeAdDetails {
    private final String title;
    private final String description;
    private final float rating;
    private final String imageUrl;
    private final String secondaryImageUrl;
    private final boolean app;

    public NativeAdDetails(String title, String description, float rating, String imageUrl, String secondaryImageUrl, boolean app) {
        this.title = title;
        this.description = description;
        this.rating = rating;
        this.imageUrl = imageUrl;
        this.secondaryImageUrl = secondaryImageUrl;
        this.app = app;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public float getRating() {
        return rating;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSecondaryImageUrl() {
        return secondaryImageUrl;
    }

    public boolean isApp() {
        return app;
    }

    /**
     * Does nothing in this stub, whereas the StartApp SDK registers the view to track the ad's
     * impressions and clicks.
     */
    public void registerViewForInteraction(View view) {
    }
}
