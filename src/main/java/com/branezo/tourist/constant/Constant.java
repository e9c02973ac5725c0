package com.branezo.tourist.constant;

import android.app.Activity;
import android.content.Context;

public class Constant {

	public static  Context  context = null;
	public static Activity currentActivity=null;

	public static  String IsFirstTour="isFirst";
	public static  boolean isFirstIntoApp=false;

	public static  String MANAGERID="managerId";//账户Id
	//****************************************************管理端WebView的URL******************************************************************************
	public static  String MANAGECUSTOMER ="file:///android_asset/web/tourists.html";//我的客户
	public static  String MANAGEDESTINATION ="file:///android_asset/web/destination.html";//目的地
	public  static  String  MANAGETEAM= "file:///android_asset/web/team-num.html";//业务员与团


	public static  Integer W;
	public static  Integer ScreenH;
    public static  int H=0;

}
