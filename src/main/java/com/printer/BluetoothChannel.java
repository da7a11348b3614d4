/*
 * Talks to a remote Bluetooth device over an RFCOMM socket opened to its MAC address with a fixed
 * service UUID. connect must succeed before write or either read, because those report
 * ERROR_NOT_CONNECTED while socket is null. read hands one blocking read to a ReadThread and polls
 * the shared readBuffer and the volatile bytesRead every 100 ms until timeoutMs runs out.
 * readWithTimeout instead polls available() on the calling thread. Failures are recorded in
 * PrinterErrors and surface as 0 or false.
 */
package com.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.UUID;

public class BluetoothChannel extends TransportChannel {

	public BluetoothSocket socket = null;
	/**
	 * Holds the last connected socket so that the next connect can close it first; after a
	 * successful connect it is the same object as socket.
	 */
	public BluetoothSocket btSocket = null;
	public String macAddress = "";
	public int connectionState = 0;
	/**
	 * Milliseconds. The polling loops sleep 100 ms per step, so the default 6000 allows up to 61
	 * steps (s runs from 0 to 60), about 6.1 s.
	 */
	public int timeoutMs = 6000;
	byte[] readBuffer = new byte[1024];
	/**
	 * Written by ReadThread and polled by read(); volatile so that the polling thread sees the
	 * worker's store.
	 */
	volatile int bytesRead = 0;
	DataInputStream inputStream;
	static final String serviceUuid = "00001101-0000-1000-8000-00805F9B34FB";

	public BluetoothChannel(String addr) {
		this.macAddress = addr;
	}

	@Override
	public int write(byte[] data) {
		int written = 0;
		if (this.socket == null) {
			PrinterErrors.setLastError(PrinterErrors.ERROR_NOT_CONNECTED);
		} else {
			try {
				DataOutputStream out = new DataOutputStream(this.socket.getOutputStream());
				out.write(data);
				// size() counts the bytes written through this wrapper, so on success it equals
				// data.length; an empty array gives 0 and is reported as a write failure.
				written = out.size();
			} catch (IOException e) {
				PrinterErrors.setLastError(PrinterErrors.ERROR_WRITE_FAILED);
				e.printStackTrace();
			}
			if (written <= 0) {
				PrinterErrors.setLastError(PrinterErrors.ERROR_WRITE_FAILED);
			}
		}
		return written;
	}

	@Override
	public int readWithTimeout(byte[] buffer, int timeoutMs) {
		int c = 0;
		if (this.socket == null) {
			PrinterErrors.setLastError(PrinterErrors.ERROR_NOT_CONNECTED);
		} else {
			int i = 0;
			try {
				DataInputStream inputStream = new DataInputStream(this.socket.getInputStream());
				int s = 0;
				// First phase: wait in 100 ms steps until some bytes are available or
				// timeoutMs/100 + 1 steps have passed.
				while (true) {
					if (s > this.timeoutMs / 100) {
						break;
					}
					i = inputStream.available();
					if (i > 0) {
						break;
					}
					try {
						Thread.sleep(100);
					} catch (Exception e) {
					}
					s++;
				}
				// wait while the available count is still changing
				while (i > 0) {
					i = inputStream.available();
					// c holds the previous count, so the loop ends once two checks 500 ms apart
					// agree; for example, counts of 10, 25 and then 25 break with i = 25.
					if (i == c || timeoutMs <= i) {
						break;
					}
					try {
						Thread.sleep(500);
					} catch (Exception e2) {
					}
					c = i;
				}
				c = i;
				if (c > 0) {
					// One read of at most buffer.length bytes, and it can return fewer than
					// available() reported.
					c = inputStream.read(buffer);
				}
			} catch (IOException e) {
				PrinterErrors.setLastError(PrinterErrors.ERROR_READ_FAILED);
				e.printStackTrace();
				c = 0;
			}
			if (c <= 0) {
				PrinterErrors.setLastError(PrinterErrors.ERROR_READ_FAILED);
			}
		}
		return c;
	}

	@Override
	public void setTimeout(int timeoutMs) {
		this.timeoutMs = timeoutMs;
	}

	@Override
	public boolean connect() {
		if (this.btSocket != null) {
			try {
				this.btSocket.close();
				Thread.sleep(3000);
			} catch (IOException e1) {
				e1.printStackTrace();
			} catch (InterruptedException e2) {
				// An interrupted pause is only logged, and the connect attempt still goes ahead.
				e2.printStackTrace();
			}
		}
		UUID u = UUID.fromString(serviceUuid);
		// getRemoteDevice throws IllegalArgumentException for a malformed MAC string, and this try
		// block does not cover that call.
		BluetoothDevice dev = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(this.macAddress);
		boolean isConnected = false;
		try {
			this.socket = dev.createRfcommSocketToServiceRecord(u);
			Thread.sleep(500);
			this.socket.connect();
		} catch (IOException | InterruptedException e) {
			PrinterErrors.setLastError(PrinterErrors.ERROR_CONNECT_FAILED);
			if (this.socket != null) {
				try {
					this.socket.close();
				} catch (IOException e2) {
				}
			}
			// Both references are cleared on failure so that isConnected reports false.
			this.socket = null;
			this.btSocket = null;
			return false;
		}
		if (this.socket != null) {
			isConnected = true;
			this.btSocket = this.socket;
			this.connectionState = 1;
		} else {
			PrinterErrors.setLastError(PrinterErrors.ERROR_CONNECT_FAILED);
		}
		return isConnected;
	}

	@Override
	public int getTimeout() {
		return this.timeoutMs;
	}

	@Override
	protected void finalize() throws Throwable {
		releaseBuffer();
		super.finalize();
	}

	@Override
	public boolean isConnected() {
		return this.socket != null;
	}

	@Override
	public int read(byte[] buffer) {
		int c = 0;
		if (this.socket != null) {
			// Reset before the worker starts, so a count left from an earlier read is not taken as
			// new data.
			this.bytesRead = 0;
			// read on a separate thread and poll for its result until the timeout
			new ReadThread(this).start();
			int s = 0;
			while (true) {
				if (s > this.timeoutMs / 100) {
					break;
				} else if (this.bytesRead <= 0) {
					try {
						Thread.sleep(100);
					} catch (Exception e) {
					}
					s++;
				} else {
					// If the caller's buffer is shorter than what arrived, nothing is copied and c
					// stays 0, which is reported as a read failure.
					if (buffer.length >= this.bytesRead) {
						System.arraycopy(this.readBuffer, 0, buffer, 0, this.bytesRead);
						c = this.bytesRead;
					}
					break;
				}
			}
			this.inputStream = null;
			if (c <= 0) {
				PrinterErrors.setLastError(PrinterErrors.ERROR_READ_FAILED);
			}
		} else {
			PrinterErrors.setLastError(PrinterErrors.ERROR_NOT_CONNECTED);
		}
		return c;
	}

	@Override
	public boolean disconnect() {
		// Returns true only when an open socket closed without error. The finally block clears the
		// fields either way, so the channel ends up disconnected even when close throws.
		boolean isDisconnected = false;
		try {
			if (this.socket != null) {
				this.socket.close();
				isDisconnected = true;
			}
			this.btSocket = null;
			this.socket = null;
			this.connectionState = 0;
		} catch (IOException e) {
			PrinterErrors.setLastError(PrinterErrors.ERROR_DISCONNECT_FAILED);
		} finally {
			this.btSocket = null;
			this.socket = null;
			this.connectionState = 0;
		}
		return isDisconnected;
	}

	public void releaseBuffer() {
		// Called from finalize to drop the 1024-byte read buffer.
		this.readBuffer = null;
	}

	/** reads once from the socket into readBuffer; read() polls bytesRead for the result */
	static class ReadThread extends Thread {
		final BluetoothChannel channel;

		ReadThread(BluetoothChannel bluetoothChannel) {
			super();
			channel = bluetoothChannel;
		}

		@Override
		public void run() {
			try {
				channel.inputStream = new DataInputStream(channel.socket.getInputStream());
				// A single blocking read. If it throws, the error is only logged and bytesRead
				// stays 0, so read() waits until its timeout.
				channel.bytesRead = channel.inputStream.read(channel.readBuffer);
			} catch (Exception e1) {
				try {
					Log.d("Exception", ":::::" + e1.getMessage());
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
	}
}
