package com.solmedex.videodownloaderforpin.api.respone;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Travels both as Serializable and as Parcelable. The Parcelable path goes through CREATOR and
 * writeToParcel below.
 */
public class Pictures implements Serializable, Parcelable {
    private String url;
    private String fileName;
    private String filePath;
    private boolean video;

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isVideo() {
        return video;
    }

    public Pictures() {

    }

    /**
     * Reads in exactly the order writeToParcel writes: url, video as one byte, fileName, filePath.
     * Reordering one side without the other shifts every field.
     */
    protected Pictures(Parcel in) {
        url = in.readString();
        video = in.readByte() != 0;
        fileName = in.readString();
        filePath = in.readString();
    }

    public static final Creator<Pictures> CREATOR = new Creator<Pictures>() {
        @Override
        public Pictures createFromParcel(Parcel in) {
            return new Pictures(in);
        }

        @Override
        public Pictures[] newArray(int size) {
            return new Pictures[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        // video travels as a single byte, 1 or 0. The constructor treats any nonzero byte as true.
        dest.writeByte((byte) (video ? 1 : 0));
        dest.writeString(fileName);
        dest.writeString(filePath);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }
}
