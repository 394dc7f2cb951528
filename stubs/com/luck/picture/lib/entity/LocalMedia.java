// Stand-in for PictureSelector's LocalMedia: one picked image: its file and its compressed copy.
package com.luck.picture.lib.entity;

import java.io.Serializable;

public class LocalMedia implements Serializable {
    private final String realPath, compressPath;

    public LocalMedia(String realPath, String compressPath) {
        this.realPath = realPath;
        this.compressPath = compressPath;
    }

    public String getRealPath() {
        return realPath;
    }

    public boolean isCompressed() {
        return compressPath != null;
    }

    public String getCompressPath() {
        return compressPath;
    }
}
