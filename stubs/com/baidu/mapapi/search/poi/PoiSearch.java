// Stand-in for the Baidu search SDK's PoiSearch (com.baidu.mapapi.search.poi): the real one asks Baidu's
// servers; this stand-in has no server, so every search answers (on the main thread) with no result.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

public class PoiSearch {
    final Handler handler = new Handler(Looper.getMainLooper());
    OnGetPoiSearchResultListener listener;
    boolean destroyed;

    PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    boolean answer(final boolean detail) {
        if (destroyed) return false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) return;
                if (detail) listener.onGetPoiDetailResult(new PoiDetailResult());
                else listener.onGetPoiResult(new PoiResult());
            }
        });
        return true;
    }

    public boolean searchInBound(PoiBoundSearchOption option) {
        // The option is ignored; the real search uses its keyword, area and paging.
        return answer(false);
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        return answer(false);
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        return answer(false);
    }

    public boolean searchPoiDetail(PoiDetailSearchOption option) {
        return answer(true);
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
