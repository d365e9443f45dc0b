/*
 * Connects PacketBuffer to a socket. Reads block on the socket's input stream, while sends are
 * copied into a ring buffer that the writer loop in run drains to the output stream. Both sides
 * share ringReadPos and ringWritePos under this object's monitor; sendBytes notifies the writer of
 * new data, and close notifies it to stop. Writer failures are only recorded in hasError and
 * errorMessage and surface on the next flush. After close, every read or send returns without
 * touching the streams.
 */
package pack5.pack6.pack7;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import pack1.StringTable;

public class SocketPacketBuffer extends PacketBuffer implements Runnable {

    public SocketPacketBuffer(Socket socket, GameApplet applet) {
        closed = false;
        // stopped stays true if the streams cannot be obtained, and the exception is rethrown
        // unchecked before startThread is reached.
        stopped = true;
        try {
            this.socket = socket;
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
            stopped = false;
            // This is reached only once both streams are set and stopped is false.
            applet.startThread(this);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void close() {
        super.close();
        // closed is set first so reads and sends stop using the streams that are being closed.
        closed = true;
        try {
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            System.out.println(StringTable.decodeString(15155));
        }
        // Setting stopped and then calling notify wakes a waiting writer, which then returns.
        stopped = true;
        synchronized (this) {
            notify();
        }
        ringBuffer = null;
    }

    @Override
    public int readStreamByte() {
        try {
            if (closed) {
                return 0;
            } else {
                // This returns -1 at end of stream, as InputStream.read does.
                return inputStream.read();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public int available() {
        try {
            if (closed) {
                return 0;
            } else {
                return inputStream.available();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void readFully(int length, int offset, byte[] dest) {
        try {
            if (closed) {
                return;
            }
            int read;
            // The loop is needed because one read may return fewer bytes; a result of 0 or -1
            // before length bytes arrive means the stream ended and raises an error.
            for (int done = 0; done < length; done += read) {
                if ((read = inputStream.read(dest, done + offset, length - done)) <= 0) {
                    throw new IOException(StringTable.decodeString(15228));
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void sendBytes(byte[] src, int offset, int length) {
        try {
            if (closed) {
                return;
            }
            if (ringBuffer == null) {
                // The ring is allocated at 20000 bytes, but positions wrap at 5000, so only the
                // first 5000 are used.
                ringBuffer = new byte[20000];
            }
            synchronized (this) {
                // positions wrap at 5000; the writer thread drains the ring in run()
                for (int i = 0; i < length; i++) {
                    ringBuffer[ringWritePos] = src[i + offset];
                    ringWritePos = (ringWritePos + 1) % 5000;
                    // This fails once 4900 bytes are waiting: with ringReadPos 200, reaching write
                    // position 100 (5100 mod 5000) throws.
                    if (ringWritePos == (ringReadPos + 4900) % 5000) {
                        throw new IOException(StringTable.decodeString(14027));
                    }
                }

                notify();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public void run() {
        while (!stopped) {
            int start;
            int count;
            synchronized (this) {
                // The writer sleeps only when the ring is empty; sendBytes and close wake it.
                if (ringWritePos == ringReadPos) {
                    try {
                        wait();
                    }
                    catch (InterruptedException e) { }
                }
                if (stopped) {
                    return;
                }
                start = ringReadPos;
                // One contiguous run is taken: up to ringWritePos, or to the end at 5000 when the
                // data wraps, leaving the rest for the next pass. E.g. read 4800 and write 100
                // give 200 bytes now and 100 on the next pass.
                if (ringWritePos >= ringReadPos) {
                    count = ringWritePos - ringReadPos;
                } else {
                    count = 5000 - ringReadPos;
                }
            }
            if (count > 0) {
                try {
                    // The write happens outside the lock so sendBytes can keep adding data
                    // meanwhile.
                    outputStream.write(ringBuffer, start, count);
                } catch (IOException e) {
                    hasError = true;
                    errorMessage = StringTable.decodeString(14043) + e;
                }
                // The read position advances even after a failed write, so that chunk is dropped.
                ringReadPos = (ringReadPos + count) % 5000;
                try {
                    // The stream is flushed only once everything queued has been written.
                    if (ringWritePos == ringReadPos) {
                        outputStream.flush();
                    }
                } catch (IOException e) {
                    hasError = true;
                    errorMessage = StringTable.decodeString(14043) + e;
                }
            }
        }
    }

    public boolean closed;
    public InputStream inputStream;
    public OutputStream outputStream;
    public Socket socket;
    public byte[] ringBuffer;
    public int ringReadPos;
    public int ringWritePos;
    public boolean stopped;

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
