/*
 * Gives the game one entry point that hands each request on to the SDKImplement singleton: init,
 * login, logout, payment and exit, then Activity lifecycle events, sharing, invites, stored orders
 * and translation. Overridden methods mostly call the SDKInterface base method first and then
 * delegate, and every body in that base class is empty. Several methods also log their string
 * argument through FTSDKUtils before delegating. Host code gets the object from getInstance and
 * must pass its own Activity callbacks on, so SDKImplement sees them.
 */
package com.rallevia.sdk.external;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.rallevia.sdk.implement.GoogleTranslate;
import com.rallevia.sdk.implement.SDKImplement;
import com.rallevia.sdk.listener.AppReviewListener;
import com.rallevia.sdk.listener.GetLocalOrdersListener;
import com.rallevia.sdk.listener.GetQuestionStateListener;
import com.rallevia.sdk.listener.QuerySkuListener;
import com.rallevia.sdk.listener.SDKBindListener;
import com.rallevia.sdk.listener.SDKExitListener;
import com.rallevia.sdk.listener.SDKIPListener;
import com.rallevia.sdk.listener.SDKInitListener;
import com.rallevia.sdk.listener.SDKInviteListener;
import com.rallevia.sdk.listener.SDKLikeListener;
import com.rallevia.sdk.listener.SDKLoginListener;
import com.rallevia.sdk.listener.SDKLogoutListener;
import com.rallevia.sdk.listener.SDKPayListener;
import com.rallevia.sdk.listener.SDKPreRegisterListener;
import com.rallevia.sdk.listener.SDKQuestionListener;
import com.rallevia.share.listener.SDKShareListener;
import com.rallevia.sdk.listener.SDKTranslateListener;
import com.rallevia.sdk.utils.FTSDKUtils;

public class OverSeaPlatform extends SDKInterface{
	/**
	 * Stays null until the first getInstance call creates the instance.
	 */
	private static OverSeaPlatform mInstance = null;

	/**
	 * Builds the instance on the first call, and every later call returns that same object.
	 */
	public static OverSeaPlatform getInstance() {
		if(mInstance == null){
			mInstance = new OverSeaPlatform();
		}
		return mInstance;
	}

	/**
	 * The parameter string is only logged; SDKImplement.init receives just the Activity and
	 * listener, so the string's content does not affect initialization here.
	 */
	@Override
	public void sdkInit(SDKInitListener listener,Activity activity, String parameter){
		super.sdkInit(listener,activity,parameter);
		FTSDKUtils.log("SDKInit parameter:" + parameter);
		SDKImplement.getInstance().init(activity,listener);
	}
	/**
	 * Hands the Application to SDKImplement; unlike sdkInit it takes no listener and calls no base
	 * method.
	 */
	public void sdkApplicationInit(Application application){
		SDKImplement.getInstance().applicationInit(application);
	}
	/**
	 * As in sdkInit, the parameter is logged but not forwarded; login gets only the Activity and
	 * listener.
	 */
	@Override
	public void sdkLogin(SDKLoginListener listener,Activity activity, String parameter) {
		super.sdkLogin(listener,activity,parameter);
		FTSDKUtils.log("SDKLogin parameter:" + parameter);
		SDKImplement.getInstance().login(activity,listener);
	}

	/**
	 * Logout follows the same pattern: the parameter is logged, and only the Activity and listener
	 * reach SDKImplement.
	 */
	@Override
	public void sdkLogout(SDKLogoutListener listener,Activity activity, String parameter) {
		super.sdkLogout(listener, activity, parameter);
		FTSDKUtils.log("SDKLogout parameter:" + parameter);
		SDKImplement.getInstance().logout(activity,listener);
	}
	/**
	 * Registers a pay listener on SDKImplement apart from the listener that each sdkPay call
	 * passes along.
	 */
	public void setSDKPayListener(SDKPayListener listener) {
		SDKImplement.getInstance().setPayListener(listener);
	}

	/**
	 * SDKImplement.pay takes the arguments in a different order from this signature: description,
	 * then name, then product id, then the rest unchanged. Keep both orders matched when editing
	 * either side.
	 */
	@Override
	public void sdkPay(SDKPayListener listener,Activity activity, String productid, String producename, String producedesc, String roleId, String zoneId, String amount, String zoneName, String item, String cpTransInfo, String roleName) {
		super.sdkPay(listener,activity, productid, producename, producedesc, roleId, zoneId, amount, zoneName, item, cpTransInfo, roleName);
		SDKImplement.getInstance().pay(activity, producedesc,producename,productid,roleId,zoneId,amount, zoneName, item, cpTransInfo,roleName,listener);
	}
	
	/**
	 * Exit also logs its parameter and passes only the Activity and listener onward.
	 */
	@Override
	public void sdkExit(SDKExitListener listener,Activity activity, String parameter) {
		super.sdkExit(listener, activity, parameter);
		FTSDKUtils.log("SDKExit parameter:" + parameter);
		SDKImplement.getInstance().exit(activity,listener);
	}

	/**
	 * Role info goes to SDKImplement before it is logged, while sdkCreateRole below logs first.
	 */
	@Override
	public void sdkEnterGame(Activity activity, String enterGameInfo) {
		super.sdkEnterGame(activity, enterGameInfo);
		SDKImplement.getInstance().setRoleInfo(activity, enterGameInfo);
		FTSDKUtils.log("SDKEnterGameInfo:" + enterGameInfo);
	}

	@Override
	public void sdkCreateRole(Activity activity, String createRoleInfo) {
		super.sdkCreateRole(activity, createRoleInfo);
		FTSDKUtils.log("SDKCreateRoleInfo:" + createRoleInfo);
		SDKImplement.getInstance().reportCreateRole(activity, createRoleInfo);
	}

	/**
	 * Must be called from the host Activity's onActivityResult, so SDKImplement receives the
	 * request code, result code and data.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SDKImplement.getInstance().onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Calls the empty base method first, then lets SDKImplement release what it holds for this
	 * Activity.
	 */
	@Override
	public void onDestroy(Activity activity) {
		super.onDestroy(activity);
		SDKImplement.getInstance().onDestroy(activity);
	}
	@Override
	public void sdkDiamondOperation(String data) {
		super.sdkDiamondOperation(data);
	}

	@Override
	public void sdkPropsOperation(String data) {
		super.sdkPropsOperation(data);
	}

	/**
	 * Opens customer service through SDKImplement for the given Activity.
	 */
	@Override
	public void sdkService(Activity activity) {
		super.sdkService(activity);
		SDKImplement.getInstance().openService(activity);
	}
	/**
	 * onCreate, onRestart, onStart, onStop and onNewIntent go straight to SDKImplement, while
	 * onResume, onPause and onDestroy call the empty base method first. Since that method is
	 * empty, the result is the same either way.
	 */
	@Override
	public void onCreate(Activity activity){
		SDKImplement.getInstance().onCreate(activity);
	}
	@Override
	public void onRestart(Activity activity){
		SDKImplement.getInstance().onRestart(activity);

	}
	@Override
	public void setSDKLogoutListener(SDKLogoutListener listener){
		SDKImplement.getInstance().setLogoutListener(listener);
	}
	@Override
	public void onStart(Activity activity){
		SDKImplement.getInstance().onStart(activity);
	}
	@Override
	public void onResume(Activity activity){
		super.onResume(activity);
		SDKImplement.getInstance().onResume(activity);
	}
	@Override
	public void onPause(Activity activity){
		super.onPause(activity);
		SDKImplement.getInstance().onPause(activity);
	}
	@Override
	public void onStop(Activity activity){
		SDKImplement.getInstance().onStop(activity);
	}
	@Override
	public void onNewIntent(Intent intent){
		SDKImplement.getInstance().onNewIntent(intent);
	}
	/**
	 * Forwards updated role info for the current role, next to the enter-game and create-role
	 * reports.
	 */
	@Override
	public void sdkRoleInfoUpdate(Activity activity, String updateRoleInfo) {
		super.sdkRoleInfoUpdate(activity, updateRoleInfo);
		SDKImplement.getInstance().updateRoleInfo(activity, updateRoleInfo);
	}
	/**
	 * Must be called from the host Activity's permission callback so SDKImplement sees the granted
	 * results.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,int[] grantResults){
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		SDKImplement.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults);
	}
	/**
	 * params reaches the empty base method but not openUserCenter, so only the Activity affects
	 * what opens.
	 */
	@Override
	public void sdkUserCenter(Activity activity,String params) {
		super.sdkUserCenter(activity, params);
		SDKImplement.getInstance().openUserCenter(activity);
	}
	/**
	 * Shares content through SDKImplement's Facebook share call and reports the outcome to the
	 * given listener.
	 */
	public void sdkShare(Activity activity,SDKShareListener listener,String content) {
		SDKImplement.getInstance().facebookShare(activity,listener,content);
	}
	public void facebookFanPage(Activity activity){
		SDKImplement.getInstance().openFacebookFanPage(activity);
	}
	public void sdkAppUpdate(Activity activity){
		SDKImplement.getInstance().appUpdate(activity);
	}
	public void sdkCustomEvent(Context context,String data, String body){
		SDKImplement.getInstance().customEvent(context,data,body);
	}
	/**
	 * Stores a bind listener on SDKImplement, whereas sdkBindEmail passes its listener directly
	 * with the call.
	 */
	public void setBindListener(SDKBindListener listener){
		SDKImplement.getInstance().registerBindListener(listener);
	}
	/**
	 * Opens the user center through enterUserCenter and takes no listener of its own.
	 */
	public void sdkBindAccount(Activity activity) {
		FTSDKUtils.log("SDKBindAccount");
		SDKImplement.getInstance().enterUserCenter(activity);
	}
	public void sdkBindEmail(Activity activity,SDKBindListener listener) {
		FTSDKUtils.log("SDKBindEmail");
		SDKImplement.getInstance().bindUser(activity,listener);
	}
	/**
	 * Asks SDKImplement for an app review, passing data and reporting through the review listener.
	 */
	public void sdkScore(Activity activity,String data,AppReviewListener listener){
		SDKImplement.getInstance().requestAppReview(activity,data,listener);
	}
	public void sdkNetCheck(Activity activity,String result){
		SDKImplement.getInstance().netCheck(activity,result);
	}
	/**
	 * Opens the questionnaire with id qid; isShowQuestionnaire below asks through its listener
	 * whether one should be shown.
	 */
	public void sdkQuestionnaire(Activity activity,String qid,SDKQuestionListener listener){
		SDKImplement.getInstance().openQuestionnaire(activity,qid,listener);
	}
	public void sdkLike(Activity activity,SDKLikeListener listener){
		SDKImplement.getInstance().facebookFanPageLike(activity,listener);
	}
	public void isShowQuestionnaire(Activity activity, GetQuestionStateListener listener){
		SDKImplement.getInstance().getQuestionState(activity,listener);
	}
	public void sdkCommunity(Activity activity){
		SDKImplement.getInstance().openCommunity(activity);
	}
	/**
	 * Returns channel info at once from SDKImplement.getChannelInfo. The overload below instead
	 * requests an IP location for code and reports it through the listener.
	 */
	public String getIPInfo(Context context){
		return SDKImplement.getInstance().getChannelInfo(context);
	}
	public void getIPInfo(Context context,String code,SDKIPListener listener){
		SDKImplement.getInstance().requestIpLocation(context,code,listener);
	}
	/**
	 * Fetches invite info for the listener; sdkSubmitInviteCode logs the code and submits it with
	 * the same listener type.
	 */
	public void sdkInvite(Activity activity,SDKInviteListener listener) {
		FTSDKUtils.log("SDKInvite");
		SDKImplement.getInstance().requestInviteInfo(activity, listener);
	}
	public void sdkSubmitInviteCode(Activity activity,String code,SDKInviteListener listener) {
		FTSDKUtils.log("SDKSubmitInviteCode:"+code);
		SDKImplement.getInstance().submitInviteCode(activity, code, listener);
	}
	/**
	 * Reads the orders stored on the device and delivers them to the listener. deleteOrder removes
	 * one order by its string, and deleteOrders removes all of them.
	 */
	public void getAllOrders(Context context,GetLocalOrdersListener listener){
		SDKImplement.getInstance().getLocalOrders(context,listener);
	}
	public void deleteOrder(Context context,String order){
		SDKImplement.getInstance().removeOrderInfo(context,order);
	}
	public void deleteOrders(Context context){
		SDKImplement.getInstance().removeAllOrderInfo(context);
	}
	public void setPregisterListener(SDKPreRegisterListener listener){
		SDKImplement.getInstance().setPreRegisterListener(listener);
	}

	/**
	 * Queries product info through SDKImplement and returns it via the listener, separately from
	 * sdkPay.
	 */
	public void queryProductInfo(QuerySkuListener listener){
		SDKImplement.getInstance().querySku(listener);
	}
	/**
	 * zoneId is an int here, while sdkPay takes zone ids as strings.
	 */
	public void aiHelpService(Context context,int zoneId){
		SDKImplement.getInstance().openAIHelp(context,zoneId);
	}
	/**
	 * Calls the static GoogleTranslate.translate directly; it is the only forwarding method here
	 * that does not go through SDKImplement.
	 */
	public void sdkTranslate(Activity activity, String text, String sourceLang, String targetLang, String language, SDKTranslateListener listener){
	     GoogleTranslate.translate(activity,text,sourceLang,targetLang,language,listener);
	}
}
