// Stand-in for RxGalleryFinal's RxBusResultDisposable: receives the picker's result.
package cn.finalteam.rxgalleryfinal.rxbus;

public abstract class RxBusResultDisposable<T> {

    protected abstract void onEvent(T t) throws Exception;
}
