/*
 * Receives a loader's outcome: no fill, a loaded ad, or a failure with its error code.
 */
package com.veltatro.global.AD.loader;

import com.veltatro.global.AD.bean.AdData;

public interface AdLoadCallback {

    void onNoFill();

    void onLoaded(AdData ad);

    void onFailed(com.facebook.ads.Ad ad, int errorCode);
}
