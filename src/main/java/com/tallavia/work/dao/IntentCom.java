/*
 * String keys for Intent extras shared between screens, so that sender and receiver use the same
 * names.
 */
package com.tallavia.work.dao;

public class IntentCom {
    /**
     * Fields without final can be reassigned at run time; the last three are constants.
     */
    public static String Intent_picShow = "Intent_picShow";
    public static String Intent_picShowPos = "Intent_picShowPos";
    public static String Intent_Friend_Object = "Intent_Friend_Object";//朋友对象
    public static String Intent_BLOG_CODE = "Intent_BLOG_code";//blogCode
    public static String Intent_IS_RECOMM = "Intent_is_recomm";
    public static String Intent_USER_CODE = "userCode";//usercode
    public static String Intent_Top_Code = "topCode";//置顶的id
    public static  String Intent_GIFT_OBJECT = "giftobject";
    public static  String Intent_EXCHANGE_OBJECT = "exchangeobject";//兑换记录对象
    public static final String Intent_Find_Fragment = "Intent_Find_Fragment";
    public static final String Intent_Update_FindFragment = "Intent_Update_FindFragment";
    public static final String Intent_Find_Notify = "Intent_Find_Notify";
}
