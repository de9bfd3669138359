/*
 * Holds one boolean named result, readable only through isResult.
 */
package cn.belmemex.chat.redpacketui.model;

public class CheckMoneyCodeResult {
    private boolean result;

    public boolean isResult() {
        return result;
    }
}
