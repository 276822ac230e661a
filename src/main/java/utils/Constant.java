/*
 * Holds app-wide static state: the AppObj that Methods.Logout clears, selected bitmaps, font asset
 * paths and a 60-second request time.
 */
package utils;

import android.graphics.Bitmap;

import java.util.ArrayList;

import models.AppObj;

public class Constant {
    public static AppObj appObj;
    public static int imageSize = 800;
    public static Bitmap selectedBitmap;
    public static ArrayList<Bitmap> selectedBitmapArray = new ArrayList<>();
    public static String FONT_EDITTEXT="gujarati_sangam_mn.ttf";
    public static String FONT_ACTION="lucida_grande.ttf";
    public static String FONT_TITLE="lucida_grande.ttf";
    public static int requestTimeInMillis = 60 * 1000;
}
