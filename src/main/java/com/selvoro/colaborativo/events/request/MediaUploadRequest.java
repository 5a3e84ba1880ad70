/*
 * Mutable bus request describing one media upload: identifying fields, text and the binary files
 * to send. Callers build it fluently, because each setter and addFile returns the same instance,
 * and then post it. Fields that are never set stay null, except urlCallback, which has a default,
 * and files, which starts as an empty list.
 */
package com.selvoro.colaborativo.events.request;

import com.selvoro.colaborativo.rest.converter.TypedBinaryOutput;

import java.util.ArrayList;
import java.util.List;

public class MediaUploadRequest extends BaseRequest {

    private String serviceId;
    private String originId;
    private String themeId;
    private String title;
    private String description;
    /**
     * Has a default value, so the field is set even when callers never call setUrlCallback.
     */
    private String urlCallback = "void";
    private String glbId;
    /**
     * Starts empty; addFile appends files in call order, and this class offers no way to remove
     * one.
     */
    private List<TypedBinaryOutput> files = new ArrayList<>();

    public String getServiceId() {
        return serviceId;
    }

    public MediaUploadRequest setServiceId(String serviceId) {
        this.serviceId = serviceId;
        return this;
    }

    public String getOriginId() {
        return originId;
    }

    public MediaUploadRequest setOriginId(String originId) {
        this.originId = originId;
        return this;
    }

    public String getThemeId() {
        return themeId;
    }

    public MediaUploadRequest setThemeId(String themeId) {
        this.themeId = themeId;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public MediaUploadRequest setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public MediaUploadRequest setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getUrlCallback() {
        return urlCallback;
    }

    public MediaUploadRequest setUrlCallback(String urlCallback) {
        this.urlCallback = urlCallback;
        return this;
    }

    public String getGlbId() {
        return glbId;
    }

    public MediaUploadRequest setGlbId(String glbId) {
        this.glbId = glbId;
        return this;
    }

    /**
     * Returns the live list, so changes made through it alter this request.
     */
    public List<TypedBinaryOutput> getFiles() {
        return files;
    }

    public MediaUploadRequest addFile(TypedBinaryOutput file) {
        files.add(file);
        return this;
    }
}
