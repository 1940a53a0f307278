/*
 * Refreshes cached banner adverts for the current city. execute clears any held subscription, asks
 * TorderixAdManager for the space ids to refresh and requests their advert info through BannerApi.
 * It groups the response by space id and saves each group with the current time under the city and
 * space id, then records a city-wide banner cache time. Errors are only logged.
 */
package com.torderix.metro.bwtadui.global;

import android.content.Context;

import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.bwtadui.TorderixAdManager;
import com.torderix.metro.bwtadui.api.BannerApi;
import com.torderix.metro.bwtadui.api.entity.AdvertInfo;
import com.torderix.metro.bwtadui.api.entity.AdvertInfoResponse;
import com.torderix.metro.bwtadui.api.entity.AdvertInfoResult;
import com.torderix.metro.bwtadui.data.BwtAdvertDataHelper;
import com.torderix.metro.bwtadui.data.BwtAdvertSpUtil;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.model.BaseResponse;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.Map;

public class RefreshBannerTask implements AsyncTask {
    private static final String TAG = "RefreshBannerTask";
    /**
     * Cleared by cancel, which execute calls before each request.
     */
    private Disposable mDisposable;
    private Context mContext;

    public RefreshBannerTask(Context context) {
        this.mContext = context;
    }

    @Override
    public void cancel() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
            mDisposable = null;
        }
        mDisposable = null;
    }

    @Override
    public void execute() {
        cancel();

        final String[] ids = TorderixAdManager.getInstance().getRefreshSpaceIds();
        final int cityId = CityManager.getCurrCityId();

        // A city id of 0 or below, no ids or no context means no request is made and no cache time
        // is saved.
        if (cityId <= 0 || ids == null || ids.length == 0 || mContext == null) {
            return;
        }

        BannerApi.getAdvertInfo(ids)
                .subscribe(new BaseApiResultConsumer<BaseResponse<List<AdvertInfoResponse>>>() {
                    @Override
                    protected void handleResult(BaseResponse<List<AdvertInfoResponse>> result) throws Exception {
                        super.handleResult(result);
                        if (result != null && result.getResult() != null && !result.getResult().isEmpty()) {
                            // Each map key is passed as the space id; e.g. with city 12, the list
                            // under key "A1" is stored for "12" and "A1".
                            Map<String, List<AdvertInfo>> infoMap = BwtAdvertDataHelper.convertForMap(result.getResult());

                            for (Map.Entry<String, List<AdvertInfo>> entry : infoMap.entrySet()) {
                                AdvertInfoResult res = new AdvertInfoResult();
                                res.setCacheTime(System.currentTimeMillis());
                                res.setAdvertInfos(entry.getValue());

                                BwtAdvertSpUtil.saveAdvertByCityAndSpaceId(mContext, cityId + "", entry.getKey(), res);
                            }
                        }

                        // Saved even when the result is empty, so a response without adverts still
                        // counts as a refresh for the city; a failed request does not reach this
                        // line.
                        BwtAdvertSpUtil.saveCacheAllBannerTime(mContext, cityId + "");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.d(TAG, "getAdvertsFromServer--> Consumer " + throwable.getMessage());
                    }
                });


    }
}
