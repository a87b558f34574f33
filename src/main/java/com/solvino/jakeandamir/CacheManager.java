/*
 * Reads and writes named text files in the app's private storage, and falls back to the bundled
 * asset of the same name. getCache tries the private copy first. It uses the asset when that copy
 * is missing, unreadable, empty or not a JSON array, so a caller gets "" only if the asset is
 * unreadable too. One instance, built from the application context, is shared through getInstance.
 */
package com.solvino.jakeandamir;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * General storage class.
 */
public class CacheManager {
    private static CacheManager instance = null;
    Context context;

    protected CacheManager(Context context) {
        // Holding the application context rather than the caller's context keeps the shared
        // instance from holding on to an activity.
        this.context = context.getApplicationContext();
    }

    public static CacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new CacheManager(context);
        }
        return instance;
    }

    public String getFileContents(String name) throws IOException {
        FileInputStream fis = context.openFileInput(name);
        String json = DataManager.convertStreamToString(fis);
        fis.close();
        return json;
    }

    public void saveFileContents(String name, String content) throws IOException {
        FileOutputStream fos = context.openFileOutput(name, Context.MODE_PRIVATE);
        byte[] contentInBytes = content.getBytes();
        fos.write(contentInBytes);
        fos.flush();
        fos.close();
    }

    public String getOriginalFile(String name) {
        AssetManager assetManager = context.getAssets();
        String contents;
        try {
            InputStream is = assetManager.open(name);
            contents = DataManager.convertStreamToString(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
            contents = "";
        }
        return contents;
    }

    public String getCache(String name) throws IOException {
        String savedFile = null;
        try {
            savedFile = getFileContents(name);
        } catch (Exception e) {
        }
        if (savedFile == null || savedFile.equals("") || !DataManager.isValidJSON(savedFile)) {
            Log.d("Reverting to original", "Reverting to original");
            savedFile = getOriginalFile(name);
        }
        return savedFile;
    }
}
