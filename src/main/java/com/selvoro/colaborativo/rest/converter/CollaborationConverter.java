/*
 * Flattens a collaboration into string form fields keyed in bracket notation, ready for a
 * form-encoded request. Each image and video in every upload result becomes one indexed media
 * entry.
 */
package com.selvoro.colaborativo.rest.converter;

import com.selvoro.colaborativo.rest.model.CollaborationDTO;
import com.selvoro.colaborativo.rest.model.UploadResultDTO;

import java.util.HashMap;
import java.util.Map;

public class CollaborationConverter {
    /**
     * Calls toString on the service and brand ids, so a null id throws NullPointerException.
     */
    public static Map<String, String> toMap(CollaborationDTO collaboration) {
        Map<String, String> map = new HashMap<>();

        map.put("GLB_ID", collaboration.getGlbId());
        map.put("servico_id", collaboration.getServiceId().toString());
        map.put("colaboracao[titulo]", collaboration.getTitle());
        map.put("colaboracao[assunto_id]", collaboration.getBrandId().toString());
        map.put("colaboracao[descricao]", collaboration.getDescription());
        map.put("colaboracao[estado]", collaboration.getState());
        map.put("colaboracao[cidade]", collaboration.getCity());
        map.put("colaboracao[gravado_em_br]", collaboration.getRecordedAt());
        // Shared across all results and both loops, so entries are numbered without gaps: a first
        // result with two images and one video fills 0 and 1 with photos and 2 with the video, and
        // the next result starts at 3.
        int idx = 0;

        String typeKey = "[type]";
        String fotoValue = "Foto";
        String fileKey = "[url]";
        String idKey = "[id_temporario]";
        for (UploadResultDTO result: collaboration.getMedias()) {
            for (String image: result.getImages()) {
                String prefix = String.format("colaboracao[midias_attributes][%d]", idx++);

                map.put(prefix + typeKey, fotoValue);
                map.put(prefix + fileKey, image);
                map.put(prefix + idKey, "");
            }
            for (String video: result.getVideos()) {
                String prefix = String.format("colaboracao[midias_attributes][%d]", idx++);

                map.put(prefix + typeKey, "Video");
                map.put(prefix + fileKey, "");
                // A video sends its value as the temporary id with an empty url, the reverse of an
                // image.
                map.put(prefix + idKey, video);
            }
        }

        return map;
    }

}
