package com.rallevia.sdk.external;

import android.app.Activity;
import android.content.Intent;

import com.rallevia.sdk.listener.SDKExitListener;
import com.rallevia.sdk.listener.SDKInitListener;
import com.rallevia.sdk.listener.SDKLoginListener;
import com.rallevia.sdk.listener.SDKLogoutListener;
import com.rallevia.sdk.listener.SDKPayListener;

/**
 * Package-private base class in which every method is empty. A subclass overrides only the calls
 * it supports, and outside code reaches them only through the public OverSeaPlatform. Calling
 * super from an override currently has no effect. The lifecycle methods are meant to be called
 * from the host Activity's methods of the same name. The sdkPay parameters are matched by
 * position, not by name, so their order here has to match what every override expects.
 */
abstract class SDKInterface {

	/**
	 * SDK初始化
	 * @param activity 当前Activity
	 * @param listener 初始化回调
	 * @param parameter 初始化数据
	 */
	public void sdkInit(SDKInitListener listener, Activity activity, String parameter){}

	/**
	 * 登陆
	 * @param activity 当前Activity
	 * @param listener 登陆回调
	 * @param parameter 登陆数据
	 */
	public void sdkLogin(SDKLoginListener listener, Activity activity, String parameter) {}
	
	/**
	 * 登出
	 * @param activity 当前Activity
	 * @param listener 登出回调
	 * @param parameter 登出数据
	 */
	public void sdkLogout(SDKLogoutListener listener, Activity activity, String parameter) {}
	
	/**
	 * 支付
	 * @param activity 当前Activity
	 * @param listener 支付回调
	 * @param productId 商品Id
	 * @param producename 商品名称
	 * @param productdesc 商品副标题
	 * @param coinAmount 充值的货币数量
	 * @param zoneId 区服id
	 * @param realAmount 真实价格
	 * @param zoneName 区服名称
	 * @param item 道具id
	 * @param cpTransInfo 透传信息
	 */
	public void sdkPay(SDKPayListener listener, Activity activity, String productId, String producename, String productdesc, String coinAmount, String zoneId,String realAmount, String zoneName, String item, String cpTransInfo,String roleName) {}
	
	/**
	 * 退出
	 * @param activity 当前Activity
	 * @param listener 退出回调
	 * @param parameter 退出数据
	 */
	public void sdkExit(SDKExitListener listener, Activity activity, String parameter) {}

	
	/**
	 * 角色进入游戏
	 * @param activity 当前Activity
	 * @param enterGameInfo 角色信息数据
	 */
	public void sdkEnterGame(Activity activity, String enterGameInfo) {}



	/**
	 * 创建角色
	 */
	public void sdkCreateRole(Activity activity, String createRoleInfo) {}
	
	/**
	 * 使用钻石
	 */
	public void sdkDiamondOperation(String diamondInfo) {}
	
	/**
	 * 使用道具
	 */
	public void sdkPropsOperation(String propsInfo) {}
	
	/**
	 * 显示客服
	 */
	public void sdkService(Activity activity) {}
	
	/**
	 * Activity中同名方法调用
	 */
	public void onCreate(Activity activity) {}
	
	/**
	 * Activity中同名方法调用
	 */
	public void onRestart(Activity activity) {}
	
	/**
	 * 设置登出监听
	 */
	public void setSDKLogoutListener(SDKLogoutListener logoutListener) {}
	
	/**
	 * Activity中同名方法调用
	 */
	public void onStart(Activity activity) {}
	
	/**
	 * Activity中同名方法调用
	 */
	public void onResume(Activity activity) {}
	
	/**
	 * Activity中同名方法调用
	 */
	public void onPause(Activity activity) {}
	
	/**
	 * Activity中同名方法调用
	 */
	public void onStop(Activity activity) {}
	
	/**
	 * Activity中同名方法调用
	 */
	public void onDestroy(Activity activity) {}
	
	/**
	 * Activity中同名方法调用
	 */
	public void onNewIntent(Intent intent) {}
	
	/**
	 * 更新角色信息接口
	 */
	public void sdkRoleInfoUpdate(Activity activity, String updateRoleInfo) {}

	/**
	 * Activity中同名方法调用
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {}

	/**
	 * Activity中同名方法调用
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions,int[] grantResults){}

	/**
	 * 打开用户中心
	 */
	public void sdkUserCenter(Activity activity,String params) {}
}
