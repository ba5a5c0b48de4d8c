/*
 * Plays MIDI tracks through one shared SoundPlayer, with one SoundManager per track in tracks
 * holding that track's player slot. init must succeed first. play queues a track and resume starts
 * it, so a track requested with play only sounds once resume runs; playNow skips the queue. play,
 * resume, pause and stop return early while Config.settings[1] is 0.
 */
package unnamed;

import java.io.InputStream;

public final class SoundManager
{
	private static SoundPlayer player;
	
	public static final String[] trackNames = { "MENU1", "GANAR", "PERDER", "CHUT" } ;
	public static final byte trackCount = ( byte ) trackNames.length;
	private static final SoundManager[] tracks = new SoundManager[ trackCount ];
	
	// track queued by play(), started on the next resume()
	private static byte pendingTrack = -1;

	private byte index = -1;
	private byte loadAndPlay( byte index )
	{
		if ( !isEnabled() )
			return -1;
		// load sound from the resources
		InputStream stream = getClass().getResourceAsStream( new StringBuffer().append( "/" ).append( trackNames[ index ] ).append( ".MID" ).toString() );
		
		// The resource name is "/" plus the track name plus ".MID". This only loads; it returns -1
		// when sound is off, and playNow passes that value on to play.
		player.load( stream, tracks[ index ].index );
		return index;
	}
	private final boolean playTrack( int index )
	{
		// Track 0 starts without pausing the others; higher tracks pause all first.
		if ( index > 0 )
			pauseAll();
		
		player.play( tracks[ index ].index );
		return true;
	}

	public static final boolean isEnabled()
	{
		return Config.settings[ 1 ] != 0;
	}
	
	public static final void enable()
	{
		Config.settings[ 1 ] = 1;
	}
	
	public final void disable()
	{
		// Pauses before clearing the flag, because pause returns early once sound is off.
		pauseAll();
		Config.settings[ 1 ] = 0;
	}

	public static boolean isPlaying(byte track)
	{
		if (player.getState(tracks[track].index) == 2) return true;
		return false;
	}
	
	private static boolean isLoaded(byte track)
	{
		// A player state of -1 counts as not loaded.
		if (player.getState(tracks[track].index) == -1) return false;
		return true;
	}

	public static boolean init()
	{
		try
		{
			// Any exception here makes init return false.
			player = ( SoundPlayer ) Class.forName( "unnamed.SoundPlayer" ).newInstance();
			player.reset( trackCount );
			
			for ( int i = 0; i < trackCount; ++i )
			{
				if (tracks[ i ] == null) tracks[ i ] = new SoundManager();
				tracks[ i ].index = (byte) i;
			}
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}
	
	public final void play(byte track)
	{
		if ( !isEnabled() )
			return;
		
		pauseAll();	
		// Loads if needed and queues the track for resume: play(3) then resume() starts track 3
		// and clears the queue.
		if ( !isLoaded( track ) ) loadAndPlay( track );
	
		pendingTrack = track;
	}
	
	public final void playNow(byte track)
	{
		player.play( loadAndPlay( track ) );

	}
	
	
	
	public final void resume()
	{
		if ( !isEnabled() )
			return;
		
		if ( pendingTrack >= 0 && playTrack( pendingTrack ) )
			pendingTrack = -1;
	}
	
	public static void pause(byte track)
	{
		if ( !isEnabled() )
			return;
		
		player.stop( tracks[ track ].index );
	}
	
	public final void pauseAll()
	{
		for ( byte i = 0; i < trackCount; ++i ) pause(i);
	}
	
	private static void stop(byte track)
	{
		if ( !isEnabled() )
			return;
		
			player.close( tracks[ track ].index );
	}
	
	public final void stopAll()
	{
		for ( byte i = 0; i < trackCount; ++i ) stop(i);
	}
	
	
	

}
