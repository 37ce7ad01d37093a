/*
 * Static endpoint settings: versioned API, share and root base URLs on one host, plus platform tag
 * and app version strings, all static and reassignable.
 */
package com.pritalio.weizi.utils;

public class ApiUrls {
	public static String apiV1Url = "http://api.backend.example/v1/";
	public static String apiV2Url = "http://api.backend.example/v2/";
	public static String apiV3Url = "http://api.backend.example/v3/";
	public static String platformTag = "android2.4.4";
	public static String appVersion = "2.4.4";
	public static String shareBaseUrl = "http://api.backend.example/share/";
	public static String baseUrl= "http://api.backend.example/";
}
