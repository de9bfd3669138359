/*
 * Wraps the list of bound cards under body; getBody returns that list itself.
 */
package cn.belmemex.chat.redpacketui.model;

import java.util.List;

public class BankCardInfo {
    // the bound cards
    private List<QSBankCardBean> body;

    public List<QSBankCardBean> getBody() {
        return body;
    }
}
