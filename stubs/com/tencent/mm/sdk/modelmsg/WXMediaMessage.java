// Stand-in for the WeChat SDK's shared message, outside code: the fields the game fills in.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    /** What a message carries: text, an image or a web page. */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
