/*
 * Plugs Utils.toRoundBitmap into Glide, so images loaded through Utils.LoadRoundPicture come out
 * circular; the side of the result is the source's shorter side, not outWidth or outHeight.
 */
package com.dorronor.shbstaff.widget;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.dorronor.shbstaff.utils.Utils;

/**
 * Glide transformation that crops the picture to a circle (avatars).
 */
public class GlideCircleTransform extends BitmapTransformation {

  public GlideCircleTransform(Context context) {
    super(context);
  }

  @Override
  protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
    return Utils.toRoundBitmap(toTransform);
  }

  @Override
  public String getId() {
    // The class name serves as the cache key, so every instance counts as the same transformation;
    // this holds because none of them carries state.
    return getClass().getName();
  }
}
