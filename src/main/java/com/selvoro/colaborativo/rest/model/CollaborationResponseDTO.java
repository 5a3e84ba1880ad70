/*
 * Unwraps a reply that nests the collaboration under the JSON key colaboracao.
 */
package com.selvoro.colaborativo.rest.model;

import com.google.gson.annotations.SerializedName;

public class CollaborationResponseDTO {
    @SerializedName("colaboracao")
    CollaborationDTO collaboration;

    public CollaborationDTO getCollaboration() {
        return collaboration;
    }
}
