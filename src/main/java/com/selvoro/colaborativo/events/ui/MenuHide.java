/*
 * Bus signal with no fields; CampaignDetailFragment posts one each time it resumes.
 */
package com.selvoro.colaborativo.events.ui;

public class MenuHide {

    public MenuHide() {

    }
}
