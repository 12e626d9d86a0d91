// Stand-in for RxGalleryFinal's ImageLoaderType: the loader the caller names for thumbnails.
package cn.finalteam.rxgalleryfinal.imageloader;

public enum ImageLoaderType {
    FRESCO
}
