/*
 * Wraps one app-private SharedPreferences file, "cbstorage_private" unless a subclass passes
 * another name, with one shared pending editor: edit() hands out the same editor until commit()
 * writes it and drops it.
 */
package com.lanvelix.cbframework.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvelix.cbframework.CBFramework;

/**
 * 应用私有存储
 */
public class CBPrivateStorage {

    final SharedPreferences preferences;

    private SharedPreferences.Editor editor;

    CBPrivateStorage() {
        this("cbstorage_private");
    }

    CBPrivateStorage(String name) {
        preferences = CBFramework.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    final synchronized SharedPreferences.Editor edit() {
        if (editor == null) {
            editor = preferences.edit();
        }
        return editor;
    }

    /**
     * Editor.commit() writes synchronously; puts stay invisible to reads through preferences until
     * then.
     */
    final synchronized void commit() {
        if (editor != null) {
            editor.commit();
            editor = null;
        }
    }
}
