/*
 * Every field is a mutable public static, so any page or task may read or replace it, and no
 * locking guards them. The strings start as "", and the maps and lists start as null.
 */
package com.mx.talbetia.lord.constant;

import com.google.gson.internal.LinkedHashTreeMap;

import java.util.ArrayList;

/**
 * Data shared between the tasks and the pages for the life of the process.
 */
public class Database {
	/**
	 * Stays null until a login fills it. MessageBoxActivity tests for that and sends an empty
	 * token. The address, order, collection and indiana pages call get("token") on it directly, so
	 * they need a login first.
	 */
	public static LinkedHashTreeMap<String, String> USER_MAP = null;
	public static LinkedHashTreeMap<String, String> MALL_SERVICE_MAP = null;
	public static String QMJF = "";
	public static String STR_AREA = "";
	public static String CURRENT_MALL_NAME = "";
	public static ArrayList<LinkedHashTreeMap<String, Object>> storeBrandList = null;
	public static ArrayList<LinkedHashTreeMap<String, Object>> storeList = null;
	public static ArrayList<LinkedHashTreeMap<String, Object>> allgoods_list = null;
	public static ArrayList<LinkedHashTreeMap<String, Object>> NewProductList = null;
	public static ArrayList<LinkedHashTreeMap<String, Object>> product_list = null;
	public static ArrayList<LinkedHashTreeMap<String, Object>> latestGoodsList = null;
	public static ArrayList<LinkedHashTreeMap<String, Object>> listof_data = null;
	public static ArrayList<LinkedHashTreeMap<String, Object>> snapUpList = null;
	public static ArrayList<LinkedHashTreeMap<String, Object>> SEARCH_LIST = null;
	public static ArrayList<LinkedHashTreeMap<String, Object>> MALL_SHOPCAR_LIST = null;
	public static ArrayList<LinkedHashTreeMap<String, Object>> MID_SHOWLIST = null;
	public static ArrayList<LinkedHashTreeMap<String, Object>> MID_UNIONLIST = null;
	/**
	 * Read by UniversalServiceListActivtiy after its task succeeds; that page tests it for null
	 * before listing the names.
	 */
	public static ArrayList<LinkedHashTreeMap<String, Object>> UniversalService_LIST = null;
	public static ArrayList<LinkedHashTreeMap<String, Object>> PB_GOODS_LIST = null;
	public static ArrayList<LinkedHashTreeMap<String, Object>> IR_GOODS_LIST = null;
	public static ArrayList<LinkedHashTreeMap<String, Object>> GameIntegral_LIST = null;
	public static ArrayList<LinkedHashTreeMap<String, Object>> GameRanking_LIST = null;
	public static ArrayList<LinkedHashTreeMap<String, Object>> GameRound_LIST = null;
}
