/*
 * Holds the fields of a login reply and hands them out through getters. Broadcast alone has a
 * setter, so every other field keeps the value it was filled with when the object was built; never
 * filled, a String reads null, a boolean false and shopUserId 0.
 */
package cn.belmemex.chat.app.login.model;

/** The login reply. */
public class LoginResult {
    private String userId;
    private String token;
    private String accessuid;
    private String accesstoken;
    private boolean haveMoneyCode;
    private boolean setNickname;
    private boolean jumpPassword;
    private boolean consentAgreement;
    private String assistantId;
    private String customer;
    private String inform;
    private String zlid;
    private boolean updataUserId;
    private String broadcast;
    private String orderUrl;
    private String shopUrl;
    private String qsToken;
    /**
     * An int, unlike the String ids above, so an unfilled value reads 0 rather than null and can't
     * be told apart from a real 0.
     */
    private int shopUserId;

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getAccessuid() {
        return accessuid;
    }

    public String getAccesstoken() {
        return accesstoken;
    }

    public boolean isHaveMoneyCode() {
        return haveMoneyCode;
    }

    public boolean isSetNickname() {
        return setNickname;
    }

    public boolean isJumpPassword() {
        return jumpPassword;
    }

    public boolean isConsentAgreement() {
        return consentAgreement;
    }

    public String getAssistantId() {
        return assistantId;
    }

    public String getCustomer() {
        return customer;
    }

    public String getInform() {
        return inform;
    }

    public String getZlid() {
        return zlid;
    }

    public boolean isUpdataUserId() {
        return updataUserId;
    }

    public String getBroadcast() {
        return broadcast;
    }

    /**
     * The only way code here can change a field after the object exists; the other getters have no
     * matching setters.
     */
    public void setBroadcast(String broadcast) {
        this.broadcast = broadcast;
    }

    public String getOrderUrl() {
        return orderUrl;
    }

    public String getShopUrl() {
        return shopUrl;
    }

    public String getQsToken() {
        return qsToken;
    }

    public int getShopUserId() {
        return shopUserId;
    }
}
