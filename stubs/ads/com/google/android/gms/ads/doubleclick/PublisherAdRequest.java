/*
 * Stand-in for Google Mobile Ads' PublisherAdRequest, which is not served here. It carries nothing.
 */
package com.google.android.gms.ads.doubleclick;

public class PublisherAdRequest {
    public static class Builder {
        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
