// Plain stand-in for the Wi-Fi (network) kitchen printer: listens on 127.0.0.1, answers
// RemotePrinter's link check the way PrinterConnection.verifyLink reads a reply, keeps what it is
// sent after that and writes it (as GBK text, how the app encodes tickets) to stdout.
package printer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.zip.CRC32;

public class WifiPrinter {
	private static final Charset GBK = Charset.forName("GBK");
	private final ServerSocket server;
	private final int printerType; // 0 PT_DOT24, 1 PT_DOT9, 2 PT_THERMAL
	private final ByteArrayOutputStream received = new ByteArrayOutputStream();
	private Thread acceptor;

	private WifiPrinter(ServerSocket server, int printerType) {
		this.server = server;
		this.printerType = printerType;
	}

	public static WifiPrinter start(int port, int printerType) throws IOException {
		ServerSocket server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		WifiPrinter printer = new WifiPrinter(server, printerType);
		printer.acceptor = daemon(printer::accept);
		return printer;
	}

	private static Thread daemon(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
		return t;
	}

	private void accept() {
		try {
			while (true) {
				Socket s = server.accept();
				daemon(() -> serve(s));
			}
		} catch (IOException closed) {
		}
	}

	/** The link check (1B 1D 1E 04 0F 04 r0..r3 1B 1D 1F) comes alone as a connection's first bytes. */
	private void serve(Socket s) {
		ByteArrayOutputStream job = new ByteArrayOutputStream();
		try (Socket socket = s) {
			InputStream in = socket.getInputStream();
			byte[] buf = new byte[4096];
			boolean first = true;
			for (int n; (n = in.read(buf)) > 0; first = false) {
				int skip = 0;
				if (first && n >= 13 && buf[0] == 0x1B && buf[1] == 0x1D && buf[2] == 0x1E && buf[4] == 0x0F) {
					CRC32 crc = new CRC32();
					crc.update(buf, 6, 4);
					long c = crc.getValue();
					// status = type, length, CRC32 of the random bytes (little-endian), sequence 0, status string
					socket.getOutputStream().write(new byte[]{(byte) printerType, 9,
							(byte) c, (byte) (c >> 8), (byte) (c >> 16), (byte) (c >> 24), 0, 0, 2, 'O', 'K'});
					skip = 13;
				}
				job.write(buf, skip, n - skip);
				received.write(buf, skip, n - skip);
			}
		} catch (IOException ignored) {
		}
		if (job.size() > 0) System.out.println(new String(job.toByteArray(), GBK));
	}

	public void stop() {
		try {
			server.close();
			acceptor.join(2000); // the port is free once the blocked accept has returned
		} catch (IOException | InterruptedException ignored) {
		}
	}

	public byte[] bytes() {
		return received.toByteArray();
	}

	public String text() {
		return new String(bytes(), GBK);
	}

	public static void main(String[] args) throws Exception {
		start(Integer.parseInt(args[0]), 2);
		System.out.println("kitchen printer stand-in on 127.0.0.1:" + args[0]);
		Thread.currentThread().join();
	}
}
