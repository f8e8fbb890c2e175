/*
 * Holds the intent action string used to ask for a circle-list refresh.
 */
package huawei.ilearning.apps.circle.utils;

public class CirclePublicIntentAction {
    // 刷新圈子列表
    public static final String INTENT_FACTION_REFRESH = "intent.faction.refresh";
}
