// Stand-in for the Baidu map SDK's FavoriteManager (com.baidu.mapapi.favorite): the app only releases it.
package com.baidu.mapapi.favorite;

public class FavoriteManager {

    public void destroy() {
        // holds nothing to release
    }
}
