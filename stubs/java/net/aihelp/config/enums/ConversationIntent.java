// Stand-in for the AIHelp SDK's ConversationIntent: which page a conversation opens on.
package net.aihelp.config.enums;

public enum ConversationIntent {
    BOT_SUPPORT,
    HUMAN_SUPPORT
}
