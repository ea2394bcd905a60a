/*
 * Holds the mall id that each request built in these pages sends as "mid".
 */
package com.mx.talbetia.lord.constant;

public class Constant {
	/** 商城id */
	public static final String MID = "55964";
}
