package com.dorsavik.push;

public final class R {
    private R() {
    }

    public static final class layout {
        public static int empty = 2131427392;

        private layout() {
        }
    }
}
