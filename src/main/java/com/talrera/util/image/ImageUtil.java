/*
 * Every load resolves its address through model and its Glide request manager through one of the
 * two with helpers, then chains its own options before into. The view loaders target an ImageView,
 * loadOnly passes the decoded bitmap to a DownOnlyListener through OnlyTarget, and
 * loadOnlyForHtmlSupport passes it to the caller's own target. No state is kept between calls.
 */
package com.talrera.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.talrera.module.app.App;

/**
 * Image loading through Glide. A path that is not a full address (no scheme) is taken as relative
 * to App.LOADIMAGE_URL. Calls with no context, fragment context or view do nothing.
 */
public final class ImageUtil {
    private ImageUtil() {
    }

    /** The outcome of loadOnly. */
    public interface DownOnlyListener {
        void success(Bitmap resource);

        void failed();
    }

    /**
     * Null, empty, scheme-bearing ("://") and absolute ("/") paths pass through unchanged;
     * anything else, e.g. "a/b.jpg", becomes App.LOADIMAGE_URL followed by "a/b.jpg".
     */
    private static Object model(String url) {
        if (url == null || url.isEmpty() || url.contains("://") || url.startsWith("/")) return url;
        return App.LOADIMAGE_URL + url;
    }

    /**
     * A missing context gives null, which each caller checks so that the load is skipped.
     */
    private static RequestManager with(Context context) {
        return context == null ? null : Glide.with(context);
    }

    /**
     * A fragment that is not attached has no context, so it yields null and the load is skipped.
     */
    private static RequestManager with(Fragment fragment) {
        return fragment == null || fragment.getContext() == null ? null : Glide.with(fragment);
    }

    public static void loadInto(Context context, String url, ImageView view) {
        if (view != null && with(context) != null) with(context).load(model(url)).into(view);
    }

    public static void loadInto(Fragment fragment, String url, ImageView view) {
        if (view != null && with(fragment) != null) with(fragment).load(model(url)).into(view);
    }

    /**
     * The view's own context picks the request manager, so the request is tied to the lifecycle of
     * whatever context the view was inflated with.
     */
    public static void loadImg(ImageView view, String url) {
        if (view != null) loadInto(view.getContext(), url, view);
    }

    /** For list cells: no cross-fade, the decoded size is cached. */
    public static void loadRVInto(Context context, String url, ImageView view) {
        if (view != null && with(context) != null) {
            with(context).load(model(url)).dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(view);
        }
    }

    /** A live cover: the frame is fetched fresh each time. */
    public static void loadLivePic(Context context, String url, ImageView view) {
        if (view != null && with(context) != null) {
            with(context).load(model(url)).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(view);
        }
    }

    public static void loadGifInto(Context context, String url, ImageView view) {
        loadGifInto(context, url, view, null);
    }

    public static void loadGifInto(Context context, String url, ImageView view, RequestListener<GifDrawable> listener) {
        if (view != null && with(context) != null) with(context).asGif().load(model(url)).listener(listener).into(view);
    }

    /**
     * The listener must be non-null, because OnlyTarget calls it with no check on either outcome.
     */
    public static void loadOnly(Context context, String url, DownOnlyListener listener) {
        if (with(context) != null) with(context).asBitmap().load(model(url)).into(new OnlyTarget(listener));
    }

    public static void loadOnly(Fragment fragment, String url, DownOnlyListener listener) {
        if (with(fragment) != null) with(fragment).asBitmap().load(model(url)).into(new OnlyTarget(listener));
    }

    /** Loads the bitmap of an Html image into the given target. */
    public static void loadOnlyForHtmlSupport(Context context, String url, Target<Bitmap> target) {
        // The caller's target gets the bitmap callbacks directly, with no listener wrapper in
        // between.
        if (with(context) != null) with(context).asBitmap().load(model(url)).into(target);
    }

    /** A drawable resource decoded at its own size. */
    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 takes two bytes per pixel and drops alpha, so transparent parts of the resource
        // lose their transparency. A 100×100 image, for example, takes 20,000 bytes instead of
        // ARGB_8888's 40,000.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }

    /**
     * Only forwards Glide's outcome to the listener and holds no reference to the bitmap
     * afterwards.
     */
    private static final class OnlyTarget extends CustomTarget<Bitmap> {
        private final DownOnlyListener listener;

        OnlyTarget(DownOnlyListener listener) {
            this.listener = listener;
        }

        @Override
        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
            listener.success(resource);
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            listener.failed();
        }

        /**
         * Nothing is held, so a clear has nothing to release; keeping the bitmap passed to success
         * is up to the listener.
         */
        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
        }
    }
}
