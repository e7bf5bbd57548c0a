/*
 * The MIDlet entry point: startApp creates the FarmCanvas and shows it, and exitApp ends the
 * application. The Display it keeps is public so that other screens can switch back to the canvas
 * through game.midlet.display.
 */
package com.pellatra;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.FarmCanvas;

public class FarmMidlet extends MIDlet {
	public Display display;

	public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
	}

	public void pauseApp() {
	}

	/**
	 * Runs on every start or resume, so each call builds a new FarmCanvas and gives it this MIDlet
	 * to reach exitApp and the display.
	 */
	public void startApp() throws MIDletStateChangeException {
		FarmCanvas canvas = new FarmCanvas(this);
		this.display = Display.getDisplay(this);
		this.display.setCurrent(canvas);
	}

	/**
	 * If destroyApp throws, notifyDestroyed is skipped and the application keeps running.
	 */
	public final void exitApp() {
		try {
			this.destroyApp(false);
			this.notifyDestroyed();
		} catch (MIDletStateChangeException error) {
			return;
		}
	}
}
