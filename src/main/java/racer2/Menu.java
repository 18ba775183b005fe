package racer2;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A picture strip of equally wide frames, one an entry, showing the selected one at its position.
 */
public final class Menu extends Sprite
{
	public Menu(String resource, int count) throws IOException
	{
		this(Image.createImage(resource), count);
	}

	private Menu(Image strip, int count)
	{
		super(strip, strip.getWidth() / count, strip.getHeight());
	}

	public int getCount()
	{
		return getRawFrameCount();
	}

	public void setSelected(int index)
	{
		setFrame(index);
	}
}
