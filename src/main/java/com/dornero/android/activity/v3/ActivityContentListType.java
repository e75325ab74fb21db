/*
 * Type token that keeps the List<ActivityContent> element type for the JSON mapper despite
 * erasure; PluginResultHandler2 builds a new one for each parse.
 */
package com.dornero.android.activity.v3;

import com.s1.json.core.reflect.TypeReference;
import com.dornero.android.activity.v3.bean.ActivityContent;

import java.util.List;

final class ActivityContentListType extends TypeReference<List<ActivityContent>> {
	final PluginResultHandler2 outer;

	ActivityContentListType(PluginResultHandler2 outer) {
		this.outer = outer;
	}
}
