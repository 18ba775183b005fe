package racer2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

public class RacerMainTest
{
	/** Starts RacerMain as the host does and returns it once its panel waits for keys. */
	static RacerMain startHost() throws InterruptedException
	{
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "racer2.RacerMain"});
		await(() -> display().getCurrent() instanceof OptionList && panel().isShown() && panel().phase == 1);
		return (RacerMain) MIDletBridge.getMIDletAccess().midlet;
	}

	static DisplayAccess display()
	{
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	static OptionList panel()
	{
		return (OptionList) display().getCurrent();
	}

	/** Presses and releases a key of the emulated device: -2 down, -3 left, -5 fire. */
	static void press(int code)
	{
		display().keyPressed(code);
		display().keyReleased(code);
	}

	/** The host hands keys on from its own thread: waits up to 5 s for their effect. */
	static void await(BooleanSupplier condition) throws InterruptedException
	{
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++)
			Thread.sleep(20);
		assertTrue(condition.getAsBoolean());
	}

	@Test
	public void keysChangeTheSoundLevelAndExitEndsAfterTheSlideOut() throws InterruptedException
	{
		startHost();
		OptionList panel = panel();
		press(-3);
		await(() -> SoundManager.volume == 80);

		press(-2);
		press(-5);
		await(() -> panel.values[1] == 1);

		press(-2);
		press(-5);
		await(() -> panel.phase == 2);
		assertNotNull(SoundManager.players.elementAt(0));
		await(() -> panel.phase == 3 && SoundManager.players.elementAt(0) == null);
	}
}
