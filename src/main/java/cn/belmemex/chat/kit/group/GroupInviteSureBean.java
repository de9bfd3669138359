/*
 * Wraps a list of invite records, each giving an id, the gid, mid and operator strings and a state
 * code.
 */
package cn.belmemex.chat.kit.group;

import java.util.List;

public class GroupInviteSureBean {
    private List<InviteStatus> records;

    public List<InviteStatus> getRecords() {
        // Hands out the list itself, which reads null if records were never filled.
        return records;
    }

    public static class InviteStatus {
        private int id;
        private String gid;
        private String mid;
        private String operator;
        // 0 已同意 3 已拒绝 4 已忽略, other 待处理
        private int state;

        public int getId() {
            return id;
        }

        public String getGid() {
            return gid;
        }

        public String getMid() {
            return mid;
        }

        public String getOperator() {
            return operator;
        }

        public int getState() {
            return state;
        }
    }
}
