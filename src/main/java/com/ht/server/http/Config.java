/*
 * Server base address, from the ht.server system property or a built-in default, plus the request
 * and image URLs built on it.
 */
package com.ht.server.http;

/**
 * 这个配置文件用于配置服务器请求的url，
 * 请谨慎修改。
 * 系统属性 ht.server 可把服务器指向别处(如本机 http://127.0.0.1:18080)。
 */
public class Config {
    public static final String SERVER = System.getProperty("ht.server", "http://203.0.113.1:8080");
    public static final String SERVER_ADDRESS = SERVER + "/diancan/App?jsonParameters=";
    public static final String IMG_SERVER_ADDRESS = SERVER + "/diancan";
}
