/*
 * Stand-in for the EasyFonts library (com.vstechlab.easyfonts), which no registry here serves.
 * It hands out the Roboto faces that the platform itself carries, with only the calls the app makes.
 */
package com.vstechlab.easyfonts;

import android.content.Context;
import android.graphics.Typeface;

public class EasyFonts {

    public static Typeface robotoRegular(Context context) {
        return Typeface.create("sans-serif", Typeface.NORMAL);
    }

    public static Typeface robotoLight(Context context) {
        return Typeface.create("sans-serif-light", Typeface.NORMAL);
    }
}
