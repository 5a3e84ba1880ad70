/*
 * Campaign settings read by Gson, which maps the Portuguese JSON keys named in the annotations
 * onto these fields, while unannotated fields use their own names as keys. There are only getters,
 * so values come from parsing. CollaborationDTO's constructor copies the ids, limits and required
 * flags from here, so changing a getter changes the limits a new collaboration is checked against.
 */
package com.selvoro.colaborativo.rest.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CampaignDTO implements Serializable {
    /**
     * Distinct from campaignId below: id comes from the key id, and only campaignId is copied into
     * a collaboration.
     */
    private String id;
    @SerializedName("descricao")
    private String description;
    @SerializedName("canalVertical")
    private String verticalChannel;
    /**
     * An Integer, so a missing key gives null rather than 0; CollaborationDTO keeps it as an
     * Integer too.
     */
    @SerializedName("idServico")
    private Integer serviceId;
    @SerializedName("nome")
    private String name;
    @SerializedName("idCategoria")
    private String categoryId;
    @SerializedName("idCampanha")
    private String campaignId;
    @SerializedName("idMarca")
    private String brandId;
    @SerializedName("idOrigem")
    private String originId;
    @SerializedName("idTema")
    private String themeId;
    /**
     * Java serialization of a campaign also writes this list, so its elements must be serializable
     * for that to succeed.
     */
    @SerializedName("marcas")
    private List<BrandDTO> brands;
    @SerializedName("sinopse")
    private String synopsis;
    @SerializedName("qualidadeVideo")
    private String videoQuality;
    @SerializedName("qualidadeImagem")
    private String imageQuality;
    @SerializedName("regras")
    private String rules;
    /**
     * Primitive fields fall back to false or 0 when their key is missing.
     */
    @SerializedName("termosUsoNecessario")
    private boolean useTermsNecessary;
    @SerializedName("maxTempoVideo")
    private int maxVideoTime;
    private boolean videoRequired;
    private boolean imageRequired;
    private int maxVideos;
    private int maxImages;
    /**
     * Becomes CollaborationDTO's maxTextSize, the upper bound on title length in validate; a
     * missing key gives 0, which rejects every non-empty title.
     */
    @SerializedName("maxTexto")
    private int maxText;
    private String thumbnail;
    private boolean allowGuest;

    @SerializedName("totalPessoasParticipando")
    private int totalParticipatingPeople;

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public String getVerticalChannel() {
        return verticalChannel;
    }

    public Integer getServiceId() {
        return serviceId;
    }

    public String getName() {
        return name;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public String getBrandId() {
        return brandId;
    }

    public String getOriginId() {
        return originId;
    }

    public String getThemeId() {
        return themeId;
    }

    public List<BrandDTO> getBrands() {
        return brands;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public String getRules() {
        return rules;
    }

    public boolean isUseTermsNecessary() {
        return useTermsNecessary;
    }

    public int getTotalParticipatingPeople() {
        return totalParticipatingPeople;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public boolean isAllowGuest() {
        return allowGuest;
    }

    public int getMaxText() {
        return maxText;
    }

    public boolean isImageRequired() {
        return imageRequired;
    }

    public boolean isVideoRequired() {
        return videoRequired;
    }

    public int getMaxVideos() {
        return maxVideos;
    }

    public int getMaxImages() {
        return maxImages;
    }

    public String getVideoQuality() {
        return videoQuality;
    }

    public String getImageQuality() {
        return imageQuality;
    }

    public int getMaxVideoTime() {
        return maxVideoTime;
    }
}
