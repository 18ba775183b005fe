package engine;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet base: shows a Screen and runs the frame loop that ticks it every frameTime ms.
 */
public abstract class Application extends MIDlet implements Runnable
{
	public static Display display;

	private Screen current;
	private boolean running;

	/** Called once, on the first startApp, to build and show the first screen. */
	protected abstract void start();

	protected final void startApp()
	{
		if (!running)
		{
			running = true;
			display = Display.getDisplay(this);
			start();
			new Thread(this).start();
		}
	}

	protected final void pauseApp()
	{
	}

	protected final void destroyApp(boolean unconditional)
	{
		running = false;
	}

	public final void show(Screen screen)
	{
		current = screen;
		display.setCurrent(screen);
	}

	/** Ends the frame loop and the MIDlet. */
	public final void exit()
	{
		destroyApp(true);
		notifyDestroyed();
	}

	public final void run()
	{
		while (running)
		{
			current.tick();
			try
			{
				Thread.sleep(Screen.frameTime);
			}
			catch (InterruptedException e)
			{
			}
		}
	}
}
