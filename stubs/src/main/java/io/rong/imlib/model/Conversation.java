package io.rong.imlib.model;

/**
 * Stand-in for the RongCloud conversation (io.rong.imlib.model.Conversation): one chat with a
 * user (PRIVATE) or a group (GROUP), with its latest message.
 */
public class Conversation {

    public enum ConversationType {
        /**
         * Only two types exist here. The RongCloud type also has DISCUSSION, CHATROOM, SYSTEM and
         * others, so any code that switches on those values has nothing to match.
         */
        PRIVATE("private"), GROUP("group");

        private final String name;

        ConversationType(String name) {
            this.name = name;
        }

        /** The name used in conversation URIs. */
        public String getName() {
            return name;
        }
    }

    private ConversationType conversationType;
    private String targetId;
    private String conversationTitle;
    private MessageContent latestMessage;

    public static Conversation obtain(ConversationType type, String targetId, String title) {
        Conversation c = new Conversation();
        c.conversationType = type;
        c.targetId = targetId;
        c.conversationTitle = title;
        return c;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getConversationTitle() {
        return conversationTitle;
    }

    public MessageContent getLatestMessage() {
        return latestMessage;
    }

    public void setLatestMessage(MessageContent latestMessage) {
        this.latestMessage = latestMessage;
    }
}
