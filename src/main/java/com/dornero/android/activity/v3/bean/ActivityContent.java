/*
 * Holds one activity's description as public fields, with a list of prizes that each hold a list
 * of props. All three levels extend BaseConfig, and each level's toString renders that object as
 * JSON with a new JsonMapper.
 */
package com.dornero.android.activity.v3.bean;

import com.s1.json.core.JsonMapper;
import com.privebex.lib.internal.BaseConfig;

import java.util.ArrayList;

public class ActivityContent extends BaseConfig {

	/**
	 * 活动ID
	 */
	public long id;
	/**
	 * 活动类型
	 */
	public String type;

	/**
	 * 活动名称
	 */
	public String event_name;
	/**
	 * 活动开始时间
	 */
	public long start_time;
	/**
	 * 活动结束时间
	 */
	public long end_time;
	/**
	 * 有效期
	 */
	public String valid_timestep;
	/**
	 * 活动链接---活动详情
	 */
	public String h5_url;
	public double ui_height_pro;
	public double ui_height_width_pro;
	public String event_ext;

	/**
	 * 活动图标url
	 */
	public String pic_url;
	/**
	 * 活动描述
	 */
	public String event_desc;
	/**
	 * 外显ID
	 */
	public String custom_event_id;
	/**
	 * 扩展字段
	 */
	public Object event_ext_obj;

	/**
	 * Each Prize carries its own game_prop_list, so the activity's toString covers a three-level
	 * tree of activity, prizes and props.
	 */
	public ArrayList<Prize> prize_list;

	@Override
	public String toString() {
		// A new JsonMapper is built on every call, so nothing is shared between calls or threads.
		return new JsonMapper().toJson(this);
	}

	public static class Prize extends BaseConfig {

		/**
		 * 奖品ID
		 */
		public String pz_identity;
		/**
		 * 奖品图标URL
		 */
		public String pz_url;
		/**
		 * 奖品名称
		 */
		public String pz_name;
		/**
		 * 奖品描述
		 */
		public String pz_desc;
		/**
		 * 奖品数量
		 */
		public int pz_num;
		/**
		 * 奖品类型
		 */
		public int pz_type;
		/**
		 * 转盘角度
		 */
		public float pz_angle;

		/**
		 * Props bundled with this prize, the innermost level of the tree.
		 */
		public ArrayList<Prop> game_prop_list;
		
		@Override
		public String toString() {
			return new JsonMapper().toJson(this);
		}

		public static class Prop extends BaseConfig {

			/**
			 * 道具ID
			 */
			public String pp_identity;

			/**
			 * 道具图标
			 */
			public String pp_pic;

			/**
			 * 道具名称
			 */
			public String pp_name;

			/**
			 * 道具数量
			 */
			public int pp_num;

			@Override
			public String toString() {
				return new JsonMapper().toJson(this);
			}
		}

	}

}
