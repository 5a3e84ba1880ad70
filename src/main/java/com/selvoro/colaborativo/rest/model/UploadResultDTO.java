/*
 * Upload outcome: Gson fills image and video string arrays from keys fotos and videos, each null
 * when absent.
 */
package com.selvoro.colaborativo.rest.model;

import com.google.gson.annotations.SerializedName;

public class UploadResultDTO {
    @SerializedName("fotos")
    private String[] images;
    @SerializedName("videos")
    private String[] videos;

    public String[] getVideos() {
        return videos;
    }

    public String[] getImages() {
        return images;
    }
}
