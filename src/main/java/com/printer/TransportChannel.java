/*
 * The contract PrinterConnection delegates to: connect and disconnect return success flags, read
 * and write return byte counts, and BluetoothChannel treats the timeout as milliseconds.
 */
package com.printer;

public abstract class TransportChannel {
    public int state = 0;

    public abstract boolean connect();

    public abstract boolean disconnect();

    public abstract int getTimeout();

    public abstract boolean isConnected();

    public abstract int read(byte[] buffer);

    public abstract int readWithTimeout(byte[] buffer, int timeoutMs);

    public abstract void setTimeout(int timeoutMs);

    public abstract int write(byte[] data);
}
