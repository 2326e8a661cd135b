package com.talrera.compose.util;

import android.graphics.drawable.LevelListDrawable;

/** A drawable for Html images: level 0 is the placeholder, level 1 the image once loaded. */
public class UrlDrawable extends LevelListDrawable {
}
