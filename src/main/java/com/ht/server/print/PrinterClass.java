package com.ht.server.print;

/**
 * 打印机: 由 PrinterClassFactory 创建, 订单页用它把厨房单据送到厨房打印机。
 * 操作按调用顺序在后台执行, 结果以下面的消息发到创建时给的 Handler。
 */
public interface PrinterClass {
	/** 连接失败(发到 mHandler), obj 为打印机地址 */
	int CONNECT_FAILED = 1;
	/** 打印完成(发到 handler), obj 为打印机地址 */
	int PRINT_DONE = 2;
	/** 打印失败(发到 handler), obj 为打印机地址 */
	int PRINT_FAILED = 3;

	/** 连接打印机, address 形如 "ip:port" */
	void connect(String address);

	/** 打印文字 */
	void printText(String text);

	/** 断开连接 */
	void close();
}
