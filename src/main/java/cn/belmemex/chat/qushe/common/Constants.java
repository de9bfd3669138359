/*
 * Holds one public static String, empty until assigned elsewhere.
 */
package cn.belmemex.chat.qushe.common;

public class Constants {
    public static String uniqueDeviceId = "";
}
