/*
 * Holds the url of one video rendition. ClipboardService hands the 720p one to downloadVideo.
 */
package com.solmedex.videodownloaderforpin.api.respone;

import com.google.gson.annotations.SerializedName;

public class VideoSource {
    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
