package racer2;

import javax.microedition.lcdui.Graphics;

import engine.Screen;

/**
 * The options panel's background: a light band that opens from the middle of a black screen.
 * Every call paints the whole screen.
 */
public final class Transition
{
	public static void paintProgress(Graphics g, int percent)
	{
		int bandHeight = Screen.screenHeight * percent / 100;
		g.setColor(0x000000);
		g.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight);
		g.setColor(Screen.backgroundColor);
		g.fillRect(0, (Screen.screenHeight - bandHeight) / 2, Screen.screenWidth, bandHeight);
	}

	public static void paintFull(Graphics g)
	{
		paintProgress(g, 100);
	}
}
