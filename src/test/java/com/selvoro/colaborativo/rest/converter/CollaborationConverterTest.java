/*
 * Checks that CollaborationConverter.toMap flattens a CollaborationDTO into the flat form fields
 * that BackendServer's collaboration route reads. The session id becomes GLB_ID, the campaign's
 * idServico becomes servico_id, the brand id becomes colaboracao[assunto_id], and the text fields
 * go under colaboracao[...]. Each photo URL and each video id becomes one numbered
 * midias_attributes entry.
 */
package com.selvoro.colaborativo.rest.converter;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.selvoro.colaborativo.AppTestBase;
import com.selvoro.colaborativo.rest.model.BrandDTO;
import com.selvoro.colaborativo.rest.model.CampaignDTO;
import com.selvoro.colaborativo.rest.model.CollaborationDTO;
import com.selvoro.colaborativo.rest.model.UploadResultDTO;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class CollaborationConverterTest extends AppTestBase {

    @Test
    public void flattensTheFieldsAndNumbersMediaAcrossUploads() {
        Gson gson = new Gson();
        BrandDTO brand = new BrandDTO();
        brand.setId(11);
        // Gson builds the campaign from JSON, so only idServico is set; "glb-1" is expected back
        // under GLB_ID.
        CollaborationDTO c = new CollaborationDTO(gson.fromJson("{\"idServico\": 1107}", CampaignDTO.class), brand, "glb-1");
        c.setTitle("Rua alagada");
        c.setDescription("A chuva encheu a rua.");
        c.setCity("Rio de Janeiro");
        c.setState("RJ");
        c.setRecordedAt("2015-03-10");
        // Media indexes run on across addMedia calls: this upload's two photos take 0 and 1, and
        // the next upload's video takes 2, so numbering does not restart per upload.
        c.addMedia(gson.fromJson("{\"fotos\": [\"http://m/901\", \"http://m/902\"], \"videos\": []}", UploadResultDTO.class));
        c.addMedia(gson.fromJson("{\"fotos\": [], \"videos\": [\"903\"]}", UploadResultDTO.class));

        String m = "colaboracao[midias_attributes]";
        // Photos fill url and leave id_temporario empty, and videos do the reverse, because the
        // storage route returns photos as URLs and videos as ids.
        String[] pairs = {"GLB_ID", "glb-1", "servico_id", "1107", "colaboracao[titulo]", "Rua alagada",
                "colaboracao[assunto_id]", "11", "colaboracao[descricao]", "A chuva encheu a rua.",
                "colaboracao[estado]", "RJ", "colaboracao[cidade]", "Rio de Janeiro", "colaboracao[gravado_em_br]", "2015-03-10",
                m + "[0][type]", "Foto", m + "[0][url]", "http://m/901", m + "[0][id_temporario]", "",
                m + "[1][type]", "Foto", m + "[1][url]", "http://m/902", m + "[1][id_temporario]", "",
                m + "[2][type]", "Video", m + "[2][url]", "", m + "[2][id_temporario]", "903"};
        // Folding the pairs into a map makes the check ignore field order, while map equality
        // still fails on any missing or extra key.
        Map<String, String> expected = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            expected.put(pairs[i], pairs[i + 1]);
        }
        assertEquals(expected, CollaborationConverter.toMap(c));
    }
}
