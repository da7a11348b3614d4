/*
 * Front end for one printer. The constructor picks a TransportChannel from the transport type, and
 * connect, send, receive, isConnected and disconnect delegate to it, returning 0 or false when no
 * channel was set. On top of the channel it builds framed commands: sendCommand wraps short
 * payloads, and verifyLink sends a random challenge and checks the CRC32 and sequence number in
 * the reply. encodeBitmap and encodeBitmapFile return null here; the subclasses override them and
 * fill imageData.
 */
package com.printer;

import android.graphics.Bitmap;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.zip.CRC32;

public class PrinterConnection {
	public int bufferSize = 3072;
	public byte[] imageData = null;
	private TransportChannel channel = null;
	private int sequenceNumber = 0;
	private String expectedStatus = "";

	public PrinterConnection(VAR.TransType transType, String path) {
		switch (transType) {
		// path has the form host:port. Only the first two split parts are used, so a missing or
		// non-numeric port throws from the array index or from parseInt.
		case TRANS_WIFI: {
			String[] parts = PrinterUtils.split(path, ":");
			channel = new SocketConnection(parts[0], Integer.parseInt(parts[1]));
			break;
		}
		case TRANS_BT:
			channel = new BluetoothChannel(path);
			break;
		// The path argument is ignored for USB; if no case matches, channel stays null.
		case TRANS_USB:
			channel = new UsbChannel();
			break;
		}
	}

	/**
	 * A frame is a 6-byte header, then payloadLength payload bytes, then a 2-byte CRC with the low
	 * byte first. For example, a 10-byte payload gives an 18-byte frame whose bytes 4-5 hold 16,
	 * big-endian.
	 */
	private byte[] buildFrame(byte[] payload, int payloadLength) {
		int frameSize = payloadLength + 8;
		byte[] frame = new byte[frameSize];
		frame[0] = 0x1B;
		frame[1] = 0x10;
		frame[2] = (byte)0xB3;
		frame[3] = 0x00;
		frame[4] = (byte)((payload.length + 6) >> 8);
		frame[5] = (byte)((payload.length + 6) & 0xFF);
		System.arraycopy(payload, 0, frame, 6, payloadLength);
		// The CRC covers every byte before the two checksum bytes.
		long checksum = crc16(frame, frameSize - 2, 32773) & 0xFFFF;
		frame[frameSize - 2] = (byte)(checksum & 0xFF);
		frame[frameSize - 1] = (byte)((checksum >> 8) & 0xFF);
		return frame;
	}

	public int verifyLink() {
		byte status = -1;
		byte[] rxBuffer = new byte[128];

		Random random = new Random();
		byte[] randomBytes = new byte[4];
		for (int i = 0; i <= 3; i++) {
			// Each challenge byte mixes a random value with the current time in milliseconds,
			// reduced mod 256.
			randomBytes[i] = (byte)((Math.abs(random.nextInt(255))) * (System.currentTimeMillis()) % 256);
		}

		byte[] command = new byte[13];
		command[0] = 0x1B;
		command[1] = 0x1D;
		command[2] = 0x1E;
		command[3] = 0x04;
		command[4] = 0x0F;
		command[5] = 0x04;
		command[6] = randomBytes[0];
		command[7] = randomBytes[1];
		command[8] = randomBytes[2];
		command[9] = randomBytes[3];
		command[10] = 0x1B;
		command[11] = 0x1D;
		command[12] = 0x1F;

		CRC32 crc32 = new CRC32();
		try {
			crc32.update(randomBytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The reply must echo this CRC32 of the four challenge bytes.
		long expectedCrc = crc32.getValue();

		int written = send(command);
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		boolean valid = written > 1;
		int received = 0;
		if (valid) {
			received = receive(rxBuffer);
			valid = received >= 2;
		}

		// Reply layout: byte 0 is the status, byte 1 must be at least 4, bytes 2-5 are the CRC32
		// low byte first, bytes 6-7 are the sequence number low byte first, then comes a length
		// byte followed by that many status bytes.
		int pos = 0;
		if (valid) {
			status = rxBuffer[0];
			valid = rxBuffer[1] >= 4;
			pos = 2;
		}

		if (!valid) {
			status = -1;
		} else {
			// Each check runs only when enough bytes arrived; a shorter reply skips the check and
			// keeps the earlier result.
			if (received >= pos + 4) {
				// For example, bytes 0x78 0x56 0x34 0x12 assemble to 0x12345678; the & 0xFFL masks
				// stop bytes above 0x7F from sign-extending.
				long receivedCrc = (rxBuffer[pos + 0] & 0xFFL) + ((rxBuffer[pos + 1] & 0xFFL) << 8)
						+ ((rxBuffer[pos + 2] & 0xFFL) << 16) + ((rxBuffer[pos + 3] & 0xFFL) << 24);
				valid = receivedCrc == expectedCrc;
				pos += 4;
			}

			if (!valid) {
				status = -1;
			} else {
				if (received >= pos + 2) {
					int seq = ((rxBuffer[pos + 1] & 0xFF) << 8) + (rxBuffer[pos + 0] & 0xFF);
					valid = seq == sequenceNumber;
					pos += 2;
				}

				if (!valid) {
					status = -1;
				} else {
					if (received >= pos + 1) {
						int statusLength = rxBuffer[pos] & 0xFF;
						int start = pos + 1;
						if (statusLength > 0) {
							byte[] statusBytes = new byte[statusLength];
							for (int i = 0; i <= statusLength - 1; i++) {
								if (received > start + i) {
									statusBytes[i] = rxBuffer[start + i];
								}
							}
							try {
								pos = start + statusLength;
								new String(statusBytes, "ISO-8859-1").equals(expectedStatus);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}

		// The status comes from a signed byte, so values of 0x80 and above come back negative; a
		// failed check returns -1.
		return status;
	}

	public int receive(byte[] buffer) {
		return channel != null ? channel.read(buffer) : 0;
	}

	/**
	 * Bitwise CRC-16. Each data bit, most significant first, is shifted into bit 0, and the
	 * polynomial is XORed in whenever bit 15 was set before the shift. Sixteen zero bits are then
	 * shifted in to flush. Bits above 15 build up but never feed back into the low 16, so callers
	 * mask the result with 0xFFFF.
	 */
	int crc16(byte[] data, int length, int polynomial) {
		int crc = 0;
		for (int i = 0; i < length; i++) {
			for (int j = 0; j < 8; j++) {
				boolean highBit = (crc & 0x8000) == 0x8000;
				crc = crc << 1;
				// << binds tighter than &, so this tests bit 7 - j of the byte.
				if ((data[i] << j & 0x80) == 0x80) {
					crc = crc | 1;
				}
				if (highBit) {
					crc = crc ^ polynomial;
				}
			}
		}
		for (int i = 0; i < 16; i++) {
			boolean highBit = (crc & 0x8000) == 0x8000;
			crc = crc << 1;
			if (highBit) {
				crc = crc ^ polynomial;
			}
		}
		return crc;
	}

	public byte[] encodeBitmap(Bitmap bitmap) {
		// The base version returns null; subclasses override it to produce printer bytes.
		return null;
	}

	public byte[] encodeBitmapFile(String path) {
		return null;
	}

	public int probe() {
		byte[] rxBuffer = new byte[128];
		byte[] command = new byte[13];
		command[0] = 0x65;
		command[1] = 0x65;
		command[2] = 0x65;
		command[3] = 0x65;

		int written = send(command);
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		boolean valid = written > 1;
		if (valid) {
			int received = receive(rxBuffer);
			valid = received >= 2;
		}
		return 0;
	}

	public int send(byte[] data) {
		return channel != null ? channel.write(data) : 0;
	}

	@Override
	protected void finalize() throws Throwable {
		release();
		super.finalize();
	}

	public void release() {
		channel = null;
		imageData = null;
	}

	public int sendCommand(byte[] data) {
		// Payloads longer than 10 bytes are not sent and return 0. The length goes into one
		// nibble, so a 3-byte payload gives a 13-byte frame with byte 6 = 3 and the same start and
		// end bytes as the verifyLink command.
		int written = 0;
		int length = data.length;
		if (length <= 10) {
			byte[] frame = new byte[length + 10];
			frame[0] = 0x1B;
			frame[1] = 0x1D;
			frame[2] = 0x1E;
			frame[3] = 0x04;
			frame[4] = 0x18;
			frame[5] = 0x00;
			frame[6] = (byte)(length & 0x0F);
			System.arraycopy(data, 0, frame, 7, length);
			frame[length + 7] = 0x1B;
			frame[length + 8] = 0x1D;
			frame[length + 9] = 0x1F;
			if (channel != null) {
				written = channel.write(frame);
			}
		}
		return written;
	}

	/**
	 *
	 * @return true - 连接成功,false - 连接失败
	 */
	public boolean connect() {
		return channel != null ? channel.connect() : false;
	}

	/**
	 *
	 * @return true - 已连接; false - 未连接
	 */
	public boolean isConnected() {
		return channel != null ? channel.isConnected() : false;
	}

	/**
	 *
	 * @return true - 断开连接成功,false - 断开连接失败
	 */
	public boolean disconnect() {
		return channel != null ? channel.disconnect() : false;
	}

	public boolean isYearBefore2014() {
		// Compares the current four-digit year with the literal as strings; for four-digit years,
		// string order matches numeric order.
		return new SimpleDateFormat("yyyy").format(new Date()).compareTo("2013") <= 0;
	}
}
