// Stand-in for the maker's callback on the start of an enhanced advertisement.
package com.qingniu.scale.decoder;

public interface AdvertiseStatusCallback {
    void onStartSuccess();

    void onStartFailure();
}
