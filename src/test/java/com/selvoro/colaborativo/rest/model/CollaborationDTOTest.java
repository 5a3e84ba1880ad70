/*
 * Checks CollaborationDTO.validate, which lists the invalid field names, title before description:
 * an empty title or description is invalid, and so is a title longer than the campaign's maxTexto.
 */
package com.selvoro.colaborativo.rest.model;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.selvoro.colaborativo.AppTestBase;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class CollaborationDTOTest extends AppTestBase {

    @Test
    public void validateReportsEmptyOrTooLongTitleAndEmptyDescription() {
        CollaborationDTO c = new CollaborationDTO(new Gson().fromJson("{\"maxTexto\": 10}", CampaignDTO.class), new BrandDTO(), "glb-1");
        c.setTitle("");
        c.setDescription("");
        assertEquals(Arrays.asList(CollaborationDTO.TITLE, CollaborationDTO.DESCRIPTION), c.validate());
        // With maxTexto 10, the 11-character title fails, and the 10-character title below passes,
        // so the limit is inclusive.
        c.setTitle("12345678901");
        c.setDescription("Chuva");
        assertEquals(Collections.singletonList(CollaborationDTO.TITLE), c.validate());
        c.setTitle("1234567890");
        assertEquals(Collections.emptyList(), c.validate());
    }
}
