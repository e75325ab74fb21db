// Stand-in for the Tencent AGSDK's notice, outside code: the text of one notice.
package com.tencent.agsdk.api;

public class NoticeInfo {
    public String mNoticeContent;
}
