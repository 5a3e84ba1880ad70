/*
 * A user's collaboration for one campaign, serving both as the request being built and as the body
 * Gson reads back inside CollaborationResponseDTO. The constructor seeds it with the campaign's
 * ids, limits and required flags plus the brand id and glbId; text such as title and description
 * is filled in later through setters. validate checks that text against the copied limit, and
 * addMedia collects upload results in medias. Annotated fields map to Portuguese or snake_case
 * JSON keys; the rest use their Java names.
 */
package com.selvoro.colaborativo.rest.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CollaborationDTO {
    /**
     * Error keys validate returns; it only ever adds TITLE and DESCRIPTION.
     */
    public static final String TITLE = "title";
    public static final String DESCRIPTION = "description";
    public static final String CITY = "city";
    public static final String STATE = "state";
    Integer id;
    @SerializedName("descricao")
    String description;
    @SerializedName("cidade")
    String city;
    @SerializedName("estado")
    String state;
    @SerializedName("url_materia")
    String newsUrl;
    @SerializedName("created_at")
    String createdAt;
    @SerializedName("updated_at")
    String updatedAt;
    /**
     * Has a getter but no setter, so its value only comes from JSON or reflection.
     */
    @SerializedName("cadun_id")
    String cadunId;
    @SerializedName("estado_cadun")
    String cadunState;
    @SerializedName("titulo")
    String title;
    @SerializedName("gravado_em")
    String recordedAt;
    @SerializedName("anotacao")
    String editorAnnotation;
    /**
     * Taken from midias_count in JSON and not updated by addMedia, so it can differ from the size
     * of medias.
     */
    @SerializedName("midias_count")
    Integer mediaCount;
    @SerializedName("campanha_id")
    String campaignId;
    /**
     * No annotation, so Gson uses the key serviceId; unlike the fields around it, it is not
     * renamed.
     */
    Integer serviceId;
    @SerializedName("assunto_id")
    Integer brandId;

    /**
     * Starts empty when the constructor path runs; Gson can create instances without running this
     * initializer, leaving medias null unless the JSON has a medias key.
     */
    List<UploadResultDTO> medias = new ArrayList<>();
    String status;
    String token;
    boolean imageRequired;
    boolean videoRequired;
    int maxVideoTime;
    int maxImages;
    int maxVideos;
    int maxTextSize;

    String glbId;

    /**
     * campaign and brand must be non-null, as both are dereferenced at once. Copying the limits
     * here lets validate work without the campaign; title, description, id and the other reply
     * fields stay null until set.
     */
    public CollaborationDTO(CampaignDTO campaign, BrandDTO brand, String glbId) {
        this.campaignId = campaign.getCampaignId();
        this.serviceId = campaign.getServiceId();
        this.maxVideoTime = campaign.getMaxVideoTime();
        this.maxImages = campaign.getMaxImages();
        this.maxVideos = campaign.getMaxVideos();
        this.maxTextSize = campaign.getMaxText();
        this.brandId = brand.getId();
        this.imageRequired = campaign.isImageRequired();
        this.videoRequired = campaign.isVideoRequired();
        this.glbId = glbId;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getServiceId() {
        return serviceId;
    }

    public void setServiceId(Integer serviceId) {
        this.serviceId = serviceId;
    }

    public String getEditorAnnotation() {
        return editorAnnotation;
    }

    public void setEditorAnnotation(String editorAnnotation) {
        this.editorAnnotation = editorAnnotation;
    }

    public String getCadunId() {
        return cadunId;
    }

    public String getCadunState() {
        return cadunState;
    }

    public void setCadunState(String cadunState) {
        this.cadunState = cadunState;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }


    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getRecordedAt() {
        return recordedAt;
    }

    public void setRecordedAt(String recordedAt) {
        this.recordedAt = recordedAt;
    }

    public Integer getBrandId() {
        return brandId;
    }

    public void setBrandId(Integer brandId) {
        this.brandId = brandId;
    }

    public String getNewsUrl() {
        return newsUrl;
    }

    public void setNewsUrl(String newsUrl) {
        this.newsUrl = newsUrl;
    }

    public Integer getMediaCount() {
        return mediaCount;
    }

    public void setMediaCount(Integer mediaCount) {
        this.mediaCount = mediaCount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getMaxTextSize() {
        return maxTextSize;
    }

    public void setMaxTextSize(int maxTextSize) {
        this.maxTextSize = maxTextSize;
    }

    public int getMaxVideos() {
        return maxVideos;
    }

    public void setMaxVideos(int maxVideos) {
        this.maxVideos = maxVideos;
    }

    public int getMaxImages() {
        return maxImages;
    }

    public void setMaxImages(int maxImages) {
        this.maxImages = maxImages;
    }

    public int getMaxVideoTime() {
        return maxVideoTime;
    }

    public void setMaxVideoTime(int maxVideoTime) {
        this.maxVideoTime = maxVideoTime;
    }

    public boolean isImageRequired() {
        return imageRequired;
    }

    public void setImageRequired(boolean imageRequired) {
        this.imageRequired = imageRequired;
    }

    public boolean isVideoRequired() {
        return videoRequired;
    }

    public void setVideoRequired(boolean videoRequired) {
        this.videoRequired = videoRequired;
    }

    /**
     * Returns the names of failing fields in order, title before description, and an empty list
     * when both pass. The title must be non-null, non-empty and at most maxTextSize characters:
     * with maxTextSize 10 a 10-character title passes and an 11-character one fails. The
     * description has no upper length limit. Example: title null and description "ok" gives
     * [title].
     */
    public List<String> validate() {
        List<String> errors = new ArrayList<>();
        if (this.title == null || this.title.isEmpty() || this.title.length() > maxTextSize) {
            errors.add(TITLE);
        }
        if (this.description == null || this.description.isEmpty()) {
            errors.add(DESCRIPTION);
        }
        return errors;
    }

    public String getGlbId() {
        return glbId;
    }

    public void setGlbId(String glbId) {
        this.glbId = glbId;
    }

    /**
     * Returns the list held by this object, not a copy, so changes by the caller show up here.
     */
    public List<UploadResultDTO> getMedias() {
        return medias;
    }

    /**
     * Appends in call order; duplicates and null are not rejected.
     */
    public void addMedia(UploadResultDTO media) {
        this.medias.add(media);
    }
}
