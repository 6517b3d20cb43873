// Stand-in for the AIHelp customer-support SDK's AIHelpSupport: keeps what it is given.
package net.aihelp.init;

import android.content.Context;

import net.aihelp.config.ConversationConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;

public class AIHelpSupport {
    private static boolean initialized = false;
    private static String appKey;
    private static String domain;
    private static String appId;
    private static String language;
    private static OnAIHelpInitializedCallback initializedCallback;
    private static UserConfig userConfig;
    private static ConversationConfig conversationConfig;

    /**
     * Only stores the arguments and runs the callback at once, on the caller's thread; the real
     * SDK initializes asynchronously before calling back.
     */
    public static void init(Context context, String appKey, String domain, String appId, String language) {
        AIHelpSupport.appKey = appKey;
        AIHelpSupport.domain = domain;
        AIHelpSupport.appId = appId;
        AIHelpSupport.language = language;
        initialized = true;
        if (initializedCallback != null) {
            initializedCallback.onAIHelpInitialized();
        }
    }

    /** Called back once init has run (at once when it already has). */
    public static void setOnAIHelpInitializedCallback(OnAIHelpInitializedCallback callback) {
        initializedCallback = callback;
        if (initialized && callback != null) {
            callback.onAIHelpInitialized();
        }
    }

    public static void updateSDKLanguage(String sdkLanguage) {
        language = sdkLanguage;
    }

    public static void updateUserInfo(UserConfig config) {
        userConfig = config;
    }

    /**
     * Only stores the config; the real call opens the conversation screen.
     */
    public static void showConversation(ConversationConfig config) {
        conversationConfig = config;
    }

    // Tests: what the calls above were given.

    public static boolean isInitialized() {
        return initialized;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getDomain() {
        return domain;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getLanguage() {
        return language;
    }

    public static UserConfig getUserConfig() {
        return userConfig;
    }

    public static ConversationConfig getConversationConfig() {
        return conversationConfig;
    }
}
