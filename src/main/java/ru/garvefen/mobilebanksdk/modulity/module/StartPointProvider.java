/*
 * Gives a module id and a theme id for each start point.
 */
package ru.garvefen.mobilebanksdk.modulity.module;

public interface StartPointProvider {
    Long getModuleId();
    Integer getThemeId(StartPoint startPoint);

    enum StartPoint {
        MAIN, LOGIN;

        public static StartPoint parse(CharSequence value) {
            if (value == null) {
                return null;
            }
            // Null input returns null, and "main" becomes MAIN, but any unknown text makes valueOf
            // throw IllegalArgumentException.
            return StartPoint.valueOf(value.toString().toUpperCase());
        }
    }
}
