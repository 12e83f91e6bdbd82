// Stand-in for the PictureSelector library (com.luck.picture.lib.entity): only the members this app calls.
package com.luck.picture.lib.entity;

/** 选中的图片：原图路径；这里不裁剪也不压缩，所以 cut / compressed 总是 false */
public class LocalMedia {
    private String path;
    private String compressPath;
    private String cutPath;
    private boolean compressed;
    private boolean cut;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public boolean isCut() {
        return cut;
    }

    public String getCutPath() {
        return cutPath;
    }
}
