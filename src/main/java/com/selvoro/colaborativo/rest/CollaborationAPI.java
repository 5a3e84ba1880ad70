/*
 * Retrofit declaration of a blocking form-encoded POST that creates a collaboration under the
 * campaign id placed in the path.
 */
package com.selvoro.colaborativo.rest;

import com.selvoro.colaborativo.rest.model.CollaborationResponseDTO;

import java.util.Map;

import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import retrofit.http.Path;

public interface CollaborationAPI {
    /**
     * Field names and values are inserted without URL encoding, so the map must hold them already
     * encoded.
     */
    @FormUrlEncoded
    @POST("/campanha/{id}/colaboracoes.json")
    CollaborationResponseDTO postCollaboration(@Path("id") String idCampanha, @FieldMap(encodeNames = false, encodeValues = false) Map<String, String> collaboration);
}
