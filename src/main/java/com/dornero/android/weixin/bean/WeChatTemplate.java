/*
 * Holds one share template as plain public fields: a unique tag, plus one Share for each
 * destination a share can go to.
 */
package com.dornero.android.weixin.bean;

/**
 * A WeChat share template: its tag, and what a share to the timeline (wt_friends) and to a chat
 * (wt_session) shows.
 */
public class WeChatTemplate {
    public String wt_unique_tag;
    public Share wt_friends;
    public Share wt_session;

    /** Title, description, link and icon of one kind of share. */
    public static class Share {
        public String title;
        public String desc;
        public String url;
        public String img_url;
    }
}
