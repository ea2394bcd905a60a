/*
 * Each endpoint is HOST plus a fixed path, joined once when the class loads. Changing the property
 * later leaves every constant unchanged.
 */
package com.mx.talbetia.lord.net.http;

/**
 * The shop server's interfaces. The server's base address is read once from the system property
 * "shop.server", so that a run can point the app at another server.
 */
public class HttpURL {
	public static final String HOST = System.getProperty("shop.server", "http://d.shop-server.example/index.php");

	/**
	 * HttpRequest posts NEWBRAND to HTTP_LOGIN5, which builds the /Mall/User/index path. Changing
	 * a path here moves every request that uses that constant.
	 */
	public static final String HTTP_LOGIN = HOST + "/Mall/Api/index";
	public static final String HTTP_LOGIN5 = HOST + "/Mall/User/index";
	public static final String HTTP_LOGIN6 = HOST + "/Mall/Order/index";
	public static final String HTTP_LOGIN7 = HOST + "/Mall/Order/detail";
	public static final String HTTP_LOGIN13 = HOST + "/Mall/Cart/index";
	public static final String HTTP_LOGIN15 = HOST + "/Mall/Order/cancel";
	public static final String HTTP_LOGIN25 = HOST + "/Mall/News/index";
	public static final String HTTP_LOGIN26 = HOST + "/Mall/Service/index";
	public static final String HTTP_LOGIN27 = HOST + "/Mall/Game/index";
	public static final String HTTP_LOGIN28 = HOST + "/Mall/Pay/index";
	public static final String HTTP_ONEYUAN = HOST + "/Mall/OneYuan/index";
	public static final String HTTP_SUNORDER = HOST + "/Mall/SunOrder/index";
}
