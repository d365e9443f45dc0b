package pack5.pack6.pack7;

public class BitReader {

    /**
     * Reads count bits, most significant first, starting at bit bitOffset of data.
     */
    public static int readBits(byte[] data, int bitOffset, int count) {
        int byteOffset = bitOffset >> 3;
        int bitsLeft = 8 - (bitOffset & 7);
        int value = 0;
        for (; count > bitsLeft; bitsLeft = 8) {
            value += (data[byteOffset++] & PacketBuffer.bitMasks[bitsLeft]) << (count - bitsLeft);
            count -= bitsLeft;
        }
        return value + ((data[byteOffset] >> (bitsLeft - count)) & PacketBuffer.bitMasks[count]);
    }
}
