package com.ht.server.http;

/**
 * 这个类的作用是标记请求的接口名
 */
public class Request {
    /**
     * 查询商户菜品信息
     */
    public static final String Q_MernoFoods = "Q_MernoFoods";

    /**
     * 查询菜品类型
     */
    public static final String Q_FoodTypes = "Q_FoodTypes";

    /**
     * 商户登录
     */
    public static final String T_MernoLogin = "T_MernoLogin";

    /**
     * 查询开台信息
     */
    public static final String Q_MernoBills = "Q_MernoBills";

    /**
     * 加菜
     */
    public static final String T_BillMernoModify = "T_BillMernoModify";
    
    /**
     * 服务员登录
     */
    public static final String T_MernoLoginWaiter = "T_MernoLoginWaiter";
    
    
    /**
     * 厨房打印机
     */
    public static final String Q_MernoPrinters = "Q_MernoPrinters";
    /**
     * 设置上菜状态
     */
    public static final String T_BillSetCooking = "T_BillSetCooking";
    /**
     * 设置付款状态
     */
    public static final String T_BillSetPaying = "T_BillSetPaying";
    /**
     * 设置折扣
     */
    public static final String T_BillSetDiscount = "T_BillSetDiscount";

}
