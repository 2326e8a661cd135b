package com.talrera.bean;

/** The lobby theme (background colour, falling images): one per process, set from the server. */
public class ThemeInfo {
    private static final ThemeInfo INSTANCE = new ThemeInfo();
    private final Theme theme = new Theme();

    public static ThemeInfo getInstance() {
        return INSTANCE;
    }

    public Theme getTheme() {
        return theme;
    }

    public static class Theme {
        /** "#rrggbb" */
        private String bkColor;
        private int speed;
        /** One image URL, or several separated by commas. */
        private String animation;

        public String getBkColor() {
            return bkColor;
        }

        public int getSpeed() {
            return speed;
        }

        public String getAnimation() {
            return animation;
        }
    }
}
