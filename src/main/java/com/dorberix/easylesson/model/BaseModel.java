/*
 * Persists a subclass's own instance fields into SharedPreferences by reflection, one key per
 * field, and reads them back or deletes them. All three methods walk
 * getClass().getDeclaredFields(), skip static and final fields and build keys the same way, so
 * save, load and remove on one class touch the same keys. Load and save handle only Boolean,
 * Character, Short, Integer, Float, Double, Long and String fields; primitive fields such as int
 * match none of these and are skipped, though save removes the key of any null field.
 */
package com.dorberix.easylesson.model;

import android.content.SharedPreferences;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 模型基类，通过反射把字段读写到SharedPreferences
 *
 */
public abstract class BaseModel {

    /**
     * Example: a subclass User with a field name maps to the key _model_User_name, so renaming the
     * class or the field leaves earlier saved values under the old key.
     */
    private String getSharedPreferencesPrefix() {
        return "_model_" + getClass().getSimpleName() + "_";
    }

    public boolean getFromSharedPreferences(SharedPreferences sp)
            throws Exception {
        if (sp == null)
            return false;
        // Only fields declared on the runtime class itself are visited; fields inherited from an
        // intermediate superclass are not.
        Field[] fields = getClass().getDeclaredFields();
        if (fields.length == 0)
            return true;

        String prefix = getSharedPreferencesPrefix();
        int modifier;
        for (Field field : fields) {
            modifier = field.getModifiers();
            if (!Modifier.isStatic(modifier) && !Modifier.isFinal(modifier)) {
                String key = prefix + field.getName();
                // Missing keys yield defaults of false or 0, so boxed Boolean and number fields
                // are overwritten even when nothing was saved; only a String field with no stored
                // key keeps its value. A key holding another type makes the typed getter throw,
                // and that exception propagates out.
                Object value = null;
                if (field.getType() == Boolean.class)
                    value = sp.getBoolean(key, false);
                // Each value is boxed as the field's own type, which Field.set requires.
                else if (field.getType() == Character.class)
                    value = (char) sp.getInt(key, 0);
                else if (field.getType() == Short.class)
                    value = (short) sp.getInt(key, 0);
                else if (field.getType() == Integer.class)
                    value = sp.getInt(key, 0);
                else if (field.getType() == Float.class)
                    value = sp.getFloat(key, 0);
                else if (field.getType() == Double.class)
                    value = (double) sp.getFloat(key, 0);
                else if (field.getType() == Long.class)
                    value = sp.getLong(key, 0);
                else if (field.getType() == String.class)
                    value = sp.getString(key, null);
                if (value != null) {
                    field.setAccessible(true);
                    field.set(this, value);

                }
            }
        }
        // Returns false only when sp is null.
        return true;
    }

    /**
     * Each field is committed in its own edit. A Double goes through putFloat, so 0.1 reads back
     * as 0.10000000149011612, and a Character is stored as its int code and cast back to char on
     * load.
     */
    public void saveToSharedPreferences(SharedPreferences sp) throws Exception {
        if (sp == null)
            return;
        Field[] fields = getClass().getDeclaredFields();
        if (fields.length == 0)
            return;

        String prefix = getSharedPreferencesPrefix();
        int modifier;
        for (Field field : fields) {
            modifier = field.getModifiers();
            if (!Modifier.isStatic(modifier) && !Modifier.isFinal(modifier)) {
                String key = prefix + field.getName();
                field.setAccessible(true);
                // The fields are boxed, so their values are read with get and unboxed here; a null
                // value is saved as no key, as putString does for a null String.
                if (field.get(this) == null)
                    sp.edit().remove(key).commit();
                else if (field.getType() == Boolean.class)
                    sp.edit().putBoolean(key, (Boolean) field.get(this)).commit();
                else if (field.getType() == Character.class)
                    sp.edit().putInt(key, (Character) field.get(this)).commit();
                else if (field.getType() == Short.class
                        || field.getType() == Integer.class)
                    sp.edit().putInt(key, ((Number) field.get(this)).intValue()).commit();
                else if (field.getType() == Float.class
                        || field.getType() == Double.class)
                    sp.edit().putFloat(key, ((Number) field.get(this)).floatValue())
                            .commit();
                else if (field.getType() == Long.class)
                    sp.edit().putLong(key, (Long) field.get(this)).commit();
                else if (field.getType() == String.class)
                    sp.edit().putString(key, (String) field.get(this)).commit();
            }
        }
    }

    public void removeFromSharedPreferences(SharedPreferences sp) {
        if (sp == null)
            return;
        Field[] fields = getClass().getDeclaredFields();
        if (fields.length == 0)
            return;

        String prefix = getSharedPreferencesPrefix();
        int modifier;
        for (Field field : fields) {
            modifier = field.getModifiers();
            if (!Modifier.isStatic(modifier) && !Modifier.isFinal(modifier)) {
                String key = prefix + field.getName();
                // Removes the key of every non-static, non-final field, whatever its type.
                sp.edit().remove(key).commit();
            }
        }
    }
}
