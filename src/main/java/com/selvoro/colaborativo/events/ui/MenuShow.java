/*
 * Bus signal with no fields; only its type carries meaning to subscribers.
 */
package com.selvoro.colaborativo.events.ui;

public class MenuShow {

    public MenuShow() {

    }
}
