/*
 * Reads cached home-page data off the main thread and delivers it back on the main thread through
 * a BwtHomePageDataCallback. The cache read runs on the RxJava io scheduler and the result is
 * observed on the Android main thread. The returned Disposable lets the caller stop delivery if
 * the callback's owner goes away first.
 */
package com.torderix.metro.homepage.common.api.data;

import android.content.Context;

import com.torderix.metro.homepage.common.api.BwtHomePageDataCallback;
import com.torderix.metro.homepage.common.api.entity.AnnouncementInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页本地缓存数据读取：在io线程读取，主线程回调
 */
public class HomePageDataHelper {

    /**
     * 读取某城市缓存的公告，无缓存时回调空列表
     */
    public static Disposable getLocalNoticeList(final Context context, final int cityId,
                                                final BwtHomePageDataCallback<List<AnnouncementInfo>> callback) {
        // Emits exactly one list and then completes. A null cache read becomes an empty list, so
        // onSucc never receives null.
        return Observable.create(new ObservableOnSubscribe<List<AnnouncementInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<AnnouncementInfo>> e) throws Exception {
                // The int city id is turned into its decimal String form to serve as the cache
                // key.
                List<AnnouncementInfo> list = BwtHomePageSpUtil.getNoticeByCity(context, String.valueOf(cityId));
                e.onNext(list != null ? list : new ArrayList<AnnouncementInfo>());
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<AnnouncementInfo>>() {
                    @Override
                    public void accept(List<AnnouncementInfo> data) throws Exception {
                        callback.onSucc(data);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any exception thrown by the cache read inside subscribe arrives here, on
                        // the main thread.
                        callback.onError(throwable);
                    }
                });
    }
}
