// Stand-in for RxGalleryFinal: lets the user pick an image through Android's own picker
// (GalleryPickActivity) and hands its path to the subscriber.
package cn.finalteam.rxgalleryfinal;

import android.content.Context;

import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.GalleryPickActivity;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;

public class RxGalleryFinal {
    private final Context context;
    private String mimeType = "*/*";
    private RxBusResultDisposable<ImageMultipleResultEvent> subscriber;

    private RxGalleryFinal(Context context) {
        this.context = context;
    }

    public static RxGalleryFinal with(Context context) {
        return new RxGalleryFinal(context);
    }

    public RxGalleryFinal image() {
        mimeType = "image/*";
        return this;
    }

    public RxGalleryFinal multiple() {
        return this;
    }

    /**
     * The limit is ignored here and only one image comes back, unlike RxGalleryFinal, which lets
     * the user pick up to maxSize images.
     */
    public RxGalleryFinal maxSize(int maxSize) {
        return this;
    }

    public RxGalleryFinal imageLoader(ImageLoaderType imageLoaderType) {
        return this;
    }

    public RxGalleryFinal subscribe(RxBusResultDisposable<ImageMultipleResultEvent> subscriber) {
        this.subscriber = subscriber;
        return this;
    }

    public void openGallery() {
        GalleryPickActivity.open(context, subscriber, mimeType);
    }
}
