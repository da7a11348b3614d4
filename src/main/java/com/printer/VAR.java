/*
 * Holds two enums: how the app reaches a printer, and which kind of printer it drives.
 */
package com.printer;

public class VAR {

    /** 连接类型 */
    public enum TransType { TRANS_WIFI, TRANS_BT, TRANS_USB }

    /** 打印机类型; RemotePrinter.open() indexes values() with the link-check result, so keep this order. */
    public enum PrinterType { PT_DOT24, PT_DOT9, PT_THERMAL }
}
