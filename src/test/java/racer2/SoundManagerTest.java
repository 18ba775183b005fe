/*
 * Exercises SoundManager's static slots, volume, queue and player handling by putting FakePlayer
 * objects straight into its slot vectors and sending PlayerListener events to its instance by
 * hand. Sound ids are one-based: id n is slot n - 1 of the parallel vectors players, sourceNames
 * and soundTypes. reset rebuilds that shared static state before each test, because every test
 * changes it.
 */
package racer2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import javax.microedition.media.Control;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

import org.junit.Before;
import org.junit.Test;

public class SoundManagerTest
{
	/** A player whose state the test sets; it counts its starts and closes and keeps its level. */
	static final class FakePlayer implements Player, VolumeControl
	{
		int state;
		int starts;
		int closes;
		int loops;
		/**
		 * Starts at 100, so a test can see the level that SoundManager sets before a start.
		 */
		int level = 100;

		FakePlayer(int state)
		{
			this.state = state;
		}

		public void realize()
		{
		}

		/**
		 * prefetch and stop leave the player PREFETCHED, start counts and sets STARTED, and close
		 * counts and sets CLOSED.
		 */
		public void prefetch()
		{
			state = PREFETCHED;
		}

		public void start()
		{
			starts++;
			state = STARTED;
		}

		public void stop()
		{
			state = PREFETCHED;
		}

		public void deallocate()
		{
		}

		public void close()
		{
			closes++;
			state = CLOSED;
		}

		public long setMediaTime(long time)
		{
			return time;
		}

		public long getMediaTime()
		{
			return 0;
		}

		public int getState()
		{
			return state;
		}

		public long getDuration()
		{
			return TIME_UNKNOWN;
		}

		public String getContentType()
		{
			return SoundManager.MIME_TYPES[0];
		}

		public void setLoopCount(int count)
		{
			loops = count;
		}

		public void addPlayerListener(PlayerListener listener)
		{
		}

		public void removePlayerListener(PlayerListener listener)
		{
		}

		public Control[] getControls()
		{
			return new Control[0];
		}

		/**
		 * Handing itself out as the volume control lets the level SoundManager sets land in level.
		 */
		public Control getControl(String type)
		{
			return "VolumeControl".equals(type) ? this : null;
		}

		public void setMute(boolean mute)
		{
		}

		public boolean isMuted()
		{
			return false;
		}

		public int setLevel(int level)
		{
			return this.level = level;
		}

		public int getLevel()
		{
			return level;
		}
	}

	@Before
	public void reset()
	{
		// Empties the slot vectors and sets slotIndex to -1 before stopAll, then sets level 5,
		// which gives volume 100.
		new SoundManager();
		SoundManager.players.removeAllElements();
		SoundManager.sourceNames.removeAllElements();
		SoundManager.soundTypes.removeAllElements();
		SoundManager.slotIndex = -1;
		SoundManager.stopAll();
		SoundManager.setVolume(5);
	}

	/** Puts fake players with these states into the slots, each standing for /sound.wav. */
	private static FakePlayer[] fakes(int... states)
	{
		FakePlayer[] fakes = new FakePlayer[states.length];
		for (int i = 0; i < states.length; i++)
		{
			// Each fake gets one entry in all three vectors, which keeps them the same length, so
			// the fakes take ids 1 to n.
			fakes[i] = new FakePlayer(states[i]);
			SoundManager.players.addElement(fakes[i]);
			SoundManager.sourceNames.addElement("/sound.wav");
			SoundManager.soundTypes.addElement(new Byte((byte) 0));
		}
		return fakes;
	}

	@Test
	public void loadGivesOneBasedIdsReusesReleasedSlotsAndZeroOnFailure()
	{
		// Loading a name that is already loaded gives back its existing id; an unknown type, 5,
		// fails with 0.
		assertEquals(1, SoundManager.loadSound("/sound.wav", (byte) 0));
		assertEquals(2, SoundManager.loadSound("/other.wav", (byte) 0));
		assertEquals(1, SoundManager.loadSound("/sound.wav", (byte) 0));
		assertEquals(0, SoundManager.loadSound("/tune", (byte) 5));

		// releaseSound returns 0 and empties slot 0, and the next load of the same name fills that
		// slot again with id 1.
		assertEquals(0, SoundManager.releaseSound(1));
		assertNull(SoundManager.players.elementAt(0));
		assertEquals(1, SoundManager.loadSound("/sound.wav", (byte) 0));

		// The host makes no player for AMR: that load fails and leaves the other slots alone.
		assertEquals(0, SoundManager.loadSound("/sound.amr", (byte) 3));
		assertEquals(2, SoundManager.loadSound("/other.wav", (byte) 0));
	}

	@Test
	public void volumeIsALevelInTwentyPercentStepsAndSilentPlaysStartNothing()
	{
		// setVolume clamps to 0..5 and returns the level, and volume is the level times 20, so 3
		// gives 60.
		assertEquals(0, SoundManager.setVolume(-2));
		assertEquals(0, SoundManager.volume);
		assertEquals(5, SoundManager.setVolume(9));
		assertEquals(100, SoundManager.volume);
		assertEquals(3, SoundManager.setVolume(3));
		assertEquals(60, SoundManager.volume);

		FakePlayer[] p = fakes(Player.PREFETCHED);
		// A loop count of 0 starts nothing and sets no current player; a loop count of 1 sets the
		// player's level from the volume, here 60, and at volume 0 a play starts nothing more.
		SoundManager.playSound(1, 0);
		assertEquals(0, p[0].starts);
		assertNull(SoundManager.currentPlayer);
		SoundManager.playSound(1, 1);
		assertEquals(60, p[0].level);
		SoundManager.setVolume(0);
		SoundManager.playSound(1, 1);
		assertEquals(1, p[0].starts);
	}

	@Test
	public void queueKeepsTheLastRequestAndStartsItWhenTheCurrentSoundEnds()
	{
		FakePlayer[] p = fakes(Player.PREFETCHED, Player.PREFETCHED, Player.PREFETCHED);
		// The first request starts at once; the second is queued and the third replaces it, so
		// only id 3 ever starts, with loop count 2.
		SoundManager.playOrQueue(1, 1);
		assertSame(p[0], SoundManager.currentPlayer);
		SoundManager.playOrQueue(2, 1);
		SoundManager.playOrQueue(3, 2);

		// Only END_OF_MEDIA from the current player starts the queued sound; the end of another
		// player and a STOPPED event start nothing.
		SoundManager.instance.playerUpdate(p[1], PlayerListener.END_OF_MEDIA, null);
		SoundManager.instance.playerUpdate(p[0], PlayerListener.STOPPED, null);
		assertEquals(0, p[2].starts);

		SoundManager.instance.playerUpdate(p[0], PlayerListener.END_OF_MEDIA, null);
		assertEquals(0, p[1].starts);
		assertEquals(1, p[2].starts);
		assertEquals(2, p[2].loops);
		assertSame(p[2], SoundManager.currentPlayer);
	}

	@Test
	public void stopAllClosesPlayersAndAClosedPlayerIsRebuiltAndReportsItsEnd() throws InterruptedException
	{
		FakePlayer[] p = fakes(Player.REALIZED, Player.REALIZED, Player.REALIZED);
		SoundManager.playSound(1, 1);
		// Only one sound stays prefetched: preparing the second closes the first.
		SoundManager.playSound(2, 1);
		assertEquals(1, p[0].closes);
		assertEquals(Player.STARTED, p[1].state);

		// stopAll closes the one open player; p[2] was never prepared and stays unclosed.
		SoundManager.stopAll();
		assertEquals(1, p[1].closes);
		assertEquals(0, p[2].closes);

		// Slot 0 holds a closed player, so playing id 1 builds a new player from /sound.wav and
		// makes it current; currentPlayer clears when the host reports its end, and await polls
		// for that for up to 5 s.
		SoundManager.playSound(1, 1);
		Player rebuilt = (Player) SoundManager.players.elementAt(0);
		assertNotSame(p[0], rebuilt);
		assertSame(rebuilt, SoundManager.currentPlayer);
		RacerMainTest.await(() -> SoundManager.currentPlayer == null);

		// Played again while the rebuilt sound still plays (the host's player reports no state,
		// a device's does), it restarts instead of being closed.
		SoundManager.players.setElementAt(p[0], 0);
		p[0].state = Player.STARTED;
		SoundManager.playSound(1, 1);
		assertEquals(1, p[0].closes);
		assertEquals(Player.STARTED, p[0].state);
	}
}
