// Stand-in for the AIHelp SDK's ConversationConfig: how a support conversation opens.
package net.aihelp.config;

import net.aihelp.config.enums.ConversationIntent;

public class ConversationConfig {
    private final boolean alwaysShowHumanSupportButtonInBotPage;
    private final ConversationIntent conversationIntent;

    private ConversationConfig(Builder builder) {
        this.alwaysShowHumanSupportButtonInBotPage = builder.alwaysShowHumanSupportButtonInBotPage;
        this.conversationIntent = builder.conversationIntent;
    }

    public boolean isAlwaysShowHumanSupportButtonInBotPage() {
        return alwaysShowHumanSupportButtonInBotPage;
    }

    public ConversationIntent getConversationIntent() {
        return conversationIntent;
    }

    public static class Builder {
        private boolean alwaysShowHumanSupportButtonInBotPage = false;
        private ConversationIntent conversationIntent = ConversationIntent.BOT_SUPPORT;

        public Builder setAlwaysShowHumanSupportButtonInBotPage(boolean show) {
            this.alwaysShowHumanSupportButtonInBotPage = show;
            return this;
        }

        public Builder setConversationIntent(ConversationIntent intent) {
            this.conversationIntent = intent;
            return this;
        }

        public ConversationConfig build() {
            return new ConversationConfig(this);
        }
    }
}
