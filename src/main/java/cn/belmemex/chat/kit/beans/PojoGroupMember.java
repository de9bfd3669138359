/*
 * Holds a member_id and an int type, set through setters; nothing here reads them back.
 */
package cn.belmemex.chat.kit.beans;

public class PojoGroupMember {
    private String member_id;
    private int type;

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public void setType(int type) {
        this.type = type;
    }
}
