/*
 * A success flag and a message, readable through getters but not settable here.
 */
package cn.belmemex.chat.kit.net.base;

public class FriendsCircleStatusResult {
    private boolean success;
    private String msg;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }
}
