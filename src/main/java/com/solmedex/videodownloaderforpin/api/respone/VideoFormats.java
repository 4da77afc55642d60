/*
 * Binds only the V_720P entry of video_list. Gson skips any other quality keys present in the
 * JSON.
 */
package com.solmedex.videodownloaderforpin.api.respone;

import com.google.gson.annotations.SerializedName;

public class VideoFormats {
    @SerializedName("V_720P")
    private VideoSource v720p;

    public VideoSource getV720p() {
        return v720p;
    }

    public void setV720p(VideoSource v720p) {
        this.v720p = v720p;
    }
}
