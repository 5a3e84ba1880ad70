/*
 * Declares the keys stored in the app's default shared preferences: five strings and one string
 * set, each keyed by its method name.
 */
package com.selvoro.colaborativo.application;

import java.util.Set;

import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(value=SharedPref.Scope.APPLICATION_DEFAULT)
public interface Preferences {

    String glbId();

    String cadunId();

    String cidade();

    String estado();

    String userName();

    Set<String> myCollaborations();
}
