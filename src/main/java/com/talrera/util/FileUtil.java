package com.talrera.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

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

    /** Copies a saved image into the gallery. */
    public static void addImage(ContentResolver resolver, String path) throws IOException {
        addToGallery(resolver, new File(path), false);
    }

    /**
     * Copies the file into the shared pictures (or, for a video, movies): a row with its name, MIME type and folder,
     * then its bytes through the resolver's stream.
     */
    public static void addToGallery(ContentResolver resolver, File file, boolean video) throws IOException {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, video ? "video/mp4"
                : "image/" + (dot < 0 || dot == name.length() - 1 ? "jpeg" : name.substring(dot + 1)));
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, (video ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES) + "/");
        Uri uri = resolver.insert(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) throw new IOException("the gallery took no " + name);
        try (OutputStream out = resolver.openOutputStream(uri); InputStream in = new FileInputStream(file)) {
            if (out == null) throw new IOException("the gallery took no " + name);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        }
    }
}
