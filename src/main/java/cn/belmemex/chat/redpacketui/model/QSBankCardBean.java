/*
 * One bound card: its number and bank name, which the wallet screen shows together.
 */
package cn.belmemex.chat.redpacketui.model;

public class QSBankCardBean {
    private String bankCardNo;
    private String bankName;

    public String getBankCardNo() {
        return bankCardNo;
    }

    public String getBankName() {
        return bankName;
    }
}
