/*
 * Reads the resource /t and loads one group of its text into static arrays. As read, the file
 * holds a group-count byte, one 16-bit offset per group, and then three bytes: string count,
 * length-field size and array count. At the chosen offset come the length-prefixed strings, then a
 * table of 16-bit values, then length-prefixed raw byte arrays. getText serves indices below count
 * from the decoded strings and higher indices by decoding a raw array.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * Loads text tables from the /t resource.
 */
public final class TextLoader {
    
    private static int count;
    private static int cachedIndex;
    private static String cachedText;
    private static byte[][] rawStrings;
    private static String[] strings;
    
    public static final void load(int index) {
        InputStream is = null;
        try {
            is = new StringBuffer().getClass().getResourceAsStream("/t");
            DataInputStream dis = new DataInputStream(is);
            
            int groupCount = dis.readUnsignedByte();
            int dataPos = 0;
            
            for (int i = 0; i < groupCount; i++) {
                // Every offset is read so the stream moves past the table, but only the requested
                // group's offset is kept.
                int groupOffset = dis.readUnsignedShort();
                if (i == index) {
                    dataPos = groupOffset;
                }
            }
            
            count = dis.readUnsignedByte();
            int offsetSize = dis.readUnsignedByte();
            // The stored byte is one more than the number of raw arrays.
            int arraylen = dis.readUnsignedByte() - 1;
            rawStrings = new byte[arraylen + 1][];
            int[] offsetsBefore = new int[arraylen + 1];
            strings = new String[count];
            cachedIndex = -1;
            
            // The header takes groupCount * 2 + 4 bytes, so dataPos counts from the start of the
            // file. With 3 groups and dataPos 40, 10 bytes have been read and 30 are skipped.
            dis.skipBytes(dataPos - (groupCount * 2 + 4));
            
            for (int i = 0; i < count; i++) {
                int secLength;
                if (offsetSize == 1) {
                    secLength = dis.readUnsignedByte();
                } else {
                    secLength = dis.readUnsignedShort();
                }
                
                byte[] rawString = new byte[secLength];
                dis.readFully(rawString);
                // ISO-8859-1 maps each byte to one character.
                strings[i] = new String(rawString, "ISO-8859-1");
            }
            
            for (int i = 0; i < arraylen; i++) {
                offsetsBefore[i] = dis.readUnsignedShort();
            }
            
            for (int i = 0; i < arraylen; i++) {
                int arrayLength = dis.readUnsignedShort();
                rawStrings[i] = new byte[arrayLength];
                dis.readFully(rawStrings[i]);
            }
        } catch (Exception e) {
        }
        try {
            is.close();
        } catch (Exception e) {
        }
    }
    
    public static final String getText(int index) {
        // Indices at or past count select rawStrings[index - count]; with count 50, index 52 reads
        // rawStrings[2]. A failure to decode returns "txterror".
        if (index >= count) {
            if (cachedIndex == index) {
                return cachedText;
            }
            try {
                cachedText = new String(rawStrings[index - count], "ISO-8859-1");
                return cachedText;
            } catch (Exception e) {
                return "txterror";
            }
        }
        return strings[index];
    }
}
