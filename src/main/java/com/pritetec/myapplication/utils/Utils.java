package com.pritetec.myapplication.utils;

/**
 * Hex helpers for the device's frames.
 */
public class Utils {

    /**
     * Lower-case hex, two digits a byte, no separators: {0x01, 0xC5} gives "01c5".
     */
    public static String bytesToHexFun(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }

    /**
     * Upper-case hex with a space after each byte, for the logs.
     */
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 3);
        for (byte b : bytes) {
            sb.append(String.format("%02X ", b & 0xFF));
        }
        return sb.toString();
    }

    /**
     * The bytes of hex text, two digits each: a saved ten-digit code gives five bytes. A trailing
     * odd digit is dropped.
     */
    public static byte[] toBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * The two hex digits of a frame's fifth byte, which names the reply; "" when the frame is
     * shorter than that.
     */
    public static String subTow(String hex) {
        return hex.length() < 10 ? "" : hex.substring(8, 10);
    }
}
