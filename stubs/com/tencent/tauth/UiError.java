// Stand-in for the QQ connect SDK's error, outside code: the texts the game reads.
package com.tencent.tauth;

public class UiError {
    public String errorMessage;
    public String errorDetail;
}
