/*
 * Holds string constants naming cookies, so every caller that reads or writes a cookie uses the
 * same spelling for its key.
 */
package com.selvoro.colaborativo.application;

public class CookiesKeys {
    // custom cookies
    public static final String GLBID = "GLBID";
    public static final String OAX = "OAX";
    /**
     * Some values differ from their constant names in case or spelling, so refer to the constant
     * rather than retyping the string.
     */
    public static final String NAV13574 = "nav13574";
    public static final String ADS_PRES = "AdsPers";
    public static final String CADUN_ID = "CADUN_ID";
    public static final String BUSCAGLOB_AB = "buscaglobo-ab";
    public static final String NVGOAS = "nvgoas";
    public static final String IDADE = "IDADE";
    public static final String SEXO = "SEXO";
    public static final String PAIS = "PAIS";
    public static final String ESTADO = "ESTADO";
    public static final String CIDADE = "CIDADE";
    public static final String CEP = "CEP";
    public static final String URLRETORNOCADASTRO = "URLRETORNOCADASTRO";
}
