// Stand-in for the QQ connect SDK's listener, outside code: how login and share report.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
