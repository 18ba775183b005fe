/*
 * Drives OptionList panels with keys and ticks, then checks selection and scrolling, value limits,
 * the closing phases, menu frames and painting. Every panel reports to the running RacerMain, so a
 * report shows up as a change of SoundManager.volume, and an unchanged volume means no report.
 * Keys are GameCanvas bits: 0x02 up, 0x04 left, 0x20 right, 0x40 down, 0x100 fire, and the soft
 * keys 0x2000 and 0x4000. Phase 0 is the slide-in, 1 waiting for keys, 2 the slide-out and 3 after
 * it.
 */
package racer2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import engine.Screen;

/**
 * Panels built as RacerMain builds its own, told to RacerMain: an entry at index 0 that reports
 * a value sets SoundManager.volume to that value's level (values above 5 give 100).
 */
public class OptionListTest
{
	private static RacerMain main;

	/**
	 * Starts the host once for the class. RacerMain's own panel stays in phase 1, and
	 * onOptionChanged checks that panel's phase rather than the caller's, so reports from these
	 * panels take the volume branch instead of exiting.
	 */
	@BeforeClass
	public static void startHost() throws InterruptedException
	{
		main = RacerMainTest.startHost();
	}

	/** Ticks the panel through its slide-in, so that it waits for keys. */
	private static OptionList open(OptionList panel)
	{
		panel.listener = main;
		while (panel.phase == 0)
			panel.tick();
		return panel;
	}

	private static OptionList open(boolean cancelable, String label, int type, int value)
	{
		OptionList panel = new OptionList(false, cancelable);
		panel.addItem(label, type, value);
		return open(panel);
	}

	@Test
	public void upAndDownWrapAndKeepTheSelectionVisible()
	{
		OptionList panel = new OptionList(false, true);
		for (int i = 0; i < 15; i++)
			panel.addItem("Entry " + i, 0, 1);
		open(panel);
		// With 15 entries and fewer visible rows, up from entry 0 wraps to 14 and scrolls so that
		// the last entry sits on the bottom row; with 8 rows, scrollOffset becomes 7.
		int rows = panel.visibleRows;
		assertTrue(rows < 15);

		panel.onKey(0x02, 0);
		assertEquals(14, panel.selected);
		assertEquals(15 - rows, panel.scrollOffset);
		panel.onKey(0x40, 0);
		assertEquals(0, panel.selected);
		assertEquals(0, panel.scrollOffset);

		// Stepping down rows times puts the selection one row past the window, so the list scrolls
		// by one; with 8 rows, selected 8 shows entries 1 to 8.
		for (int i = 0; i < rows; i++)
			panel.onKey(0x40, 0);
		assertEquals(rows, panel.selected);
		assertEquals(1, panel.scrollOffset);
		for (int i = 0; i < rows; i++)
			panel.onKey(0x02, 0);
		assertEquals(0, panel.selected);
		assertEquals(0, panel.scrollOffset);
	}

	@Test
	public void levelStaysWithinOneToFiveAndReportsOnlyChanges()
	{
		// A level entry at 5: right at the top keeps 5 and reports nothing, so the volume set to 0
		// just before stays 0.
		OptionList panel = open(true, "Sound", 2, 5);
		SoundManager.volume = 0;
		panel.onKey(0x20, 0);
		assertEquals(5, panel.values[0]);
		assertEquals(0, SoundManager.volume);

		// Four lefts go from 5 to 1, and the last report, level 1, becomes volume 20; a fifth left
		// stays at 1 and reports nothing.
		for (int i = 0; i < 4; i++)
			panel.onKey(0x04, 0);
		assertEquals(1, panel.values[0]);
		assertEquals(20, SoundManager.volume);

		SoundManager.volume = 0;
		panel.onKey(0x04, 0);
		assertEquals(1, panel.values[0]);
		assertEquals(0, SoundManager.volume);
	}

	@Test
	public void addItemClampsLevelsWidensAndRefusesNullAndASixteenth()
	{
		OptionList panel = new OptionList(false, false);
		// addItem returns the new entry's index and clamps a level entry's value, so 9 becomes 5
		// and -3 becomes 0.
		assertEquals(0, panel.addItem("High", 2, 9));
		assertEquals(1, panel.addItem("Low", 2, -3));
		assertEquals(5, panel.values[0]);
		assertEquals(0, panel.values[1]);

		int narrow = panel.width;
		assertEquals(2, panel.addItem("A label wider than the others", 0, 0));
		assertTrue(panel.width > narrow);
		assertEquals((Screen.screenWidth - panel.width) / 2, panel.left);

		// A null label gives -1 and takes no index, so the next entries get 3 to 14; 15 entries
		// fill the panel and a sixteenth also gives -1.
		assertEquals(-1, panel.addItem(null, 0, 0));
		for (int i = 3; i < 15; i++)
			assertEquals(i, panel.addItem("Entry", 0, 0));
		assertEquals(-1, panel.addItem("Sixteenth", 0, 0));
	}

	@Test
	public void fireTogglesACheckboxAndReportsIt()
	{
		// Fire flips the checkbox from 0 to 1 and reports it, giving volume 20; the left soft key
		// flips it back and reports 0.
		OptionList panel = open(true, "Ghost car", 1, 0);
		panel.onKey(0x100, 0);
		assertEquals(1, panel.values[0]);
		assertEquals(20, SoundManager.volume);
		panel.onKey(0x2000, 0);
		assertEquals(0, panel.values[0]);
		assertEquals(0, SoundManager.volume);
	}

	@Test
	public void closingReportsOnlyAfterTheSlideOutAndCancelNeedsACancelablePanel()
	{
		OptionList fixed = open(false, "Back", 1, 1);
		fixed.onKey(0x4000, 0);
		assertEquals(1, fixed.phase);

		int[] keys = {0x100, 0x4000};
		for (int k = 0; k < keys.length; k++)
		{
			// On a cancelable panel, fire and the right soft key both start the slide-out at once,
			// but the report waits: the volume stays 0 through phase 2 and reaches 100 only once
			// ticks bring phase 3.
			OptionList panel = open(true, "Back", 0, 0);
			SoundManager.volume = 0;
			panel.onKey(keys[k], 0);
			assertEquals(2, panel.phase);
			while (panel.phase == 2)
			{
				assertEquals(0, SoundManager.volume);
				panel.tick();
			}
			assertEquals(3, panel.phase);
			assertEquals(100, SoundManager.volume);
		}
	}

	@Test
	public void plainEntryOfValueTwoForwardsLeftAndRight()
	{
		// A plain entry of value 2 passes right and left on as reports, giving 100 and 80, and the
		// panel keeps waiting in phase 1.
		OptionList panel = open(true, "Car", 0, 2);
		panel.onKey(0x20, 0);
		assertEquals(100, SoundManager.volume);
		panel.onKey(0x04, 0);
		assertEquals(80, SoundManager.volume);
		assertEquals(1, panel.phase);
	}

	@Test
	public void menuShowsTheSelectedEntryOrItsLastFrame() throws IOException
	{
		// Entry 1 has a nonzero value, so selecting it shows the strip's last frame, 3, while
		// entries 0 and 2 show their own frames.
		OptionList panel = new OptionList(false, true);
		panel.addItem("Race", 0, 0);
		panel.addItem("Ghost car", 1, 1);
		panel.addItem("Back", 0, 0);
		Menu menu = new Menu("/menu.png", 4);
		panel.setMenu(menu);
		open(panel);
		assertEquals(0, menu.getFrame());
		panel.onKey(0x40, 0);
		assertEquals(3, menu.getFrame());
		panel.onKey(0x40, 0);
		assertEquals(2, menu.getFrame());
	}

	@Test
	public void menuAndSubMenuSwingDownFromAboveAndBackUp() throws IOException
	{
		Graphics g = Image.createImage(Screen.screenWidth, Screen.screenHeight).getGraphics();
		for (int sub = 0; sub < 2; sub++)
		{
			OptionList panel = new OptionList(true, true);
			panel.listener = main;
			panel.addItem("Back", 0, 0);
			Menu menu = new Menu("/menu.png", 4);
			panel.setMenu(menu);
			if (sub == 1)
				panel.subMenu = menu;
			panel.relayout();
			int h = menu.getHeight();
			// Bound on the strip's y while it moves: twice its height plus listTop, plus one; for
			// h 20 and listTop 30 that is 101.
			int reach = 2 * (h + panel.listTop) + 1;

			panel.paint(g);
			assertEquals(-h, menu.getY());
			while (panel.phase == 0)
			{
				panel.tick();
				panel.paint(g);
				assertTrue(Math.abs(menu.getY()) <= reach);
			}
			assertEquals(panel.listTop, menu.getY());

			panel.onKey(0x100, 0);
			while (panel.phase == 2)
			{
				panel.paint(g);
				assertTrue(Math.abs(menu.getY()) <= reach);
				panel.tick();
			}
			assertTrue(menu.getY() <= -h);
		}
	}

	@Test
	public void textLinesShowAboveTheListWhileThePanelWaits()
	{
		OptionList panel = open(true, "Back", 0, 0);
		int top = panel.top;
		panel.setLines(new String[] {"Paused"});
		assertTrue(panel.top > top);

		Image screen = Image.createImage(Screen.screenWidth, Screen.screenHeight);
		panel.paint(screen.getGraphics());
		// Reads a band one lineHeight high, starting at listTop, and counts the pixels of
		// textColor; getRGB gives ARGB, so the mask drops alpha before the compare.
		int[] band = new int[Screen.screenWidth * panel.lineHeight];
		screen.getRGB(band, 0, Screen.screenWidth, 0, panel.listTop, Screen.screenWidth, panel.lineHeight);
		int text = 0;
		for (int i = 0; i < band.length; i++)
			if ((band[i] & 0xffffff) == Screen.textColor)
				text++;
		assertTrue(text > 0);
	}
}
