/*
 * Reads and refreshes advert data for banner, splash and pop-up ad spaces. Cached results come
 * from BwtAdvertSpUtil, and fresh ones come from BannerApi, whose responses convert flattens into
 * lists of AdvertInfo. Splash and pop-up fetches each keep one in-flight request in a static
 * Disposable, and that request is cancelled before a new one starts. getPopupAdvert answers from
 * the cache straight away and starts a background refresh when the cache is missing or stale. A
 * refresh started because nothing could be shown posts a RecePopUpAdvertEvent when it finishes.
 * Log uploads report their outcome through a DataHelper.UploadCallBack.
 */
package com.torderix.metro.bwtadui.data;

import android.content.Context;
import android.text.TextUtils;

import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.bwtadui.api.BannerApi;
import com.torderix.metro.bwtadui.api.entity.AdvertInfo;
import com.torderix.metro.bwtadui.api.entity.AdvertInfoResponse;
import com.torderix.metro.bwtadui.api.entity.AdvertInfoResult;
import com.torderix.metro.bwtadui.api.entity.UpdateAdvertInfo;
import com.torderix.metro.bwtadui.data.db.DataHelper;
import com.torderix.metro.bwtadui.event.RecePopUpAdvertEvent;
import com.torderix.metro.bwtadui.utils.BwtAdSplashUtil;
import com.torderix.metro.bwtadui.utils.BwtAdUtil;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.model.BaseResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class BwtAdvertDataHelper {

    /**
     * Log tag used by both server error handlers.
     */
    private static final String TAG = "BwtAdvertDataHelper";

    /**
     * Static handle to the latest splash request, shared by every caller; cancelSplash clears it
     * before each new fetch.
     */
    private static Disposable mServerDisposable;
    /**
     * Static handle to the latest pop-up request, managed by cancelPop in the same way as the
     * splash handle.
     */
    private static Disposable mPopServerDisposable;

    /**
     * Reads the cached result chosen by action: 1 for banner, 2 for splash, 3 for pop-up. The read
     * runs on the io scheduler and the callback runs on the main thread. The returned Disposable
     * lets the caller cancel before the callback fires.
     */
    public static Disposable getLocalAdvertBySpaceId(final int action, final Context context, final String adSpaceId, final int cityId,
                                                     final BwtAdDataCallback<AdvertInfoResult> callback) {
        return Observable.create(new ObservableOnSubscribe<AdvertInfoResult>() {
            @Override
            public void subscribe(ObservableEmitter<AdvertInfoResult> e) throws Exception {
                // Starting from an empty result means an action other than 1, 2 or 3 still emits a
                // non-null, empty value.
                AdvertInfoResult advertInfoResult = new AdvertInfoResult();
                switch (action) {
                    case 1:
                        //获取banner的cache
                        advertInfoResult = BwtAdvertSpUtil.getEffectBannerAdvertInfo(context, cityId, adSpaceId);
                        break;
                    case 2:
                        advertInfoResult = BwtAdvertSpUtil.getSplash(context, cityId, adSpaceId);
                        break;
                    case 3:
                        advertInfoResult = BwtAdvertSpUtil.getPopUpAdvert(context, cityId, adSpaceId);
                        break;
                }

                // A null from the cache is swapped for an empty result, because RxJava 2 rejects
                // null in onNext.
                if (advertInfoResult != null) {
                    e.onNext(advertInfoResult);
                } else {
                    e.onNext(new AdvertInfoResult());
                }

                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<AdvertInfoResult>() {
            @Override
            public void accept(AdvertInfoResult list) throws Exception {
                // With a null callback the result is read and then dropped.
                if (callback != null) {
                    callback.onSucc(list);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (callback != null) {
                    callback.onError(throwable);
                }
            }
        });
    }

    /**
     * Never returns null. A null adspace gives an empty list. An adspace with no advertisements
     * gives a single default entry when its default path starts with "http", and an empty list
     * otherwise. Each item otherwise gets every space-level field copied onto it.
     */
    public static List<AdvertInfo> convert(AdvertInfoResponse adspace) {
        List<AdvertInfo> bannerInfoList = new ArrayList<>();
        if (adspace != null) {
            if (adspace.getAdvertisements() != null && !adspace.getAdvertisements().isEmpty()) {
                int height = adspace.getAdspaceHigh();
                int width = adspace.getAdspaceWide();
                String adspace_type = adspace.getAdspaceType();
                String is_close_able = adspace.getAutoUserCloseType();
                int number = adspace.getCarouselNumber();
                int interval = adspace.getCarouselInterval();
                int second = adspace.getAutoCloseSecond();
                String adspace_code = adspace.getAdspaceCode();
                String adspace_id = adspace.getAdspaceId();
                String cityId = adspace.getCityId();

                //为防逻辑更改，判断超过number的advertInfo不在解析
                int num = adspace.getCarouselNumber();
                int update_interval = adspace.getUpdateInterval();
                int i = 0;
                for (AdvertInfoResponse.AdvertInfoItem item : adspace.getAdvertisements()) {
                    AdvertInfo bannerInfo = new AdvertInfo();
                    bannerInfo.setAdspaceId(adspace_id);
                    bannerInfo.setAdspaceCode(adspace_code);
                    bannerInfo.setCityId(cityId);
                    bannerInfo.setAdspaceType(adspace_type);
                    bannerInfo.setCarouselNumber(number);
                    bannerInfo.setCarouselInterval(interval);
                    bannerInfo.setAdspaceWide(width);
                    bannerInfo.setAdspaceHigh(height);
                    bannerInfo.setAutoUserCloseType(is_close_able);
                    bannerInfo.setAutoCloseSecond(second);
                    bannerInfo.setUpdateInterval(update_interval);
                    bannerInfo.setAdvertisementId(item.getAdvertisementId());
                    bannerInfo.setEffectiveTime(item.getEffectiveTime());
                    bannerInfo.setExpiryTime(item.getExpiryTime());
                    bannerInfo.setUpdateTime(item.getUpdateTime());
                    bannerInfo.setAdMaterielId(item.getAdMaterielId());
                    bannerInfo.setMaterielType(item.getMaterielType());
                    bannerInfo.setResourceUploadPatch(item.getResourceUploadPatch());
                    bannerInfo.setJumpLink(item.getJumpLink());
                    bannerInfo.setSortNo(item.getSortNo());
                    bannerInfo.setContainerType(item.getContainerType());
                    bannerInfo.setDisplayType(item.getDisplayType());

                    bannerInfoList.add(bannerInfo);

                    // The loop always adds at least one item, then stops once i reaches num - 1.
                    // With num = 3 and 5 items it keeps items 0, 1 and 2. With num of 0 or less it
                    // keeps only the first item.
                    if (i >= num - 1) {
                        break;
                    }

                    i++;
                }

                // Sorting happens after the cap, so the kept items are the first ones in server
                // order, not the ones with the highest sortNo. The sort is descending: sortNo 5
                // comes before sortNo 2.
                Collections.sort(bannerInfoList, new Comparator<AdvertInfo>() {
                    @Override
                    public int compare(AdvertInfo o1, AdvertInfo o2) {
                        return o2.getSortNo() - o1.getSortNo();
                    }
                });
            } else {
                //添加默认广告（默认图片）
                String defaultPath = adspace.getAdspaceDefaultResourcePath();
                if (!TextUtils.isEmpty(defaultPath) && defaultPath.startsWith("http")) {
                    AdvertInfo advertInfo = new AdvertInfo();
                    advertInfo.setResourceUploadPatch(defaultPath);
                    bannerInfoList.add(advertInfo);
                }
            }
        }
        return bannerInfoList;
    }

    /**
     * Returns null for a null or empty input and otherwise a map, possibly empty, keyed by adspace
     * code. Spaces without advertisements are skipped, so convert's default-image branch never
     * runs here. When two spaces share a code, the first one wins.
     */
    public static Map<String, List<AdvertInfo>> convertForMap(List<AdvertInfoResponse> adspaces) {
        Map<String, List<AdvertInfo>> maps = null;

        if (adspaces != null && !adspaces.isEmpty()) {
            maps = new HashMap<>();

            for (AdvertInfoResponse space : adspaces) {
                if (space != null) {
                    if (space.getAdvertisements() == null || space.getAdvertisements().isEmpty()) {
                        continue;
                    }

                    List<AdvertInfo> advertInfos = convert(space);
                    String spaceCode = space.getAdspaceCode();

                    if (!maps.containsKey(spaceCode)) {
                        maps.put(spaceCode, advertInfos);
                    }
                }
            }
        }
        return maps;
    }


    /**
     * @param context 上下文
     * @return 获取显示的启动页
     */
    public static AdvertInfo getSplashAdvert(Context context, String spaceId) {
        // Uses the current city and returns the first cached splash advert, or null when there is
        // no cache or it is empty.
        int cityId = CityManager.getCurrCityId();
        AdvertInfoResult spaceInfo = BwtAdvertSpUtil.getSplash(context, cityId, spaceId);
        if (spaceInfo != null && spaceInfo.getAdvertInfos() != null && !spaceInfo.getAdvertInfos().isEmpty()) {
            return spaceInfo.getAdvertInfos().get(0);
        }
        return null;
    }

    /**
     * Only delegates; the refresh result lands in the cache, not in a return value.
     */
    public static void refreshSplash(Context context, String spaceId) {
        getSplashFromServer(context, spaceId);
    }

    public static void getSplashFromServer(Context context, String spaceId) {
        getAdvertsFromServer(context, new String[]{spaceId});
    }

    /**
     * The previous splash request is cancelled even when the city or space id is invalid and
     * nothing new starts. Only spaceId[0] and the first response element are used.
     */
    private static void getAdvertsFromServer(final Context context, final String[] spaceId) {
        cancelSplash();
        final int cityId = CityManager.getCurrCityId();
        if (cityId <= 0 || spaceId == null || spaceId.length == 0) {
            return;
        }
        mServerDisposable = BannerApi.getAdvertInfo(spaceId)
                .subscribe(new BaseApiResultConsumer<BaseResponse<List<AdvertInfoResponse>>>() {
                               @Override
                               protected void handleResult(BaseResponse<List<AdvertInfoResponse>> listBaseResponse) throws Exception {
                                   super.handleResult(listBaseResponse);
                                   // The fetch time is saved before the response is checked, so an
                                   // empty answer still counts as a fresh cache.
                                   BwtAdvertSpUtil.saveCacheSplashBannerTime(context, cityId + "");

                                   if (listBaseResponse != null && listBaseResponse.getResult() != null
                                           && listBaseResponse.getResult().size() > 0
                                           && listBaseResponse.getResult().get(0) != null
                                           && listBaseResponse.getResult().get(0).getAdvertisements() != null
                                           && !listBaseResponse.getResult().get(0).getAdvertisements().isEmpty()) {
                                       List<AdvertInfo> bannerInfos = convert(listBaseResponse.getResult().get(0));

                                       if (bannerInfos != null && !bannerInfos.isEmpty()) {
                                           // Only the first converted advert, the one with the
                                           // highest sortNo, is stored as the splash advert, and
                                           // its update interval becomes the splash refresh
                                           // interval. loadAndSave receives the whole list.
                                           BwtAdvertSpUtil.addSplash(context, cityId + "", spaceId[0], bannerInfos.get(0));
                                           int interval = bannerInfos.get(0).getUpdateInterval();
                                           BwtAdvertSpUtil.saveIntervalSplashBannerTime(context, cityId + "", interval);

                                           BwtAdSplashUtil.loadAndSave(context, bannerInfos);
                                       }
                                   }
                               }
                           }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Errors are only logged, and the existing cache stays as it was.
                                Logger.d(TAG, "getAdvertsFromServer--> Consumer " + throwable.getMessage());

                            }
                        });
    }

    /**
     * Returns an advert at once from the cache, or null. With no cache entry it returns null and
     * starts a fetch with isOK false, so the advert arrives later through RecePopUpAdvertEvent.
     * With a cached advert, a stale cache is refreshed with isOK true, which posts no event.
     */
    public static AdvertInfo getPopupAdvert(Context context, String spaceId, String call, boolean isSwitchCity) {
        AdvertInfo popupAdvert = null;

        final int cityId = CityManager.getCurrCityId();

        AdvertInfoResult spaceInfo = BwtAdvertSpUtil.getPopUpAdvert(context, cityId, spaceId);
        // call is passed through to the once-a-day check and later into the event.
        boolean canShowPopup = BwtAdvertSpUtil.isTodayShowPopup(context, cityId + "", call);

        if (spaceInfo == null) {
            //无缓存
            getPopupAdvertsFromServer(context, new String[]{spaceId}, false, call, isSwitchCity);
        } else {

            // Default staleness limit of one hour (3,600,000 ms), used when the cache holds no
            // advert.
            long adCacheLastTime = 1000 * 60 * 60;
            if (spaceInfo.getAdvertInfos() != null && !spaceInfo.getAdvertInfos().isEmpty() && spaceInfo.getAdvertInfos().get(0) != null) {
                // The interval is in seconds; the long literal makes the product a long, so 300
                // becomes 300,000 ms.
                adCacheLastTime = spaceInfo.getAdvertInfos().get(0).getUpdateInterval() * 1000L;
            }

            if (spaceInfo.getAdvertInfos() != null && !spaceInfo.getAdvertInfos().isEmpty() && spaceInfo.getAdvertInfos().get(0) != null) {
                //有缓存
                //缓存时间超过，更新。
                long cacheLastTime = spaceInfo.getCacheTime();
                // Math.abs means a cache time in the future also counts as stale once it is off by
                // more than the limit.
                if (Math.abs(cacheLastTime - System.currentTimeMillis()) > adCacheLastTime) {
                    getPopupAdvertsFromServer(context, new String[]{spaceId}, true, call, isSwitchCity);
                }

                // When isTodayShowPopup is false the first cached advert is returned. When it is
                // true, that advert is returned only if its displayType is true.
                if (!canShowPopup) {
                    popupAdvert = spaceInfo.getAdvertInfos().get(0);
                } else {
                    if (spaceInfo.getAdvertInfos().get(0).getDisplayType()) {
                        popupAdvert = spaceInfo.getAdvertInfos().get(0);
                    }
                }
            } else {
                //无缓存或者无数据
                //缓存时间超过，更新。
                long cacheLastTime = spaceInfo.getCacheTime();
                // An empty cached result is refetched only after the one-hour default, and with
                // isOK false, so any advert found is delivered by event.
                if (Math.abs(cacheLastTime - System.currentTimeMillis()) > adCacheLastTime) {
                    getPopupAdvertsFromServer(context, new String[]{spaceId}, false, call, isSwitchCity);
                }
            }
        }
        return popupAdvert;
    }

    /**
     * isOK tells whether the caller already has a cached advert to show; when it is false, a
     * non-empty response is also posted as an event.
     */
    private static void getPopupAdvertsFromServer(final Context context, final String[] spaceId, final boolean isOK, final String call, final boolean isSwitchCity) {
        cancelPop();
        final int cityId = CityManager.getCurrCityId();
        if (cityId <= 0 || spaceId == null || spaceId.length == 0) {
            return;
        }

        mPopServerDisposable = BannerApi.getAdvertInfo(spaceId)
                .subscribe(new BaseApiResultConsumer<BaseResponse<List<AdvertInfoResponse>>>() {
                               @Override
                               protected void handleResult(BaseResponse<List<AdvertInfoResponse>> listBaseResponse) throws Exception {
                                   super.handleResult(listBaseResponse);
                                   AdvertInfoResult advertInfoResult = new AdvertInfoResult();
                                   // Every successful response is cached with a fresh timestamp,
                                   // even one with no adverts. An empty result therefore blocks
                                   // another fetch for the one-hour default.
                                   advertInfoResult.setCacheTime(System.currentTimeMillis());

                                   if (listBaseResponse != null && listBaseResponse.getResult() != null
                                           && listBaseResponse.getResult().size() > 0
                                           && listBaseResponse.getResult().get(0) != null
                                           && listBaseResponse.getResult().get(0).getAdvertisements() != null
                                           && !listBaseResponse.getResult().get(0).getAdvertisements().isEmpty()) {
                                       List<AdvertInfo> bannerInfos = convert(listBaseResponse.getResult().get(0));

                                       if (bannerInfos != null && !bannerInfos.isEmpty()) {
                                           // The list is reordered by BwtAdUtil before it is
                                           // cached and posted, so index 0 is the advert that will
                                           // be shown.
                                           bannerInfos = BwtAdUtil.getSortPopUpAdvertInfos(bannerInfos);
                                           advertInfoResult.setAdvertInfos(bannerInfos);
                                           if (!isOK) {
                                               // Passes call and isSwitchCity back so the receiver
                                               // can tell which request produced the advert.
                                               EventBus.getDefault().post(new RecePopUpAdvertEvent(bannerInfos.get(0), call, isSwitchCity));
                                           }
                                       }
                                   }

                                   // Saved under the current city and the first space id, whether
                                   // or not any adverts were found.
                                   BwtAdvertSpUtil.saveAdvertByCityAndSpaceId(context, "" + cityId, spaceId[0], advertInfoResult);

                               }
                           }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Failures are only logged: no cache write and no event, so the
                                // next getPopupAdvert call decides again.
                                Logger.d(TAG, "getAdvertsFromServer--> Consumer " + throwable.getMessage());

                            }
                        });

    }

    /**
     * Reports done(true, "success") when the upload returns a result and done(false, message) on
     * error. Either way nothing is reported when callBack is null.
     */
    public static void updateLogs(List<UpdateAdvertInfo> updateAdverts, final DataHelper.UploadCallBack callBack) {
        BannerApi.updateLogs(updateAdverts).subscribe(new BaseApiResultConsumer<BaseResponse>() {
            @Override
            protected void handleResult(BaseResponse result) throws Exception {
                super.handleResult(result);
                if (callBack != null) {
                    callBack.done(true, "success");
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (callBack != null) {
                    callBack.done(false, throwable.getMessage());
                }
            }
        });
    }

    /**
     * Disposes only a request that is still active; the field ends up null either way.
     */
    private static void cancelSplash() {
        if (mServerDisposable != null && !mServerDisposable.isDisposed()) {
            mServerDisposable.dispose();
            mServerDisposable = null;
        }
        mServerDisposable = null;
    }

    /**
     * Same as cancelSplash, applied to the pop-up request.
     */
    private static void cancelPop() {
        if (mPopServerDisposable != null && !mPopServerDisposable.isDisposed()) {
            mPopServerDisposable.dispose();
            mPopServerDisposable = null;
        }
        mPopServerDisposable = null;
    }
}
