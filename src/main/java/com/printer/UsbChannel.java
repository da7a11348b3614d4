/*
 * A transport channel that reaches no device. connect always fails, and reads and writes move no
 * bytes. Each failing call records its cause through PrinterErrors.setLastError for the caller to
 * look up. Only the timeout is kept, through setTimeout and getTimeout.
 */
package com.printer;

/**
 * Plain stand-in: it gets no Context, so no USB device can be reached; it never connects.
 */
public class UsbChannel extends TransportChannel {

    private int timeoutMs = 5000;

    @Override
    public boolean connect() {
        PrinterErrors.setLastError(PrinterErrors.ERROR_CONNECT_FAILED);
        return false;
    }

    @Override
    public boolean disconnect() {
        // Nothing is open, so there is nothing to close and success is reported.
        return true;
    }

    @Override
    public int getTimeout() {
        return timeoutMs;
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public int read(byte[] buffer) {
        PrinterErrors.setLastError(PrinterErrors.ERROR_NOT_CONNECTED);
        // Zero bytes are read and the buffer is left untouched.
        return 0;
    }

    @Override
    public int readWithTimeout(byte[] buffer, int timeoutMs) {
        return read(buffer);
    }

    @Override
    public void setTimeout(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    @Override
    public int write(byte[] data) {
        PrinterErrors.setLastError(PrinterErrors.ERROR_NOT_CONNECTED);
        return 0;
    }
}
