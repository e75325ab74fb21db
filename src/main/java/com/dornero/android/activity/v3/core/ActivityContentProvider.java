/*
 * A process-wide, synchronized store of ActivityContent keyed by id, filled only by
 * ActivityListCallback after a list request succeeds. The lookup helpers all go through get(int),
 * return null for an unknown id, and read single fields or the JSON form. getHandler picks the
 * native handler for the bag activity types.
 */
package com.dornero.android.activity.v3.core;

import com.s1.json.core.JsonMapper;
import com.s1.lib.plugin.PluginCallback;
import com.dornero.android.activity.v3.bean.ActivityContent;
import com.dornero.android.activity.v3.impl.PluginHandler;
import com.dornero.android.activity.v3.manager.PayHandler;
import com.dornero.android.activity.v3.request.ActivityRequests;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The activities of the last activity lists fetched (activity/get_active_list), by id. Views,
 * bridges and requests read an activity's content from here.
 */
public final class ActivityContentProvider {

	/**
	 * Static state shared by every caller. Entries are only added or replaced, never removed, so
	 * activities from earlier list fetches stay. Insertion order is kept: re-storing an existing
	 * id replaces its value but keeps its original position.
	 */
	private static final Map<Long, ActivityContent> contents = new LinkedHashMap<Long, ActivityContent>();

	private ActivityContentProvider() {
	}

	/** Fetches the list; the callback gets OK with the reply text or ERROR with the ServerError JSON. */
	public static void requestActivityList(Map<String, String> params, PluginCallback callback) {
		ActivityRequests.getActiveList(params, new ActivityListCallback(callback));
	}

	/** Keeps each activity of a list reply's result.data. */
	static synchronized void store(ActivityContent[] list) {
		for (ActivityContent content : list) {
			// A duplicate id, within one list or across lists, overwrites the earlier content.
			contents.put(content.id, content);
		}
	}

	private static synchronized ActivityContent get(int activityId) {
		// The int id is widened to long to match the map's keys, so id 42 finds the entry stored
		// under 42L.
		return contents.get((long) activityId);
	}

	public static boolean hasActivity(int activityId) {
		return get(activityId) != null;
	}

	/** The activity's content as JSON, or null when it is not known. */
	public static String getContent(int activityId) {
		ActivityContent content = get(activityId);
		return content == null ? null : content.toString();
	}

	public static String getActivityType(int activityId) {
		ActivityContent content = get(activityId);
		return content == null ? null : content.type;
	}

	public static String getUrl(int activityId) {
		ActivityContent content = get(activityId);
		return content == null ? null : content.h5_url;
	}

	/** What join-event tracking names the activity by: its type. */
	public static String getEventSign(int activityId) {
		return getActivityType(activityId);
	}

	/** Every known activity, as a JSON array. */
	public static synchronized String getAllContents() {
		return new JsonMapper().toJson(new ArrayList<ActivityContent>(contents.values()));
	}

	/** The known activities of each of the comma-separated types. */
	public static synchronized Map<String, List<ActivityContent>> getContentsByType(String types) {
		Map<String, List<ActivityContent>> byType = new LinkedHashMap<String, List<ActivityContent>>();
		// types must not be null. Each comma-separated piece is trimmed, so "a, b" yields keys "a"
		// and "b", each mapped to the matching activities in store order.
		for (String type : types.split(",")) {
			List<ActivityContent> list = new ArrayList<ActivityContent>();
			for (ActivityContent content : contents.values()) {
				if (type.trim().equals(content.type)) {
					list.add(content);
				}
			}
			// A type that matches nothing still gets an empty list. A repeated type maps to one
			// key, rebuilt with the same contents.
			byType.put(type.trim(), list);
		}
		return byType;
	}

	/** The handler of a native activity type (the awards bags), or null. */
	public static PluginHandler getHandler(String activityType) {
		if ("tencent_awards_bag".equals(activityType) || "sim_type_bag".equals(activityType)) {
			// A new PayHandler for each call, so no state carries over between shows. Every other
			// type gets null.
			return new PayHandler();
		}
		return null;
	}
}
