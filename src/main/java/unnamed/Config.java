/*
 * Keeps ten integer settings in a static array and persists them as one record of ten shorts in a
 * record store. load reads the first record and, if anything fails, falls back to defaults and
 * writes them. save serializes the array and then adds or overwrites the record.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class Config
{
    /**
     * Stored as shorts, so values outside the 16-bit range do not survive a save and load.
     */
    public static final int[] settings = new int[10];
    
    public static final void load(  )
    {
        RecordStore rs = null;
        RecordEnumeration re = null;
        try
        {
            rs = RecordStore.openRecordStore( "nrsfootrainconfig", true );
            re = rs.enumerateRecords( null, null, false );
            DataInputStream s = new DataInputStream( new ByteArrayInputStream( re.nextRecord() ) );
            for ( int i = 0; i < 10; ++i )
            {
                // A missing or too-short record throws here and lands in the defaults below.
                settings[ i ] = s.readShort();
            }
        }
        catch ( Exception e )
        {
            // no stored settings yet: write the defaults
            settings[ 1 ] = 1;
            settings[ 0 ] = Game2.language;
            settings[ 2 ] = 1;
            // The other slots keep what they held, including any values read before the failure.
            save( true );
        }
        try
        {
            if ( re != null )
            {
                re.destroy();
            }
            if ( rs != null )
            {
                rs.closeRecordStore();
            }
        }
        catch ( Exception e )
        {  }
    }
    
    public static final void save( boolean add )
    {
        RecordStore rs = null;
        try
        {
            rs = RecordStore.openRecordStore( "nrsfootrainconfig", true );
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            DataOutputStream s = new DataOutputStream( os );
            for ( int i = 0; i < 10; ++i )
            {
                s.writeShort( Config.settings[ i ] );
            }
            byte[] b = os.toByteArray();
            // A record that could not be read is overwritten rather than joined by a second one.
            if ( add && rs.getNumRecords() == 0 )
            {
                rs.addRecord( b, 0, b.length );
            }
            else
            {
                // Overwrites record id 1; any error here is ignored, and the settings then stay
                // only in memory.
                rs.setRecord( 1, b, 0, b.length );
            }
        }
        catch ( Exception e )
        {  }
        try
        {
            if ( rs != null )
            {
                rs.closeRecordStore();
            }
        }
        catch ( Exception e ){ }
        
    }
}
