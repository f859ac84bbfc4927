package com.braletro.vidoctopus.webapi;

import android.graphics.Bitmap;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * One Gson shared by the web calls and by the entities kept as JSON in preferences and bundles.
 * Field names are used as JSON keys unchanged. Bitmap fields (the overlay images of
 * VideoInfoObtained) are left out: they are drawn on the device and never travel as JSON.
 */
public class GsonFactory {

    private static Gson gson;

    public static synchronized Gson getConfiguredGson() {
        if (gson == null) {
            gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    return f.getDeclaredClass() == Bitmap.class;
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            }).create();
        }
        return gson;
    }
}
