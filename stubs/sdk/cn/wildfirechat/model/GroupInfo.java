// Stand-in for the IM client SDK's group model: the two fields that the app reads.
package cn.wildfirechat.model;

public class GroupInfo {
    public String name;
    public String portrait;
}
