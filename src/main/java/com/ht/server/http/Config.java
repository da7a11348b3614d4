package com.ht.server.http;

/**
 * 这个配置文件用于配置服务器请求的url，
 * 请谨慎修改。
 */
public class Config {
    public static final String SERVER_ADDRESS = "http://203.0.113.1:8080/diancan/App?jsonParameters=";
    public static final String IMG_SERVER_ADDRESS = "http://203.0.113.1:8080/diancan";
}
