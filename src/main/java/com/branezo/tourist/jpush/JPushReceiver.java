package com.branezo.tourist.jpush;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.branezo.tourist.MyApplication;
import com.branezo.tourist.constant.Constant;
import com.branezo.tourist.ui.SplashActivity;
import com.branezo.tourist.ui.manager.ManagerMainActivity;
import com.branezo.tourist.util.AppShortCutUtil;
import com.branezo.tourist.util.LogUtil;
import com.branezo.tourist.util.SharedPreferencesUtil;
import com.branezo.tourist.util.Utils;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 * 
 * 如果不定义这个 Receiver，则：
 * 1) 默认用户会打开主界面
 * 2) 接收不到自定义消息
 */
public class JPushReceiver extends BroadcastReceiver {
	public static boolean change = false;//解决多次发起通知的判断
	public static int state = 0;
	private static String type = "";
	private int jpush_total = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
        /**
         * 在听到消息后 需要执行什么动作:排除
         */
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {

			/**
			 * 消息处理:排除
			 */
		} else  if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			
			int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);//通知id
			String content_type = bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE);//推送类型

			/**
			 * 推送在手机上的图标更新,并记录上次消息未读信息
			 */
			jpush_total = SharedPreferencesUtil.getIntData("jpush_total");
			jpush_total = jpush_total + 1;

			SharedPreferencesUtil.setParameter("jpush_total", jpush_total);
			AppShortCutUtil.addNumShortCut(context, SplashActivity.class, true, jpush_total + "", true);


		}else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			/*************************************************************************************************************************************
			 * 在手机上点击推送通知后的处理,分为前台,后台,未运行三种状态
			 * 前台/后台:已登录则启动管理端主页,否则启动启动页
			 * 未运行:启动启动页面
			 *************************************************************************************************************************************/
            int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);//通知id
            type = "";//没有 type 的通知不沿用上一条的
            printBundle(bundle);//取出推送的 type

			state = getAppStatus(context, MyApplication.propertiesmap.get("jpushPackage"));

			/**
			 * 前台和后台按照状态启动,状态是通过包名和主页包名区别,包名是启动页完整包名所以,应避免相同前缀
             */
			if (state == 1||state == 2) {// 前台&后台

				String manager_managerId = SharedPreferencesUtil.getStringData("manager_managerId");
				LogUtil.e("manager_managerId=="+manager_managerId);

				if (Utils.isnotNull(manager_managerId) ) {
					change = true;
					Intent Home = new Intent(context, ManagerMainActivity.class);//启动主页
			        	
					Bundle homeData = new Bundle();//传递主页数据,用于设置分页
					Log.e("推送的type",type);
					if ("emeragency".equals(type)) {
						homeData.putInt("jpush", 2);
					} else if ("message".equals(type)) {
						homeData.putInt("jpush", 1);
					}
		             
					homeData.putString(Constant.MANAGERID,manager_managerId);
					Home.putExtras(homeData);
					Home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(Home);
				} else {
					Intent splash = new Intent(context, SplashActivity.class);
					splash.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(splash);
				}
			} else if (state == 3) {// 未运行:设置启动页闪屏界面(变换开启状态)
				change = true;
				Intent machine = new Intent(context, SplashActivity.class);
				Bundle machineData = new Bundle();
				if ("emeragency".equals(type)) {
					machineData.putInt("jpush", 2);
				} else if ("message".equals(type)) {
					machineData.putInt("jpush", 1);
				}
				machine.putExtras(machineData);
				machine.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(machine);
			}
			/**
			 * 自定义打开notification的动作
			 */
			NotificationManager nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancel(notificationId);

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			LogUtil.e("[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			LogUtil.e("[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
		} else {
			LogUtil.e("[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	public static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nKey:" + key + ",Value:" + bundle.getInt(key));
			}else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)){
				sb.append("\nKey:" + key + ",Value:" + bundle.getBoolean(key));
			}else if(key.equals(JPushInterface.EXTRA_EXTRA)){
				if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
					LogUtil.e("没有数据");
					continue;
				}

				try {
					JSONObject jsonObject = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));

					@SuppressWarnings("unchecked")
					Iterator<String> it = jsonObject.keys();

					while (it.hasNext()) {
						String myKey = it.next();

						if("type".equals(myKey)){
							type = jsonObject.getString(myKey);
							LogUtil.e("type值为--->"+jsonObject.getString(myKey));
						}
						
						sb.append("\nkey:" + key + ", value: [" + myKey + " - " + jsonObject.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	/**
	 * 判断应用后台状态
	 *
	 * @param packageName
	 * @return 1 前台, 2 后台, 3 未运行
	 */
	public int getAppStatus(Context context, String packageName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(20);
		if(list.isEmpty() || !list.get(0).topActivity.getPackageName().equals(packageName)){
			for (ActivityManager.RunningTaskInfo info : list) {
				if (info.topActivity.getPackageName().equals(packageName)) {
					//应用程序处于后台
					return 2;
				}
			}
			return 3;
		}else{
			//应用程序位于堆栈的顶层
			return 1;
		}
		
	}
}
