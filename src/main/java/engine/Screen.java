package engine;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * A full-screen canvas that the Application ticks every frame. Key presses reach onKey as
 * GameCanvas key bits (1 << game action), the left and right soft keys as 0x2000 and 0x4000.
 */
public abstract class Screen extends GameCanvas
{
	public static int screenWidth;
	public static int screenHeight;
	/** Milliseconds a frame: the Application ticks every frameTime ms. */
	public static int frameTime = 40;

	public static final int margin = 4;
	public static final int linePaddingTop = 2;
	public static final int linePaddingBottom = 2;
	public static final int bottomBarHeight = 0;
	public static final int scrollBarWidth = 6;
	public static final int boxSize = 10;

	public static final int backgroundColor = 0xb0c8e8;
	public static final int scrollBarColor = 0x607890;
	public static final int highlightColor = 0xffd860;
	public static final int highlightBorderColor = 0x000000;
	public static final int textColor = 0x000000;

	private final Font font = Font.getDefaultFont();
	public final int lineHeight = font.getHeight() + linePaddingTop + linePaddingBottom;

	protected Screen(boolean suppressKeyEvents)
	{
		super(suppressKeyEvents);
		setFullScreenMode(true);
		screenWidth = getWidth();
		screenHeight = getHeight();
	}

	public abstract void tick();

	public abstract void paint(Graphics g);

	public abstract void onKey(int keys, int devkeys);

	/**
	 * Draws the text and returns its width; with g null it only measures.
	 */
	public final int drawText(Graphics g, String text, int x, int y, int anchor)
	{
		if (g != null)
		{
			g.setFont(font);
			g.drawString(text, x, y, anchor);
		}
		return font.stringWidth(text);
	}

	public final void invalidate()
	{
		repaint();
	}

	protected final void keyPressed(int code)
	{
		int action = getGameAction(code);
		int keys = action == 0 ? 0 : 1 << action;
		if (code == -6)
			keys = 0x2000;
		else if (code == -7)
			keys = 0x4000;
		onKey(keys, code);
	}
}
