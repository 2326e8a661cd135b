package com.talrera.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;

import java.io.File;

public final class FileUtil {
    private FileUtil() {
    }

    /** The app's folder of the given kind (e.g. Environment.DIRECTORY_PICTURES), created if needed. */
    public static File getOutputPath(Context context, String type) {
        File dir = context.getExternalFilesDir(type);
        if (dir == null) dir = new File(context.getFilesDir(), type);
        dir.mkdirs();
        return dir;
    }

    /** Lists a saved image in the gallery. */
    public static void addImage(ContentResolver resolver, String path) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, new File(path).getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
}
