/*
 * A plain holder of one notice's title and content, with no behaviour.
 */
package com.dornero.android;

/**
 * One notice of the "notice" plugin's JSON list, given to {@link Skynet.OnNoticeCallBack}.
 */
public class SkynetNotice {
    public String title;
    public String content;
}
