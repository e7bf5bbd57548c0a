/*
 * Sends one HTTP POST on a background thread and hands the response bytes to
 * FarmCanvas.handlePacket. The request goes either straight to the URL or through a gateway,
 * depending on the shared static flag. A TimeoutWatcher is armed before connecting and disarmed
 * once the response starts, so the 30-second limit covers every retry up to that point. IO
 * failures retry up to three attempts in total, and each failure path ends with a message on the
 * game.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class NetworkRequest implements Runnable {
	/**
	 * Shared by every request. When false, requests go to the gateway address with the real host in
	 * a header.
	 */
	public static boolean directMode = true;
	/**
	 * The WAP gateway's address; FarmCanvas replaces it with the setting Proxy-URL when one is
	 * given.
	 */
	public static String gatewayUrl = "http://10.0.0.172:80/";
	public FarmCanvas game;
	public String url;
	public byte[] requestBody;
	/**
	 * Returned as-is to handlePacket, together with requestType, so the game can tell which call a
	 * response belongs to.
	 */
	public int requestId;
	public int requestType;
	/**
	 * Reset by start and after the last failed retry; connect increments it on entry.
	 */
	public int attempts = 0;
	public HttpConnection connection = null;
	public InputStream inputStream = null;
	public OutputStream outputStream = null;
	public ByteArrayOutputStream buffer = null;
	/**
	 * This flag and proxyConnection are never cleared. Both end up true only when directMode
	 * changed between attempts made by this same instance.
	 */
	private boolean directConnection;
	public int readByte;
	private byte[] responseBytes;
	public TimeoutWatcher watchdog = null;
	private boolean proxyConnection;

	public NetworkRequest(FarmCanvas gameRef, String serverUrl) {
		this.game = gameRef;
		this.url = serverUrl;
	}

	/**
	 * Callers set requestBody, requestType and requestId before calling this, because the thread
	 * reads them.
	 */
	public final void start() {
		this.attempts = 0;
		new Thread(this).start();
	}

	public final void run() {
		this.watchdog = new TimeoutWatcher(this, 30000, this.game);
		// Set before start so the watcher loop sees true on its first check and does not exit at
		// once.
		this.watchdog.running = true;
		this.watchdog.start();
		this.connect();
	}

	private void connect() {
		++this.attempts;
		try {
			if (directMode) {
				directConnection = true;
				connection = (HttpConnection) Connector.open(this.url, Connector.READ_WRITE);
				connection.setRequestMethod("POST");
			} else {
				// Route through the WAP gateway, passing the real host in X-Online-Host
				proxyConnection = true;
				// Splits the URL into host and path. For a URL with host h, port 8080 and path
				// a/b, startIndex skips the scheme and "://", portIndex stops hostname at h, and
				// path becomes "a/b", which is appended to gatewayUrl. A colon found after the
				// first slash is ignored.
				int startIndex = 0;
				int schemeIndex = this.url.indexOf("://");
				if (schemeIndex != -1) {
					startIndex = schemeIndex + 3;
				}
				int pathIndex = this.url.indexOf("/", startIndex);
				int portIndex = this.url.indexOf(":", startIndex);
				if (portIndex == -1 || (pathIndex != -1 && portIndex > pathIndex)) {
					portIndex = pathIndex == -1 ? this.url.length() : pathIndex;
				}
				String hostname = this.url.substring(startIndex, portIndex);
				String path = pathIndex == -1 ? "" : this.url.substring(pathIndex + 1);
				String proxyUrl = gatewayUrl + path;
				// The third argument asks for timeout exceptions, which reach the
				// InterruptedIOException branch below.
				this.connection = (HttpConnection) Connector.open(proxyUrl, Connector.READ_WRITE, true);
				this.connection.setRequestProperty("X-Online-Host", hostname);
				connection.setRequestProperty("Accept", "*/*");
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				connection.setRequestMethod("POST");
			}
			this.outputStream = this.connection.openOutputStream();
			this.outputStream.write(this.requestBody);
			// The response code is read after the body is written, which sends the request. Any
			// status other than 200 is turned into an IOException so it goes through the retry
			// path.
			int responseCode = this.connection.getResponseCode();
			if (responseCode != HttpConnection.HTTP_OK) {
				this.outputStream.close();
				throw new IOException("HTTP response code: " + responseCode);
			}
			this.outputStream.close();
			this.inputStream = this.connection.openInputStream();
			// Disarmed once the response is available, so a slow body read cannot trigger the
			// timeout message.
			if (this.watchdog != null) {
				this.watchdog.stopped = true;
				this.watchdog.running = false;
				this.watchdog = null;
			}
			this.buffer = new ByteArrayOutputStream();
			while ((this.readByte = this.inputStream.read()) != -1) {
				this.buffer.write(this.readByte);
			}
			this.responseBytes = this.buffer.toByteArray();
			this.game.handlePacket(this.responseBytes, this.requestType, this.requestId);
			return;
		} catch (SecurityException error) {
			if (this.game.loginState == 0) {
				this.game.showMessage("Không kết nối vào mạng");
				try {
					Thread.sleep(3000);
				} catch (InterruptedException interruptedException) {
					interruptedException.printStackTrace();
				}
				this.game.midlet.exitApp();
			}
			if (this.watchdog != null) {
				this.watchdog.stopped = true;
				this.watchdog.running = false;
				this.watchdog = null;
			}
			this.game.showMessage("hiện nay tình trạng mạng không ổn định của bạn, hãy thử lại sau");
			return;
		} catch (InterruptedIOException error) {
			if (this.game.loginState == 0) {
				this.game.showMessage("Không kết nối vào mạng");
				try {
					Thread.sleep(3000);
				} catch (InterruptedException interruptedException) {
					interruptedException.printStackTrace();
				}
				this.game.midlet.exitApp();
			}
			if (this.watchdog != null) {
				this.watchdog.stopped = true;
				this.watchdog.running = false;
				this.watchdog = null;
			}
			this.game.showMessage("hiện nay tình trạng mạng không ổn định của bạn, hãy thử lại sau");
			return;
		} catch (IOException error) {
			// Retry up to three attempts before reporting the failure
			if (this.attempts < 3) {
				closeConnection();
				connect();
				return;
			}
			this.attempts = 0;
			if (this.watchdog != null) {
				this.watchdog.stopped = true;
				this.watchdog.running = false;
				this.watchdog = null;
			}
			if (this.game.loginState == 0) {
				if (this.proxyConnection && this.directConnection) {
					this.game.showMessage("hiện nay tình trạng mạng không ổn định của bạn, hãy thử lại sau");
					try {
						Thread.sleep(3000);
					} catch (InterruptedException interruptedException) {
						interruptedException.printStackTrace();
					}
					this.game.midlet.exitApp();
				} else if (this.proxyConnection && this.directConnection) {
					return;
				} else {
					this.game.showMessage("Hiện nay tình trạng mạng của bạn không ổn định. Hãy thử lại sau hoặc chọn một điểm truy cập");
				}
			} else {
				this.game.showMessage("hiện nay tình trạng mạng không ổn định của bạn, hãy thử lại sau");
			}
			return;
		} catch (Exception error) {
			if (this.watchdog != null) {
				this.watchdog.stopped = true;
				this.watchdog.running = false;
				this.watchdog = null;
			}
			this.game.showMessage("hiện nay tình trạng mạng không ổn định của bạn, hãy thử lại sau");
			return;
		} finally {
			this.closeConnection();
		}
	}

	/**
	 * Nulls each field after closing it, so the second call from the outer finally after a retry
	 * does nothing. Any exception skips the closes that remain.
	 */
	private void closeConnection() {
		try {
			if (this.inputStream != null) {
				this.inputStream.close();
				this.inputStream = null;
			}
			if (this.outputStream != null) {
				this.outputStream.close();
				this.outputStream = null;
			}
			if (this.buffer != null) {
				this.buffer.close();
				this.buffer = null;
			}
			if (this.connection != null) {
				this.connection.close();
				this.connection = null;
			}
		} catch (Exception error) {
			return;
		}
	}

	/**
	 * If encoding fails, requestBody keeps its earlier value.
	 */
	public final void setBody(String data) {
		try {
			this.requestBody = data.getBytes("utf-8");
		} catch (Exception error) {
			return;
		}
	}
}
