/*
 * Binds video_list to VideoFormats, one step in the chain videos → video_list → V_720P → url that
 * ClipboardService walks.
 */
package com.solmedex.videodownloaderforpin.api.respone;

import com.google.gson.annotations.SerializedName;

public class VideoInfo {
    @SerializedName("video_list")
    private VideoFormats videoList;

    public VideoFormats getVideoList() {
        return videoList;
    }

    public void setVideoList(VideoFormats videoList) {
        this.videoList = videoList;
    }
}
