package racer2;

import java.io.IOException;

import engine.Debug;

/**
 * The MIDlet: shows the options panel and acts on its changes.
 */
public final class RacerMain extends engine.Application
{
	private OptionList options;
	private int sound;

	protected void start()
	{
		new SoundManager();
		sound = SoundManager.loadSound("/sound.wav", (byte) 0);

		options = new OptionList(true, true);
		options.listener = this;
		options.addItem("Sound", 2, SoundManager.volume / 20);
		options.addItem("Vibration", 1, 0);
		options.addItem("Exit", 0, 0);
		try
		{
			// One frame an entry, and a last one for entries whose value is not 0.
			options.setMenu(new Menu("/menu.png", 4));
			options.relayout();
		}
		catch (IOException e)
		{
			Debug.error("menu", e);
		}
		show(options);
	}

	public void onOptionChanged(int index, int value, boolean confirmed)
	{
		// The panel tells of its close from its slide-out, phase 2, and ignores keys meanwhile.
		if (options.phase == 2)
		{
			SoundManager.stopAll();
			SoundManager.releaseSound(sound);
			exit();
		}
		else if (index == 0)
		{
			SoundManager.setVolume(value);
			SoundManager.playOrQueue(sound, 1);
		}
		else if (index == 1 && confirmed && value == 1)
		{
			SoundManager.vibrate(300);
		}
	}
}
