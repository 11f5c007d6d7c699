/*
 * Builds the game canvas, start screen and help form; the first startApp links the help form back
 * to the game and runs the start screen.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class BMIDlet extends MIDlet {

	public BeerCanvas game = null;
	public final GoodbyeCanvas splash;
	final public HelpForm helpForm;

	public BMIDlet() {
		game = new BeerCanvas(this);
		splash = new GoodbyeCanvas(this);
		helpForm = new HelpForm("幫助");
	}

	protected void destroyApp(boolean unconditional) {
	}

	protected void pauseApp() {
	}

	public void exit() {
		destroyApp(true);
		notifyDestroyed();
	}

	protected void startApp() {
		// Skipped when a screen is already shown, so resuming keeps it.
		if (Display.getDisplay(this).getCurrent() == null) {
			helpForm.game = game;
			helpForm.midlet = this;
			Display.getDisplay(this).setCurrent(splash);
			splash.start();
		}
	}
}
