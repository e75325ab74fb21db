// Stand-in for the 360 game centre SDK's callback, outside code: receives the JSON result of Matrix.invokeActivity.
package com.qihoo.gamecenter.sdk.common;

public interface IDispatcherCallback {
    void onFinished(String data);
}
