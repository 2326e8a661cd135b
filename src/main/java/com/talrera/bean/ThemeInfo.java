package com.talrera.bean;

/** The lobby theme (background colour, falling images): one per process, set from the server's start answer (app/welcome). */
public class ThemeInfo {
    private static final ThemeInfo INSTANCE = new ThemeInfo();
    private Theme theme = new Theme();

    public static ThemeInfo getInstance() {
        return INSTANCE;
    }

    public Theme getTheme() {
        return theme;
    }

    public void setTheme(Theme theme) {
        this.theme = theme;
    }

    public static class Theme {
        /** "#rrggbb" */
        private String bkColor;
        private int speed;
        /** One image (a path under App.LOADIMAGE_URL), or several separated by commas. */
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
