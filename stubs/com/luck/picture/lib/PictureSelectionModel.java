// Stand-in for PictureSelector's PictureSelectionModel: the options of one pick; forResult starts
// PictureSelectorActivity for the caller's requestCode, so the images come back to its onActivityResult.
package com.luck.picture.lib;

import android.content.Context;
import android.content.Intent;

import com.luck.picture.lib.engine.ImageEngine;

public final class PictureSelectionModel {
    private final PictureSelector selector;
    private final boolean camera;
    private boolean compress;
    private int quality = 80, maxSelectNum = 9;

    PictureSelectionModel(PictureSelector selector, boolean camera) {
        this.selector = selector;
        this.camera = camera;
    }

    /** Also writes a JPEG copy at compressQuality (LocalMedia.getCompressPath). */
    public PictureSelectionModel isCompress(boolean compress) {
        this.compress = compress;
        return this;
    }

    public PictureSelectionModel compressQuality(int quality) {
        this.quality = quality;
        return this;
    }

    public PictureSelectionModel maxSelectNum(int max) {
        maxSelectNum = max;
        return this;
    }

    /** A look of the library's own picker screen; the system picker used here has its own look. */
    public PictureSelectionModel isWeChatStyle(boolean weChatStyle) {
        return this;
    }

    /** The system camera and gallery apps show the images themselves, so the engine is not needed. */
    public PictureSelectionModel imageEngine(ImageEngine engine) {
        return this;
    }

    public void forResult(int requestCode) {
        Context ctx = selector.activity != null ? selector.activity : selector.fragment.requireContext();
        Intent intent = new Intent(ctx, PictureSelectorActivity.class)
                .putExtra(PictureSelectorActivity.EXTRA_CAMERA, camera)
                .putExtra(PictureSelectorActivity.EXTRA_QUALITY, compress ? quality : -1)
                .putExtra(PictureSelectorActivity.EXTRA_MAX, maxSelectNum);
        if (selector.activity != null) selector.activity.startActivityForResult(intent, requestCode);
        else selector.fragment.startActivityForResult(intent, requestCode);
    }
}
