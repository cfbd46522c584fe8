/*
 * Static accessors that store small settings through the SharePref singleton: four text values,
 * one check flag, five background colors, five sets of red, green and blue components, and five
 * boolean flags. Each save method writes one key, and the matching get method reads that same key
 * back with a fixed default. Nothing is cached here, so every call goes to SharePref. A getter and
 * its saver must use the same key string; changing only one of them leaves the getter returning
 * its default.
 */
package com.pritetec.myapplication.utils;

public class Global {


    /**
     * Returns the text saved under num1, or "00" if nothing was ever saved; NUM2 to NUM4 work the
     * same way with their own keys.
     */
    public static String getNUM1() {
        return SharePref.getInstance().getString("num1", "00");
    }

    /**
     * Overwrites the num1 value; getNUM1 reads it back only because both use the literal key
     * "num1".
     */
    public static void saveNUM1(String value) {
        SharePref.getInstance().putString("num1", value);
    }

    public static String getNUM2() {
        return SharePref.getInstance().getString("num2", "00");
    }

    public static void saveNUM2(String value) {
        SharePref.getInstance().putString("num2", value);
    }

    public static String getNUM3() {
        return SharePref.getInstance().getString("num3", "00");
    }

    public static void saveNUM3(String value) {
        SharePref.getInstance().putString("num3", value);
    }

    public static String getNUM4() {
        return SharePref.getInstance().getString("num4", "00");
    }

    public static void saveNUM4(String value) {
        SharePref.getInstance().putString("num4", value);
    }

    /**
     * Stores the single is_check flag, which is shared by every caller of saveCheck and getCheck.
     */
    public static void saveCheck(boolean b) {
        SharePref.getInstance().putBoolean("is_check", b);
    }

    /**
     * Unlike the other boolean getters, this one passes no default, so the result for a key never
     * saved depends on SharePref's one-argument getBoolean.
     */
    public static boolean getCheck() {

        return SharePref.getInstance().getBoolean("is_check");
    }

    /**
     * Colors are stored as plain ints under background_color1 to background_color5, one key per
     * slot.
     */
    public static void saveBackgroundColor1(int color) {
        SharePref.getInstance().putInt("background_color1", color);
    }

    /**
     * The default 0xffffffff has every bit set, which as an Android ARGB color int is opaque
     * white; it is returned until a color is saved for this slot.
     */
    public static int getBackgroundColor1() {
        return SharePref.getInstance().getInt("background_color1", 0xffffffff);
    }


    public static void saveBackgroundColor2(int color) {
        SharePref.getInstance().putInt("background_color2", color);
    }

    public static int getBackgroundColor2() {
        return SharePref.getInstance().getInt("background_color2", 0xffffffff);
    }

    public static void saveBackgroundColor3(int color) {
        SharePref.getInstance().putInt("background_color3", color);
    }

    public static int getBackgroundColor3() {
        return SharePref.getInstance().getInt("background_color3", 0xffffffff);
    }

    public static void saveBackgroundColor4(int color) {
        SharePref.getInstance().putInt("background_color4", color);
    }

    public static int getBackgroundColor4() {
        return SharePref.getInstance().getInt("background_color4", 0xffffffff);
    }

    public static void saveBackgroundColor5(int color) {
        SharePref.getInstance().putInt("background_color5", color);
    }

    public static int getBackgroundColor5() {
        return SharePref.getInstance().getInt("background_color5", 0xffffffff);
    }

    /**
     * Red, green and blue for slot 1 are saved as three separate ints under r1, g1 and b1, so
     * saving one channel leaves the other two unchanged.
     */
    public static void saveR1(int R) {
        SharePref.getInstance().putInt("r1", R);
    }

    /**
     * Returns 0 for a channel never saved, so an untouched slot reads back as red 0, green 0 and
     * blue 0.
     */
    public static int getR1() {
        return SharePref.getInstance().getInt("r1", 0);
    }

    public static void saveG1(int G) {
        SharePref.getInstance().putInt("g1", G);
    }

    public static int getG1() {
        return SharePref.getInstance().getInt("g1", 0);
    }

    public static void saveB1(int B) {
        SharePref.getInstance().putInt("b1", B);
    }

    public static int getB1() {
        return SharePref.getInstance().getInt("b1", 0);
    }


    /**
     * Slot 2 channels use keys r2, g2 and b2, with the same default of 0 as slot 1.
     */
    public static void saveR2(int R) {
        SharePref.getInstance().putInt("r2", R);
    }

    public static int getR2() {
        return SharePref.getInstance().getInt("r2", 0);
    }

    public static void saveG2(int G) {
        SharePref.getInstance().putInt("g2", G);
    }

    public static int getG2() {
        return SharePref.getInstance().getInt("g2", 0);
    }

    public static void saveB2(int B) {
        SharePref.getInstance().putInt("b2", B);
    }

    public static int getB2() {
        return SharePref.getInstance().getInt("b2", 0);
    }



    /**
     * Slot 3 follows the same pattern with keys r3, g3 and b3.
     */
    public static void saveR3(int R) {
        SharePref.getInstance().putInt("r3", R);
    }

    public static int getR3() {
        return SharePref.getInstance().getInt("r3", 0);
    }

    public static void saveG3(int G) {
        SharePref.getInstance().putInt("g3", G);
    }

    public static int getG3() {
        return SharePref.getInstance().getInt("g3", 0);
    }

    public static void saveB3(int B) {
        SharePref.getInstance().putInt("b3", B);
    }

    public static int getB3() {
        return SharePref.getInstance().getInt("b3", 0);
    }




    /**
     * Slot 4 uses keys r4, g4 and b4.
     */
    public static void saveR4(int R) {
        SharePref.getInstance().putInt("r4", R);
    }

    public static int getR4() {
        return SharePref.getInstance().getInt("r4", 0);
    }

    public static void saveG4(int G) {
        SharePref.getInstance().putInt("g4", G);
    }

    public static int getG4() {
        return SharePref.getInstance().getInt("g4", 0);
    }

    public static void saveB4(int B) {
        SharePref.getInstance().putInt("b4", B);
    }

    public static int getB4() {
        return SharePref.getInstance().getInt("b4", 0);
    }




    /**
     * Slot 5 uses keys r5, g5 and b5, the last slot in the set.
     */
    public static void saveR5(int R) {
        SharePref.getInstance().putInt("r5", R);
    }

    public static int getR5() {
        return SharePref.getInstance().getInt("r5", 0);
    }

    public static void saveG5(int G) {
        SharePref.getInstance().putInt("g5", G);
    }

    public static int getG5() {
        return SharePref.getInstance().getInt("g5", 0);
    }

    public static void saveB5(int B) {
        SharePref.getInstance().putInt("b5", B);
    }

    public static int getB5() {
        return SharePref.getInstance().getInt("b5", 0);
    }


    /**
     * Each slot's edit flag is saved under its own key, is1 to is5.
     */
    public static void saveIsFirst1(boolean isFirst) {
        SharePref.getInstance().putBoolean("is1", isFirst);
    }

    /**
     * Returns false until saveIsFirst1 has stored a value under is1; is2 to is5 behave the same
     * way.
     */
    public static boolean getIsFirst1() {
        return SharePref.getInstance().getBoolean("is1", false);
    }

    public static void saveIsFirst2(boolean isFirst) {
        SharePref.getInstance().putBoolean("is2", isFirst);
    }

    public static boolean getIsFirst2() {
        return SharePref.getInstance().getBoolean("is2", false);
    }

    public static void saveIsFirst3(boolean isFirst) {
        SharePref.getInstance().putBoolean("is3", isFirst);
    }

    public static boolean getIsFirst3() {
        return SharePref.getInstance().getBoolean("is3", false);
    }

    public static void saveIsFirst4(boolean isFirst) {
        SharePref.getInstance().putBoolean("is4", isFirst);
    }

    public static boolean getIsFirst4() {
        return SharePref.getInstance().getBoolean("is4", false);
    }


    public static void saveIsFirst5(boolean isFirst) {
        SharePref.getInstance().putBoolean("is5", isFirst);
    }

    public static boolean getIsFirst5() {
        return SharePref.getInstance().getBoolean("is5", false);
    }

}
