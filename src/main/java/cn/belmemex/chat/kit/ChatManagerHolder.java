/*
 * Keeps the ChatManager instance, taken once when the class loads, in a public static field.
 */
package cn.belmemex.chat.kit;

import cn.wildfirechat.remote.ChatManager;

public class ChatManagerHolder {
    public static ChatManager gChatManager = ChatManager.Instance();
}
