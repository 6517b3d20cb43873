/*
 * Wraps the AIHelp customer-support SDK as an enum singleton, and every entry point is gated on
 * the "aihelp_open" config value read through FTSDKUtils. initialize reads the app key, domain,
 * app id and device language from config, starts the SDK and sets its language. updateUserInfo
 * pushes a RoleInfo's user id, name, server id and level to the SDK. showConversation opens the
 * support chat in one of three modes chosen by an int option. Because each method re-reads the
 * flag, a disabled flag makes all three return without calling AIHelpSupport.
 */
package com.rallevia.sdk.implement;

import android.content.Context;

import com.rallevia.sdk.utils.FTSDKUtils;

import java.util.Locale;

import net.aihelp.config.ConversationConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.config.enums.ConversationIntent;
import net.aihelp.init.AIHelpSupport;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;

import org.json.JSONObject;

public enum  AIHelp {
    /**
     * The single instance; callers reach every method through AIHelp.INSTANCE.
     */
    INSTANCE;

    /**
     * These option values are compared in showConversation: 0 selects the always-visible human
     * support button, and 1 selects the human support intent.
     */
    private static int humanButtonOption = 0;
    private static int humanIntentOption = 1;

    public void initialize(Context context) {
        String aihelpAppKey = FTSDKUtils.getConfigValue(context, "aihelp_apikey");
        String aihelpDomain = FTSDKUtils.getConfigValue(context, "aihelp_domain");
        String aihelpAppId = FTSDKUtils.getConfigValue(context, "aihelp_appid");
        String aihelpOpen = FTSDKUtils.getConfigValue(context, "aihelp_open");

        String language = FTSDKUtils.getLanguage(context);

        String aihelpLanguage;
        // The two Chinese variants keep their region suffix and case, and every other tag is
        // lowercased, so "EN" becomes "en" and "pt-BR" becomes "pt-br".
        if (language.equals("zh-CN") || language.equals("zh-TW")){
            aihelpLanguage = language;
        }else{
            aihelpLanguage = language.toLowerCase(Locale.ROOT);
        }

        FTSDKUtils.log("aiHelpInit aihelpLanguage:" + aihelpLanguage);

        // Boolean.valueOf is true only for "true" in any letter case, so a null or misspelled flag
        // leaves the SDK uninitialized.
        if (Boolean.valueOf(aihelpOpen)){
            FTSDKUtils.log("open aihelp function");
            AIHelpSupport.init(context, aihelpAppKey, aihelpDomain, aihelpAppId, aihelpLanguage);
            AIHelpSupport.setOnAIHelpInitializedCallback(new OnAIHelpInitializedCallback() {
                @Override
                public void onAIHelpInitialized() {
                    FTSDKUtils.log("onAIHelpInitialized");
                }
            });
            AIHelpSupport.updateSDKLanguage(aihelpLanguage);
        }else{
            FTSDKUtils.log("close aihelp function");
        }


    }

    public void updateUserInfo(Context context, RoleInfo roleInfo){
        String aihelpOpen = FTSDKUtils.getConfigValue(context, "aihelp_open");
        if (!Boolean.valueOf(aihelpOpen)){
            return ;
        }
        try{
            // Level is the only custom field and is sent as a JSON string, so a level of 15 yields
            // {"level":15}.
            JSONObject customData = new JSONObject();
            customData.put("level", roleInfo.getLevel());
            UserConfig userConfig = new UserConfig.Builder()
                    .setUserId(roleInfo.getUserId())
                    .setUserName(roleInfo.getUserName())
                    .setServerId(roleInfo.getServerId())
                    .setCustomData(customData.toString())
                    .build();
            AIHelpSupport.updateUserInfo(userConfig);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * show conversation page
     * Case 1: Casegorized button aka always show human support button in bot page: added by "setAlwaysShowHumanSupportButtonInBotPage"
     * Case 2: Jump to human support page: added by "setConversationIntent(ConversationIntent.HUMAN_SUPPORT)"
     * Case 3: Normal: do not add anything.
     */
    public void showConversation(Context context, int conversationOption){
        String aihelpOpen = FTSDKUtils.getConfigValue(context, "aihelp_open");
        if (!Boolean.valueOf(aihelpOpen)){
            return ;
        }
        final ConversationConfig.Builder conversationConfigBuilder = new ConversationConfig.Builder();

        if (conversationOption == humanButtonOption) {
            // Set humanButtonOption to 0 to show human button in bot page
            conversationConfigBuilder.setAlwaysShowHumanSupportButtonInBotPage(true);
        }
        // Human Support Page
        else if (conversationOption == humanIntentOption) {
            // Set humanIntentOption to 1 to show human support page
            conversationConfigBuilder.setConversationIntent(ConversationIntent.HUMAN_SUPPORT);
        }

        // An option that matches neither constant, such as 2, reaches here with an untouched
        // builder.
        AIHelpSupport.showConversation(conversationConfigBuilder.build());
    }
}
