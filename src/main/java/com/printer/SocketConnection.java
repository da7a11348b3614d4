/*
 * Carries raw bytes to and from a printer over a plain TCP socket. connect must come before write
 * or read; without a socket, write and read set ERROR_NET_NOT_CONNECTED and return 0. Failures are
 * recorded through PrinterErrors instead of being thrown, so callers check the returned count or
 * flag and then the last error.
 */
package com.printer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

public class SocketConnection extends TransportChannel {

    /**
     * Defaults that the constructor overwrites with its arguments.
     */
    private String host = "192.168.43.250";
    private int port = 9100;

    public SocketConnection(String host, int port){
        this.host = host;
        this.port = port;
    }

    @Override
    public int write(byte[] data) {
        int bytesWritten = 0;

        if( socket == null ){
            PrinterErrors.setLastError(PrinterErrors.ERROR_NET_NOT_CONNECTED);
            return bytesWritten;
        }
        DataOutputStream dos = null;

        try {
            // A new wrapper is made on each call and is not closed, since closing it would close
            // the socket's output stream.
            dos = new DataOutputStream( socket.getOutputStream() );
            dos.write( data );
        } catch (IOException e) {
            PrinterErrors.setLastError(PrinterErrors.ERROR_NET_WRITE_FAILED);
            e.printStackTrace();
        }finally{
            // size() is the wrapper's own byte count, so a successful write of a 12-byte array
            // gives 12, and a call that throws before anything is counted gives 0.
            bytesWritten = (dos != null) ? dos.size() : 0;
        }
        
        // An empty array also counts as a failure and sets ERROR_NET_WRITE_FAILED.
        if( bytesWritten <= 0 ){
        	PrinterErrors.setLastError(PrinterErrors.ERROR_NET_WRITE_FAILED);
        }

        return bytesWritten;
    }

    @Override
    public int read(byte[] data) {
        int bytesReaded = 0;
        if( socket == null ){
            PrinterErrors.setLastError(PrinterErrors.ERROR_NET_NOT_CONNECTED);
            return bytesReaded;
        }

        DataInputStream dis = null;
        try {
            dis = new DataInputStream(socket.getInputStream());
            // Blocks until data arrives. -1 at end of stream is returned as is, and both 0 and -1
            // set ERROR_NET_READ_FAILED.
            bytesReaded = dis.read(data);
        } catch (IOException e) {
            PrinterErrors.setLastError(PrinterErrors.ERROR_NET_READ_FAILED);
            e.printStackTrace();
        }

        if( bytesReaded <= 0 ){
        	PrinterErrors.setLastError(PrinterErrors.ERROR_NET_READ_FAILED);
        }

        return bytesReaded;
    }

    @Override
    public int readWithTimeout(byte[] data,int timeout) {
        return 0;
    }

    @Override
    public int getTimeout() {
        return 5000;
    }

    @Override
    public void setTimeout(int timeout) {
    }

    /**
     * Shared by connect, disconnect, read, write and isConnected; null means no open connection.
     */
    public Socket socket = null;

    @Override
    public boolean connect() {
        boolean succeeded = false;
        // Drops any existing socket first, so calling connect again replaces the old link instead
        // of keeping two open.
        disconnect();
        try {
            // The constructor resolves the host and blocks until the TCP connection is made or
            // fails; on failure the assignment never happens and socket stays null.
            socket = new Socket(this.host, this.port);
        } catch (UnknownHostException e) {
            PrinterErrors.setLastError(PrinterErrors.ERROR_NET_CONNECT_FAILED);
            e.printStackTrace();
        } catch (IOException e) {
            PrinterErrors.setLastError(PrinterErrors.ERROR_NET_CONNECT_FAILED);
            e.printStackTrace();
        }
        if( socket != null )
            succeeded = true;
        else
            PrinterErrors.setLastError(PrinterErrors.ERROR_NET_CONNECT_FAILED);
        return succeeded;
    }

    @Override
    public boolean disconnect() {
        // Always returns true. A close failure only sets ERROR_NET_DISCONNECT_FAILED, and the
        // reference is dropped anyway.
        if( socket != null ){
            try {
                socket.close();
            } catch (IOException e) {
                PrinterErrors.setLastError(PrinterErrors.ERROR_NET_DISCONNECT_FAILED);
                e.printStackTrace();
            }
            socket = null;
        }
        return true;
    }

    @Override
    protected void finalize() throws Throwable{
        release();
        super.finalize();
    }
    @Override
    public boolean isConnected() {
        // Only checks that a socket object is held; a link closed by the printer still reports
        // true until disconnect runs.
        return (socket != null);
    }

	public void release() {
	}

}
