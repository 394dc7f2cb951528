// Stand-in for PictureSelector's ImageEngine: how the picker loads an image into a view (the app's GlideEngine
// implements it). The stand-in picker hands picking to the system's camera and gallery apps, which show the images.
package com.luck.picture.lib.engine;

import android.content.Context;
import android.widget.ImageView;

public interface ImageEngine {
    void loadImage(Context context, String url, ImageView imageView);
}
