/*
 * Typed access to the default shared preferences for the keys declared in Preferences. Each reader
 * method returns a field bound to its key, with a default of an empty string, or an empty set for
 * myCollaborations. edit returns an editor whose methods return field setters for the same keys,
 * each chaining back to the editor.
 */
package com.selvoro.colaborativo.application;

import org.androidannotations.api.sharedpreferences.EditorHelper;

public final class Preferences_ extends org.androidannotations.api.sharedpreferences.SharedPreferencesHelper {
  
  public Preferences_(android.content.Context context_) {
    // Uses PreferenceManager.getDefaultSharedPreferences, so these values live in the same store
    // as any other default-preference entries in the app.
    super(android.preference.PreferenceManager.getDefaultSharedPreferences(context_));
  }
  
  public PreferencesEditor_ edit() {
    return new PreferencesEditor_(getSharedPreferences());
  }
  
  public org.androidannotations.api.sharedpreferences.StringPrefField cadunId() {
    // The reader and editor must use identical key strings; if they differ, reads and writes hit
    // different entries.
    return stringField("cadunId", "");
  }
  
  public org.androidannotations.api.sharedpreferences.StringPrefField cidade() {
    return stringField("cidade", "");
  }
  
  public org.androidannotations.api.sharedpreferences.StringPrefField estado() {
    return stringField("estado", "");
  }
  
  public org.androidannotations.api.sharedpreferences.StringPrefField glbId() {
    return stringField("glbId", "");
  }
  
  public org.androidannotations.api.sharedpreferences.StringPrefField userName() {
    return stringField("userName", "");
  }
  
  public org.androidannotations.api.sharedpreferences.StringSetPrefField myCollaborations() {
    // A new empty set is built on each call to serve as the default.
    return stringSetField("myCollaborations", new java.util.HashSet<java.lang.String>(0));
  }
  
  /**
   * The editor names itself as the type parameter so that each field setter returns this editor
   * for chaining.
   */
  public static final class PreferencesEditor_ extends EditorHelper<PreferencesEditor_> {
    
    PreferencesEditor_(android.content.SharedPreferences sharedPreferences) {
      super(sharedPreferences);
    }
    
    public org.androidannotations.api.sharedpreferences.StringPrefEditorField<PreferencesEditor_> cadunId() {
      return stringField("cadunId");
    }
    
    public org.androidannotations.api.sharedpreferences.StringPrefEditorField<PreferencesEditor_> cidade() {
      return stringField("cidade");
    }
    
    public org.androidannotations.api.sharedpreferences.StringPrefEditorField<PreferencesEditor_> estado() {
      return stringField("estado");
    }
    
    public org.androidannotations.api.sharedpreferences.StringPrefEditorField<PreferencesEditor_> glbId() {
      return stringField("glbId");
    }
    
    public org.androidannotations.api.sharedpreferences.StringPrefEditorField<PreferencesEditor_> userName() {
      return stringField("userName");
    }
    
    public org.androidannotations.api.sharedpreferences.StringSetPrefEditorField<PreferencesEditor_> myCollaborations() {
      return stringSetField("myCollaborations");
    }
  }
}
