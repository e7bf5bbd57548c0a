package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

public final class VideoCaptureCanvas extends Canvas implements Runnable, ButtonLabels {
	public FarmCanvas game;
	public Player player = null;
	public VideoControl videoControl = null;
	public String mediaUrl = null;
	public String noMediaMessage = "Điện thoại của bạn không hỗ trợ hình ảnh tải lên";
	public int captureWidth = 160;
	public int captureHeight = 180;
	public int thumbWidth = 32;
	public int thumbHeight = 32;

	public VideoCaptureCanvas(FarmCanvas gameRef, String captureUrl) {
		this.game = gameRef;
		this.mediaUrl = captureUrl;
		this.startPlayer(captureUrl);
	}

	public final void run() {
	}

	/**
	 * Paints only a white 240x320 background, and the direct video is drawn over it.
	 */
	public final void paint(Graphics graphics) {
		this.setFullScreenMode(true);
		graphics.setFont(smallFont);
		graphics.setColor(255, 255, 255);
		graphics.fillRect(0, 0, 240, 320);
	}

	public final void keyPressed(int keyCode) {
		switch (keyCode) {
		// Closes the camera before handing the display back, so the device is free for the next
		// screen.
		case -7:
			this.releasePlayer();
			this.game.midlet.display.setCurrent(this.game);
			this.game.showScreen(5);
			break;
		case -6:
		case -5:
			this.captureSnapshot();
			break;
		}
		this.repaint();
	}

	public final void pointerPressed(int x, int y) {
		this.captureSnapshot();
	}

	private void startPlayer(String captureUrl) {
		try {
			this.player = Manager.createPlayer(captureUrl);
			if (this.player == null) {
				this.releasePlayer();
				this.game.showMessage(this.noMediaMessage);
				return;
			}
			// The player is realized before getControl because controls are only available once
			// realized. Prefetch and start then begin the live view.
			this.player.realize();
			this.videoControl = (VideoControl) this.player.getControl("VideoControl");
			if (this.videoControl != null) {
				// Direct video draws onto this canvas. It must come before the location, size and
				// visibility calls, which need a display mode first.
				this.videoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, this);
				this.videoControl.setDisplayFullScreen(true);
				this.videoControl.setDisplayLocation(0, 0);
				this.videoControl.setDisplaySize(240, 320);
				this.videoControl.setVisible(true);
				this.player.prefetch();
				this.player.start();
			} else {
				this.releasePlayer();
				this.game.showMessage(this.noMediaMessage);
				return;
			}
			return;
		} catch (IOException error) {
			this.releasePlayer();
			this.game.showMessage(this.noMediaMessage);
			return;
		} catch (MediaException error) {
			this.releasePlayer();
			this.game.showMessage(this.noMediaMessage);
			return;
		} catch (SecurityException error) {
			this.releasePlayer();
			this.game.midlet.display.setCurrent(this.game);
			this.game.showScreen(5);
			return;
		}
	}

	private void captureSnapshot() {
		Image capture = null;
		Image thumb = null;
		byte[] image = null;
		try {
			// Passing null asks for the device's default snapshot encoding, and those bytes become
			// photoBytes.
			image = this.videoControl.getSnapshot(null);
			if (image == null) {
				this.releasePlayer();
				this.game.showMessage(this.noMediaMessage);
				return;
			}
			Image snapshot = Image.createImage(image, 0, image.length);
			capture = this.scaleImage(snapshot, this.captureWidth, this.captureHeight);
			thumb = this.scaleImage(snapshot, this.thumbWidth, this.thumbHeight);
		} catch (MediaException error) {
			// If the fallback locator is already in use, there is nothing left to try, so the
			// method gives up here and does not loop.
			if (FarmCanvas.getVideoCaptureUrl().equals("capture://image")) {
				this.releasePlayer();
				this.game.showMessage(this.noMediaMessage);
				return;
			}
			// Fall back to the generic image capture locator and retry
			this.releasePlayer();
			FarmCanvas.setVideoCaptureUrl("capture://image");
			this.mediaUrl = "capture://image";
			this.startPlayer(this.mediaUrl);
			// The retried call, made once the player started again, publishes its own result. This
			// call then falls through with null images and only releases the player.
			if (this.videoControl != null) {
				this.captureSnapshot();
			}
		} catch (SecurityException error) {
			this.game.midlet.display.setCurrent(this.game);
			this.game.showScreen(5);
			this.releasePlayer();
			return;
		}
		try {
			// The view is hidden and the player stopped before the game screen is shown again.
			if (this.videoControl != null) {
				this.videoControl.setVisible(false);
			}
			if (this.player != null) {
				this.player.stop();
			}
		} catch (MediaException mediaException) {
			this.releasePlayer();
			this.game.showMessage(this.noMediaMessage);
			return;
		}
		// Results are published only when the snapshot and both scaled images all exist. The
		// fallback branch reaches this point with null images and only releases the player.
		if (image != null && capture != null && thumb != null) {
			this.game.photoBytes = image;
			this.game.avatarPreview = capture;
			this.game.cursorImage = thumb;
			this.game.midlet.display.setCurrent(this.game);
			this.game.showScreen(35);
		}
		this.releasePlayer();
	}

	private void releasePlayer() {
		if (this.player != null) {
			this.player.close();
			this.player = null;
		}
		this.videoControl = null;
		System.gc();
	}

	/**
	 * Nearest-neighbour scaling: each target pixel takes the source pixel at x*srcWidth/nw.
	 * Scaling a width of 240 down to 32, x=31 reads column 232. A width or height of 0 keeps the
	 * source size, and alpha is kept.
	 */
	private Image scaleImage(Image source, int width, int height) {
		int srcWidth = source.getWidth();
		int srcHeight = source.getHeight();
		int nw = width == 0 ? srcWidth : width;
		int nh = height == 0 ? srcHeight : height;
		int[] rgb = getPixels(source);
		int[] scaledRgb = new int[nw * nh];
		for (int y = 0; y < nh; ++y) {
			for (int x = 0; x < nw; ++x) {
				int sx = x * srcWidth / nw;
				int sy = y * srcHeight / nh;
				scaledRgb[x + y * nw] = rgb[sx + sy * srcWidth];
			}
		}
		return Image.createRGBImage(scaledRgb, nw, nh, true);
	}

	private static int[] getPixels(Image image) {
		int width = image.getWidth();
		int height = image.getHeight();
		int[] pixels = new int[width * height];
		// The scan length equals the width, so the rows are packed with no gaps, matching the
		// indexing in scaleImage.
		image.getRGB(pixels, 0, width, 0, 0, width, height);
		return pixels;
	}
}
