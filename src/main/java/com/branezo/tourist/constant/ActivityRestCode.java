package com.branezo.tourist.constant;

/**
 * 画面返回码
 *
 */
public class ActivityRestCode {


	public static  int REQUEST_IMAGE = 200;
	public static  int REQUEST_CAMERA = 201;
	public static  int REQUEST_PREVIEW = 202;
	public static  int REQUEST_LOCATION = 203;

}
