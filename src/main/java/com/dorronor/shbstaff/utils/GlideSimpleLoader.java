/*
 * Lets ImageWatcher fetch images through Glide. Each load call starts a Glide request for the URI
 * and passes Glide's start, ready and failure events on to the given LoadCallback, so ImageWatcher
 * never handles Glide types itself.
 */
package com.dorronor.shbstaff.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.github.ielse.imagewatcher.ImageWatcher;

public class GlideSimpleLoader implements ImageWatcher.Loader {


    @Override
    public void load(final Context context, final Uri uri, final ImageWatcher.LoadCallback lc) {
        // Glide is bound to the passed context, and the SimpleTarget receives the decoded drawable
        // instead of a view, leaving display to ImageWatcher.
        Glide.with(context)
                .load(uri)
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        lc.onResourceReady(resource);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // The super call runs before the relay so Glide's own target handling
                        // finishes before the callback is told.
                        super.onLoadFailed(e, errorDrawable);
                        lc.onLoadFailed(errorDrawable);
                    }


                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        lc.onLoadStarted(placeholder);
                    }
                });

    }
}
