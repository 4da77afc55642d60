/*
 * The root of the parsed media result: the images and videos keys map to ImageInfo and VideoInfo.
 * ClipboardService reads videos first and consults images only when videos is null.
 */
package com.solmedex.videodownloaderforpin.api.respone;

import com.google.gson.annotations.SerializedName;

public class MediaResponse {
    @SerializedName("images")
    private ImageInfo images;
    @SerializedName("videos")
    private VideoInfo videos;

    public ImageInfo getImages() {
        return images;
    }

    public VideoInfo getVideos() {
        return videos;
    }

    public void setImages(ImageInfo images) {
        this.images = images;
    }

    public void setVideos(VideoInfo videos) {
        this.videos = videos;
    }
}
