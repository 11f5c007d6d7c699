/*
 * Shows a full-screen image that fades in from black, holds, then hands over to the game canvas. A
 * thread started by start repaints in a loop and steps offset, the alpha of a black overlay drawn
 * over the image, until stop clears the thread field.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class GoodbyeCanvas extends FullCanvas implements Runnable {

	public static final short STEP = 18;
	protected volatile Thread thread = null;
	private int offset;
	private short delta;
	private Image goodbyeImage;
	protected static BMIDlet midlet;
	protected long startTime;
	
	public GoodbyeCanvas(BMIDlet m) {
		midlet = m;
		offset = 255;
		delta = -STEP;
		try {
			loadImage();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void loadImage() {
		try {
			goodbyeImage = Image.createImage("/res/goodbye.png");
		} catch (IOException e) {
			System.out.println(e.toString() + "in create of maindisplay");
		}
	}

	public void releaseImage() {
		goodbyeImage = null;
	}

	public void paint(Graphics g) {

		g.drawImage(goodbyeImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		int x[] = { 0, 176, 176, 0 };
		int y[] = { 0, 0, 208, 208 };
		DirectGraphics dg = DirectUtils.getDirectGraphics(g);
		if (offset > 0) {
			// offset << 24 puts the value in the alpha byte with zero colour bits, so the overlay
			// is black and fades as offset drops.
			dg.fillPolygon(x, 0, y, 0, 4, offset << 24);
		}
	}

	public void run() {
		Thread myThread = Thread.currentThread();
		try {
			while (myThread == thread) {
				long timeOld = System.currentTimeMillis();
				repaint(0, 0, getWidth(), getHeight());
				serviceRepaints();
				offset = offset + delta;
				// Starting from 255 in steps of -18, offset passes -1500 after 98 frames; it then
				// rises from 0 and after 12 frames reaches 216, which switches to the game.
				if (offset < -1500) {
					delta = STEP;
					offset = 0;
				}
				if (offset >= 200 && delta > 0) {
					stop();
					Display.getDisplay(midlet).setCurrent(midlet.game);
					midlet.game.startGame();
				}
				long elapsed = System.currentTimeMillis() - timeOld;
				if (elapsed < 1)
					synchronized (this) {
						wait(1);
					}
				else
					Thread.yield();
			}
		} catch (InterruptedException ex) {
		}
	}

	public synchronized void start() {
		startTime = System.currentTimeMillis();
		thread = new Thread(this);
		thread.start();
	}

	public synchronized void stop() {
		thread = null;
	}

}
