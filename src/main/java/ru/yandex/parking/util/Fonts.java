package ru.yandex.parking.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces from the assets folder fonts/, by file name ("roboto-light.ttf"). Each is loaded once
 * and shared; a missing file gives the platform default.
 */
@Singleton
public class Fonts {

    public static final String FONTS_FOLDER = "fonts/";

    private final AssetManager mAssets;
    private final Map<String, Typeface> mCache = new HashMap<String, Typeface>();

    @Inject
    public Fonts(Context context) {
        mAssets = context.getApplicationContext().getAssets();
    }

    public synchronized Typeface getFont(String name) {
        Typeface typeface = mCache.get(name);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(mAssets, FONTS_FOLDER + name);
            } catch (RuntimeException e) {
                Logs.ex(e);
                typeface = Typeface.DEFAULT;
            }
            mCache.put(name, typeface);
        }
        return typeface;
    }
}
