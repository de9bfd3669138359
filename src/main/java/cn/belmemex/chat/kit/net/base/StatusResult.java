/*
 * A code and a message; code can only be set, while msg can be both set and read.
 */
package cn.belmemex.chat.kit.net.base;

public class StatusResult {
    private int code;
    private String msg;

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
