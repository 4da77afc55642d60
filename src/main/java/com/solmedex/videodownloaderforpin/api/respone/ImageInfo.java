/*
 * Wraps the JSON orig object, which gives MediaResponse a path to the original image's URL.
 */
package com.solmedex.videodownloaderforpin.api.respone;

import com.google.gson.annotations.SerializedName;

public class ImageInfo {
    @SerializedName("orig")
    private OriginalImage orig;

    public OriginalImage getOrig() {
        return orig;
    }

    public void setOrig(OriginalImage orig) {
        this.orig = orig;
    }
}
