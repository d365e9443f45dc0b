/*
 * Frames outgoing packets in one byte buffer and reads length-prefixed incoming packets, leaving
 * the actual I/O to overridable hooks that do nothing in this class. Writing goes startPacket,
 * then write calls, then finishPacket, which fills in the two-byte length. Finished frames pile up
 * before bufferStart until flush hands them to sendBytes in one call. Reading goes through
 * tryReadPacket, which uses available and readFully to take a header and then the whole body only
 * once it has fully arrived. A failure sets hasError and errorMessage, and the next flush raises
 * it as an exception.
 */
package pack5.pack6.pack7;

import java.io.IOException;

import pack1.StringTable;

public class PacketBuffer {

    /**
     * No buffer exists yet; startPacket allocates maxBufferSize bytes on first use.
     */
    public PacketBuffer() {
        pendingPacketSize = 0;
        readAttempts = 0;
        readAttemptLimit = 0;
        bufferStart = 0;
        writePosition = 3;
        lengthPrefixBytes = 8;
        errorMessage = "";
        maxBufferSize = 5000;
        flushCounter = 0;
        hasError = false;
        charEqualsCode = 61;
        charSemicolonCode = 59;
        charStarCode = 42;
        charPlusCode = 43;
        charCommaCode = 44;
        charMinusCode = 45;
        charDotCode = 46;
        charSlashCode = 47;
        charBackslashCode = 92;
        charSpaceCode = 32;
        charPipeCode = 124;
        charQuoteCode = 34;
    }

    public void close() {
    }

    public void readBytes(int length, byte[] dest) {
        readFully(length, 0, dest);
    }

    /**
     * Each frame is two length bytes, the opcode, then the payload, and the length counts opcode
     * and payload. E.g. an opcode plus writeInt leaves writePosition at bufferStart+7, so 5 is
     * stored, high byte first.
     */
    public void finishPacket() {
        if (lengthPrefixBytes != 8) {
            writePosition++;
        }
        int length = (writePosition - bufferStart) - 2;
        buffer[bufferStart] = (byte) (length >> 8);
        buffer[bufferStart + 1] = (byte) length;
        // Per-opcode counts and byte totals go into static tables shared by every instance.
        if (maxBufferSize <= 10000) {
            histogram[buffer[bufferStart + 2] & 0xff]++;
            histogramTotals[buffer[bufferStart + 2] & 0xff] += writePosition - bufferStart;
        }
        // Marks the frame finished; flush sends only the bytes before bufferStart.
        bufferStart = writePosition;
    }

    public void writeByte(int value) {
        buffer[writePosition++] = (byte) value;
    }

    /**
     * The high 32 bits go first, so every multi-byte write here is big-endian.
     */
    public void writeLong(long value) {
        writeInt((int) (value >> 32));
        writeInt((int) value);
    }

    public void writeInt(int value) {
        buffer[writePosition++] = (byte) (value >> 24);
        buffer[writePosition++] = (byte) (value >> 16);
        buffer[writePosition++] = (byte) (value >> 8);
        buffer[writePosition++] = (byte) value;
    }

    public boolean hasBufferedData() {
        // True once at least one frame has been finished and not yet flushed.
        return bufferStart > 0;
    }

    public void writeShort(int value) {
        buffer[writePosition++] = (byte) (value >> 8);
        buffer[writePosition++] = (byte) value;
    }

    public int readByte() {
        return readStreamByte();
    }

    /**
     * Returns the body size copied into dest, or 0 when nothing complete is ready or on error.
     */
    public int tryReadPacket(byte[] dest) {
        try {
            readAttempts++;
            // With a limit set, too many calls without a complete packet set an error and double
            // the limit for the next round.
            if (readAttemptLimit > 0 && readAttempts > readAttemptLimit) {
                hasError = true;
                errorMessage = StringTable.decodeString(15219);
                readAttemptLimit += readAttemptLimit;
                return 0;
            }
            // A header is taken only when no body is pending, so a split packet resumes on a later
            // call without rereading the header.
            if (pendingPacketSize == 0 && available() >= 2) {
                byte[] header = new byte[2];
                readFully(2, 0, header);
                // The stored size is the header value plus one: header bytes 0x01 0x2C give 301.
                // The short cast makes a high byte of 0x80 or more negative, which the check below
                // rejects.
                pendingPacketSize =
                    ((short) ((header[0] & 0xff) << 8)
                        | (short) (header[1] & 0xff))
                        + 1;
                if (pendingPacketSize < 0 || pendingPacketSize > dest.length) {
                    int size = pendingPacketSize;
                    pendingPacketSize = 0;
                    throw new IOException("Invalid packet size: " + size);
                }
            }
            if (pendingPacketSize > 0 && available() >= pendingPacketSize) {
                readBytes(pendingPacketSize, dest);
                int size = pendingPacketSize;
                pendingPacketSize = 0;
                // A whole packet resets the stall counter.
                readAttempts = 0;
                return size;
            } else {
                return 0;
            }
        } catch (IOException e) {
            hasError = true;
            errorMessage = e.getMessage();
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * These are hooks for subclasses; in this class readFully copies nothing and available reports
     * 0, so tryReadPacket never finds a packet.
     */
    public void readFully(int length, int offset, byte[] dest) {
    }

    public int available() {
        return 0;
    }

    public void flushPacket() {
        finishPacket();
        flush(0);
    }

    /**
     * Four shorts, each read high byte first, give an 8-byte big-endian long.
     */
    public long readLong() {
        long first = readShort();
        long second = readShort();
        long third = readShort();
        long fourth = readShort();
        return (first << 48) + (second << 32) + (third << 16) + fourth;
    }

    public int readShort() {
        // Java evaluates the left readByte first, so that byte is the high one.
        return readByte() * 256 + readByte();
    }

    public void writeBytes(byte[] src, int offset, int length) {
        for (int i = 0; i < length; i++) {
            buffer[writePosition++] = src[offset + i];
        }
    }

    /**
     * minCount lets callers skip sends: flushCounter rises on each call and sending waits until it
     * reaches minCount, while flush(0) always goes ahead.
     */
    public void flush(int minCount) {
        try {
            // A recorded error is raised here, after the buffer is reset, and cleared so the next
            // flush can proceed.
            if (hasError) {
                bufferStart = 0;
                writePosition = 3;
                hasError = false;
                throw new IOException(errorMessage);
            }
            flushCounter++;
            if (flushCounter < minCount) {
                return;
            }
            if (bufferStart > 0) {
                flushCounter = 0;
                sendBytes(buffer, 0, bufferStart);
            }
            // Any frame started but not finished is dropped by this reset, so finishPacket must
            // come first; flushPacket does both.
            bufferStart = 0;
            writePosition = 3;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public void writeString(String string) {
        // The deprecated getBytes copies the low 8 bits of each char; no length or terminator is
        // written.
        string.getBytes(0, string.length(), buffer,
            writePosition);
        writePosition += string.length();
    }

    public void sendBytes(byte[] src, int offset, int length) {
    }

    public void startPacket(int opcode) {
        // Queued frames are sent once they pass four fifths of the buffer, which is 4000 of 5000
        // bytes by default.
        if (bufferStart > (maxBufferSize * 4) / 5) {
            try {
                // flush rethrows IOExceptions unchecked; this lets the catch below receive them
                if (false) {
                    throw (IOException) null;
                }
                flush(0);
            } catch (IOException e) {
                hasError = true;
                errorMessage = e.getMessage();
            }
        }
        if (buffer == null) {
            buffer = new byte[maxBufferSize];
        }
        // Two bytes at bufferStart are left for the length that finishPacket writes; the zero at
        // +3 is overwritten by the first payload byte.
        buffer[bufferStart + 2] = (byte) opcode;
        buffer[bufferStart + 3] = 0;
        writePosition = bufferStart + 3;
        lengthPrefixBytes = 8;
    }

    public int readStreamByte() {
        return 0;
    }

    public int pendingPacketSize;
    public int readAttempts;
    public int readAttemptLimit;
    public int bufferStart;
    public int writePosition;
    public int lengthPrefixBytes;
    public byte buffer[];
    /**
     * Entry n holds the mask of the low n bits, 2^n - 1, with -1 at index 32.
     */
    public static int[] bitMasks = {0, 1, 3, 7, 15, 31,
        63, 127, 255, 511, 1023, 2047, 4095, 8191, 16383, 32767, 65535, 0x1ffff,
        0x3ffff, 0x7ffff, 0xfffff, 0x1fffff, 0x3fffff, 0x7fffff, 0xffffff,
        0x1ffffff, 0x3ffffff, 0x7ffffff, 0xfffffff, 0x1fffffff, 0x3fffffff,
        0x7fffffff, -1};
    public int charEqualsCode;
    public int charSemicolonCode;
    public int charStarCode;
    public int charPlusCode;
    public int charCommaCode;
    public int charMinusCode;
    public int charDotCode;
    public int charSlashCode;
    public int charBackslashCode;
    public int charSpaceCode;
    public int charPipeCode;
    public int charQuoteCode;
    public static char[] charTable = new char[256];

    static {
        // Every entry ends up as the char with its own code; the later assignments keep that
        // mapping.
        for (int i = 0; i < 256; i++) {
            charTable[i] = (char) i;
        }

        charTable[61] = 61;
        charTable[59] = 59;
        charTable[42] = 42;
        charTable[43] = 43;
        charTable[44] = 44;
        charTable[45] = 45;
        charTable[46] = 46;
        charTable[47] = 47;
        charTable[92] = 92;
        charTable[124] = 124;
        charTable[33] = 33;
        charTable[34] = 34;
    }

    public static int[] histogram = new int[256];
    public String errorMessage;
    public int maxBufferSize;
    public int flushCounter;
    public static int[] histogramTotals = new int[256];
    public boolean hasError;

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
