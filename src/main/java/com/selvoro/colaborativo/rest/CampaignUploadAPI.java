/*
 * Retrofit declaration of an asynchronous multipart POST to the storage endpoint; its result
 * arrives through the callback rather than a return value.
 */
package com.selvoro.colaborativo.rest;

import com.selvoro.colaborativo.rest.model.UploadResultDTO;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.mime.MultipartTypedOutput;

public interface CampaignUploadAPI {
    @POST("/storage")
    void uploadMedia(@Body MultipartTypedOutput multipartTypedOutput, Callback<UploadResultDTO> callback);
}
