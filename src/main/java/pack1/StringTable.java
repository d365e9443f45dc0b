package pack1;

import java.io.InputStream;

/**
 * String table.
 */
public class StringTable {
    
    /**
     * Decodes a string from the string table.
     * 
     * <p>The {@code index} is an offset into the table data; a negative
     * index keeps only its lower 16 bits. The byte just before the offset
     * holds the length of the string.</p>
     * 
     * <p>The lower 8 bits of the index select a cache slot. The string is
     * {@link String#intern() interned} and kept in that slot for faster
     * access.</p>
     * 
     * @param index offset
     * @return decoded string
     */
    public static synchronized String decodeString(int index) {
        // The low 8 bits pick one of 256 slots, and each slot keeps only the full index stored
        // last. Two indexes with equal low bytes, such as 3177 and 3433, evict each other and are
        // decoded again.
        int slot = 255 & index;
        if (cacheKeys[slot] != index) {
            cacheKeys[slot] = index;
            if (index < 0) {
                // The slot key stays the unmasked index, but the data offset keeps only 16 bits.
                // For example, -1 reads from offset 65535.
                index &= 65535;
            }
            // The length is one unsigned byte, so a string holds at most 255 bytes. The index must
            // be at least 1. Bytes are decoded with the platform default charset.
            String str = new String(data, index, (255 & data[index - 1])).intern();
            cacheStrings[slot] = str;
        }
        return cacheStrings[slot];
    }
    
    public static String[] cacheStrings;

    public static int[] cacheKeys;
    
    public static byte[] data;

    static {
        cacheStrings = new String[256];
        cacheKeys = new int[256];
        try {
            InputStream iStream = StringTable.class.getResourceAsStream("I.gif");
            
            // read the 24-bit length, then the data, xor-ing each byte with the length's low byte
            if (iStream != null) {
                // Big-endian 24-bit length: bytes 0x01, 0x02, 0x03 give 66051.
                int length = iStream.read() << 16;
                length |= iStream.read() << 8;
                length |= iStream.read();
                data = new byte[length];
                int offset = 0;
                int remaining = length;
                // Only the low byte of the length is used as the key. For length 66051 that byte
                // is 0x03.
                int key = (byte) length;
                while (remaining != 0) {
                    int bytes_read = iStream.read(data, offset, remaining);
                    // If the stream ends early, the rest of data stays zero.
                    if (bytes_read == -1) break;
                    remaining -= bytes_read;
                    bytes_read += offset;
                    while (offset < bytes_read) {
                        data[offset] ^= key;
                        offset++;
                    }
                }
                iStream.close();
            }
        } catch (Exception e) {}
    }
}
