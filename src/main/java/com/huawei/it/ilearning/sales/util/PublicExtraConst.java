/*
 * Declares string keys for Intent extras. Each key is a distinct dotted name, so extras from
 * different screens do not collide, and the sender and the receiver must use the same constant.
 */
package com.huawei.it.ilearning.sales.util;

public class PublicExtraConst {
	/** MyTaskActivity跳转动漫/资讯信息 */
	public static final String INTENT_EXTRA_FACTION_VO = "com.huawei.it.ilearning.android.intent.extra.faction.vo";
	/**
	 * Pairs with INTENT_EXTRA_FACTION_VO: that key carries the object, and this one carries the
	 * action.
	 */
	public static final String INTENT_EXTRA_FACTION_ACTION = "com.huawei.it.ilearning.android.intent.extra.faction.action";
	/** 轻应用 */
	public static final String INTENT_EXTRA_TASK_NAME = "com.huawei.it.ilearning.android.intent.extra.task.name";
	/** 创建投票传递对象*/
	public static final String CREATVOTEACTIVITY_EXTRA_TITLE = "com.huawei.it.ilearning.android.activity.lightapp.creatvoteactivity.title";
	/**
	 * The title, the vote object and the vote id each travel under their own key to the
	 * vote-creation screen.
	 */
	public static final String CREATVOTEACTIVITY_EXTRA_VOTE = "com.huawei.it.ilearning.android.activity.lightapp.creatvoteactivity.vote";
	public static final String CREATVOTEACTIVITY_EXTRA_VOTEID = "com.huawei.it.ilearning.android.activity.lightapp.creatvoteactivity.voteid";

}
