/*
 * Lists the actions a page can request, each taking the request map parsed from the page's JSON.
 * WebBaseJs and ConmonJs implement them, and ActionRunnable calls them by name through reflection.
 * A request's own fields go in its "data" entry, and a reply is delivered to the page function
 * named in "callback". Some actions answer nothing to the page and act through a listener.
 */
package com.dornero.android.activity.v3.jsv2;

import com.s1.lib.internal.BaseCallback;

import java.util.Map;

public interface IConmonJs extends BaseCallback {

	/**
	 * 发放道具
	 */
	public void onPutAwards(Map<String, Object> params);

	/**
	 * 请使用postUserInfo
	 */
	public void onPayMoney(Map<String, Object> params);

	/**
	 * 请尽量使用此接口<br
	 * 当前页面提交结果，原谅数据，需要在：关键字'data'指定<br
	 */
	public void postUserInfo(Map<String, Object> params);

	/**
	 * 获取用户信息
	 */
	public void getUserInfo(Map<String, Object> params);

	/**
	 * 回到游戏，返回码通过关键字'code'指定
	 */
	public void returnToGame(Map<String, Object> params);

	/**
	 * Toast消息
	 */
	public void toast(Map<String, Object> params);

	/**
	 * 获取当前活动内容
	 */
	public void getActivityContent(Map<String, Object> params);

	/**
	 * 获取活动扩展信息
	 */
	public void getActivityExtraInfo(Map<String, Object> params);

	/**
	 * 获取服务器时间
	 */
	public void getServerTime(Map<String, Object> params);

	/**
	 * 内购
	 */
	public void purchaseProduct(Map<String, Object> params);

	/**
	 * 判断Server的可达性，返回1表明网络通，否则返回0
	 */
	public void isServerReachable(Map<String, Object> params);

	/**
	 * 获取活动列表
	 */
	public void getActivityList(Map<String, Object> params);

    /**
     * 用户游戏的虚拟币数据
     * */
    public void reportUserGameData(Map<String, Object> params);

	int STATE_NONE = 0;
	int STATE_ONE = 1;
	int STATE_TWO = 2;
}
