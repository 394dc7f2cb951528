/*
 * Extension functions open PictureSelector's image gallery or camera from an Activity or Fragment,
 * with the result delivered under the given requestCode. Compression is switched on only when
 * quality is below 100, so the default of 100 returns originals.
 */
package com.dorronor.shbstaff.utils

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType

fun Activity.selectPhoto(requestCode: Int, selectCount: Int, quality: Int = 100) {
    PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .isCompress(quality < 100)
            .compressQuality(quality)
            .maxSelectNum(selectCount)
            .isWeChatStyle(true)
            .imageEngine(GlideEngine.createGlideEngine())
            .forResult(requestCode)
}

fun Fragment.selectPhoto(requestCode: Int, selectCount: Int, quality: Int = 100) {
    PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .isCompress(quality < 100)
            .maxSelectNum(selectCount)
            .compressQuality(quality)
            .isWeChatStyle(true)
            .imageEngine(GlideEngine.createGlideEngine())
            .forResult(requestCode)
}

fun Activity.openCamera(requestCode: Int, quality: Int = 100) {
    PictureSelector.create(this)
            .openCamera(PictureMimeType.ofImage())
            .isCompress(quality < 100)
            .compressQuality(quality)
            .imageEngine(GlideEngine.createGlideEngine())
            .forResult(requestCode)
}

fun Fragment.openCamera(requestCode: Int, quality: Int = 100) {
    PictureSelector.create(this)
            .openCamera(PictureMimeType.ofImage())
            .isCompress(quality < 100)
            .compressQuality(quality)
            .imageEngine(GlideEngine.createGlideEngine())
            .forResult(requestCode)
}

/**
 * Returns null for a missing Intent or a result code other than RESULT_OK. Otherwise it maps each
 * picked item to compressPath when it was compressed and to realPath when it was not.
 */
fun parseResult(data: Intent?, resultCode: Int = Activity.RESULT_OK): List<String>? {
    if (data == null || resultCode != Activity.RESULT_OK)
        return null
    else
        return PictureSelector.obtainMultipleResult(data).map { if (it.isCompressed) it.compressPath else it.realPath }.toList()
}
