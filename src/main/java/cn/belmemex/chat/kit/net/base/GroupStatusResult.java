/*
 * An empty type that declares no fields or methods of its own.
 */
package cn.belmemex.chat.kit.net.base;

public class GroupStatusResult {
}
