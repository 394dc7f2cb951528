// Stand-in for PictureSelector's picker screens: an activity with no views of its own that hands the pick to the
// system's camera (MediaStore.ACTION_IMAGE_CAPTURE) or gallery (ACTION_GET_CONTENT) app, copies each picked image
// into the app's cache as a file (LocalMedia real path), writes a JPEG copy at the asked quality when compressing
// (compress path), and returns the list to its caller as RESULT_OK (RESULT_CANCELED when nothing was picked).
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Has no selection grid of its own, unlike the library's activity; it only relays one system pick.
 */
public class PictureSelectorActivity extends Activity {
    static final String EXTRA_CAMERA = "picture_camera", EXTRA_QUALITY = "picture_quality",
            EXTRA_MAX = "picture_max", EXTRA_RESULT = "picture_result";
    private static final int PICK = 1;
    private Uri photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            photo = savedInstanceState.getParcelable("photo");
            return;
        }
        Intent pick;
        if (getIntent().getBooleanExtra(EXTRA_CAMERA, false)) {
            pick = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            try {
                photo = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            } catch (RuntimeException e) {
                photo = null; // no shared storage: the camera returns a small bitmap instead
            }
            if (photo != null) pick.putExtra(MediaStore.EXTRA_OUTPUT, photo)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(EXTRA_MAX, 1) > 1);
        }
        try {
            startActivityForResult(pick, PICK);
        } catch (RuntimeException e) { // no camera or gallery app
            done(null);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("photo", photo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<LocalMedia> picked = new ArrayList<>();
        if (resultCode == RESULT_OK) {
            try {
                if (photo != null) {
                    picked.add(save(photo, null, 0));
                } else if (data != null && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                    picked.add(save(null, (Bitmap) data.getExtras().get("data"), 0));
                } else if (data != null) {
                    ClipData clip = data.getClipData();
                    int max = getIntent().getIntExtra(EXTRA_MAX, 1);
                    if (clip != null) {
                        // The gallery app is given no limit, so items past the maximum are dropped
                        // here; the library's grid refuses them while picking.
                        for (int i = 0; i < clip.getItemCount() && i < max; i++) picked.add(save(clip.getItemAt(i).getUri(), null, i));
                    } else if (data.getData() != null) {
                        picked.add(save(data.getData(), null, 0));
                    }
                }
            } catch (Exception e) {
                picked.clear();
            }
        } else if (photo != null) {
            getContentResolver().delete(photo, null, null);
        }
        done(picked.isEmpty() ? null : picked);
    }

    /** Writes the image at uri (or the bitmap) to a cache file, plus a JPEG copy when compressing. */
    private LocalMedia save(Uri uri, Bitmap bitmap, int n) throws Exception {
        String name = "pick_" + System.currentTimeMillis() + "_" + n;
        // The real path is this cache copy, always named .jpg whatever the source format; in the
        // library it is the image's own file path.
        File file = new File(getCacheDir(), name + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } else {
                try (InputStream in = getContentResolver().openInputStream(uri)) {
                    byte[] buf = new byte[8192];
                    for (int len; (len = in.read(buf)) > 0; ) out.write(buf, 0, len);
                }
            }
        }
        String compressed = null;
        int quality = getIntent().getIntExtra(EXTRA_QUALITY, -1);
        // Only the JPEG quality drops here, at full resolution; the library's Luban compression
        // also shrinks the image.
        Bitmap full = quality < 0 ? null : BitmapFactory.decodeFile(file.getPath());
        if (full != null) {
            File small = new File(getCacheDir(), name + "_c.jpg");
            try (OutputStream out = new FileOutputStream(small)) {
                full.compress(Bitmap.CompressFormat.JPEG, quality, out);
            }
            compressed = small.getPath();
        }
        return new LocalMedia(file.getPath(), compressed);
    }

    private void done(ArrayList<LocalMedia> picked) {
        if (picked == null) setResult(RESULT_CANCELED);
        else setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT, picked));
        finish();
    }
}
