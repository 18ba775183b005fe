/*
 * Manages sound players kept in three parallel static lists (player, resource name, type code),
 * indexed by slot; callers use 1-based IDs equal to slot + 1, and 0 signals failure. loadSound
 * reuses the ID of a name already loaded, otherwise createPlayer builds a player in the first free
 * slot. At most one player is kept prefetched: prefetchSound and playSound stop and close the
 * others through stopAll, then rebuild closed players from the stored name and type. playOrQueue
 * starts a sound at once or keeps one pending request, which playerUpdate starts when the current
 * player reports end of media.
 */
package racer2;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

import engine.Debug;

public final class SoundManager implements PlayerListener
{
	/**
	 * Indexed by the type byte given to loadSound; type 5, the last entry, never reaches
	 * createPlayer.
	 */
	public static final String MIME_TYPES[] = new String[]
	{
		"audio/x-wav",
		"audio/mpeg",
		"audio/x-mmf",
		"audio/amr",
		"audio/midi",
		"audio/x-tone-seq"
	};


	/**
	 * Parallel lists indexed by slot. A released slot holds null in all three and is reused by
	 * createPlayer.
	 */
	public			static Vector		players = new Vector();
	public			static Vector		sourceNames = new Vector();
	public			static Vector		soundTypes = new Vector();

	/**
	 * Slot chosen by the last createPlayer call, or -1 if it failed; loadSound turns it into the
	 * returned ID.
	 */
	public			static int			slotIndex = -1;

	/**
	 * The one slot whose player may stay prefetched; other players are closed by stopAll before
	 * another is prefetched.
	 */
	public			static int			prefetchedIndex = -1;
	/**
	 * Percentage handed to VolumeControl, set by setVolume in steps of 20.
	 */
	public			static int			volume = 100;

	/**
	 * The first SoundManager built becomes the listener for every player and the class used to
	 * load resources, so one must exist before loadSound.
	 */
	public static SoundManager instance = null;
	public SoundManager()
	{
		if( instance == null )
			instance = this;
	}

	/**
	 * Returns a 1-based ID: the existing one when the same name is already loaded, otherwise a new
	 * one, or 0 on failure.
	 */
	public static final int loadSound( String source, byte type )
	{
		//--- type 5 (tone sequence) is not loaded
		if( type == 5 )
		{
			return 0;
		}

		try
		{
			for( int i = 0; i < sourceNames.size(); i++ )
			{
				if( source.equals( sourceNames.elementAt( i ) ) )
				{
					return i+1;
				}
			}

			// createPlayer catches its own errors and leaves slotIndex at -1, so the setElementAt
			// below then throws and the catch returns 0.
			InputStream is = instance.getClass().getResourceAsStream( source );
			createPlayer( is, type );

			sourceNames.setElementAt( source, slotIndex );
			// Example: a player stored in slot 2 yields ID 3 and leaves slotIndex at 3.
			slotIndex++;
			return slotIndex;

		}
		catch( Exception e )
		{
			return 0;
		}
	}

	private static int createPlayer( InputStream is, byte type )
	{
		//--- type 5 (tone sequence) is not loaded
		if( type == 5 )
		{
			return 0;
		}

		int id = 0;

		// Reset first so that a failure leaves slotIndex at -1.
		slotIndex = -1;
		try
		{
			Player player = Manager.createPlayer( is, MIME_TYPES[type] );
			player.realize();
			// Reuses the first free slot; otherwise all three lists are appended together so they
			// keep the same length.
			for( int i = 0; i < players.size() && slotIndex < 0; i++ )
			{
				if( players.elementAt( i ) == null )
					slotIndex = i;
			}

			if( slotIndex < 0 )
			{
				slotIndex = players.size();
				players.addElement( player );
				sourceNames.addElement( "" );
				soundTypes.addElement( new Byte( type ) );
				prefetchedIndex = slotIndex;
			}
			else
			{
				players.setElementAt( player, slotIndex );
				sourceNames.setElementAt( "", slotIndex );
				soundTypes.setElementAt( new Byte( type ), slotIndex );
			}
			player.addPlayerListener( instance );
			id = slotIndex;
		}
		catch( Exception e )
		{
			Debug.error( "Sound init FEHLGESCHLAGEN", e );
		}

		return id;
	}


	/**
	 * Closes the player and frees its slot. Always returns 0, also for an unknown ID.
	 */
	public static final int releaseSound( int index )
	{
		//--- java: 0 based, daher ID verringern
		index--;

		// invalid index
		if( index >= players.size() || index < 0 )
			return 0;

		Player player = (Player)players.elementAt( index );
		if( player != null )
			player.close();
		players.setElementAt( null, index );
		sourceNames.setElementAt( null, index );
		soundTypes.setElementAt( null, index );
		return 0;
	}

	/**
	 * Makes this slot's player the prefetched one. A different slot first stops and closes every
	 * started or prefetched player. The same slot is stopped when no play is pending or when it is
	 * already started.
	 */
	public static final void prefetchSound( int index, int repeat )
	{
		//--- java: 0 based, daher ID verringern
		index--;

		// invalid index
		if( index >= players.size() || index < 0 )
			return;

		Player player = (Player)players.elementAt( index );

		// Does nothing while muted or for zero repeats.
		if( player == null || volume == 0 || repeat == 0 )
			return;

		switch( player.getState() )
		{
			case Player.CLOSED:
			{
				//Player wurde durch stopAll() geschlossen (--> Reinitialisierung noetig)
				try
				{
					stopAll();
					Player tempPlayer = Manager.createPlayer( instance.getClass().getResourceAsStream( (String)sourceNames.elementAt( index ) ),
															  MIME_TYPES[((Byte)soundTypes.elementAt( index )).byteValue()] );

					tempPlayer.realize();
					tempPlayer.prefetch();
					tempPlayer.addPlayerListener( instance );
					players.setElementAt( tempPlayer, index );
					prefetchedIndex = index;
				}
				catch( Exception e )
				{
					Debug.error( "reinitialisierung (da CLOSED) FEHLGESCHLAGEN!", e );
				}
				break;
			}

			default:
			{
				if( index != prefetchedIndex )
				{
					stopAll();
					prefetchedIndex = index;
					try
					{
						player.prefetch();
					}
					catch( Exception e )
					{
						Debug.error( "prefetch FEHLGESCHLAGEN", e );
					}
				}
				else if( !playPending || player.getState() == Player.STARTED )
				{
					try
					{
						player.stop();
					}
					catch( Exception e )
					{
						Debug.error( "stop FEHLGESCHLAGEN", e );
					}
				}
				break;
			}
		}
	}

	/**
	 * prefetchSound is given index + 1 because it also takes a 1-based ID.
	 */
	public static final void playSound( int index, int repeat )
	{
		//--- java: 0 based, daher ID verringern
		index--;

		// invalid index
		if( index >= players.size() || index < 0 )
			return;

		if( volume == 0 || repeat == 0 )
			return;

		Player player;

		//--- noch nicht prefetched? dann jetzt vorbereiten
		if( ((Player)players.elementAt( index )).getState() != Player.PREFETCHED )
			prefetchSound( index + 1, repeat );

		// Read again because prefetchSound may have replaced a closed player in the list.
		player = (Player)players.elementAt( index );

		if( !playPending )
		{
			try
			{
				player.setMediaTime( 0 );
			}
			catch( Exception e )
			{
			}

			try
			{
				// Loop counts below -1 become -1; a count of 0 has already returned.
				if( repeat < -1 )
					repeat = -1;
				player.setLoopCount( repeat );
			}
			catch( Exception e )
			{
				Debug.error( "setLoopCount", e );
			}
		}

		//--- starten
		try
		{
			// The stored volume is a percentage, the scale that VolumeControl takes.
			VolumeControl control = (VolumeControl)player.getControl( "VolumeControl" );
			if( control != null )
				control.setLevel( volume );
			player.start();
		}
		catch( Exception e )
		{
			Debug.error( "start", e );
		}
		// The started player becomes currentPlayer, which playOrQueue checks and playerUpdate
		// clears at its end.
		currentPlayer = player;
		playPending = false;
	}

	//--- stops and closes every started or prefetched player
	public static final void stopAll()
	{
		Player player;
		currentPlayer = null;
		playPending = false;
		prefetchedIndex = -1;
		// Also drops any queued request.
		pendingIndex = 0;
		pendingLoops = 0;

		for( int i = 0; i < players.size(); i++ )
		{
			player = (Player)players.elementAt( i );
			// Only started or prefetched players are stopped and closed; prefetchSound later
			// rebuilds the closed ones.
			if( player == null || ( player.getState() != Player.STARTED && player.getState() != Player.PREFETCHED ) )
				continue;

			try
			{
				player.stop();
			}
			catch( Exception e )
			{
				Debug.error( "Stop Fehlgeschlagen", e );
			}

			try
			{
				player.close();
			}
			catch( Exception e )
			{
				Debug.error( "close Fehlgeschlagen", e );
			}

		}
	}

	/**
	 * Example: 3 gives volume 60, and 8 is clamped to 5, giving 100. Returns the clamped level.
	 */
	public static final int setVolume( int vol )
	{
		if( vol < 0 )
			vol = 0;
		if( vol > 5 )
			vol = 5;

		volume = vol * 20;
		return vol;
	}

	public static final void vibrate( int duration )
	{
		engine.Application.display.vibrate( duration );
	}

	public static Player currentPlayer = null;
	public static boolean playPending = false;
	private static int pendingIndex = 0;
	private static int pendingLoops = 0;

	/**
	 * While a sound plays, only the latest request is kept, replacing any earlier one.
	 */
	public static final synchronized void playOrQueue( int soundID, int loops )
	{
		soundID--;

		// invalid index
		if( soundID >= players.size() || soundID < 0 )
			return;

		if( currentPlayer == null )
			playSound( soundID + 1, loops );
		else
		{
			pendingIndex = soundID + 1;
			pendingLoops = loops;
		}
	}

	//--- starts the queued sound once the current one has finished
	public final void playerUpdate( Player p, String event, Object eventData )
	{
		// The host reports the end on its own thread: holding playOrQueue's lock keeps a request
		// from being queued between the check below and the end of the current sound.
		synchronized( SoundManager.class )
		{
			if( p != currentPlayer || !event.equals( PlayerListener.END_OF_MEDIA ) )
				return;
			currentPlayer = null;
			// pendingIndex holds an ID, so 0 means nothing is queued.
			if( pendingIndex > 0 )
			{
				playSound( pendingIndex, pendingLoops );
				pendingIndex = 0;
				pendingLoops = 0;
			}
		}
	}
}
