/*
 * Holds two buffers created at construction, with a current index and a count.
 */
package pack9;

public class BufferPair {
	public int currentIndex = 0;
	public int count = 0;

	public Buffer[] buffers = new Buffer[2];

	public BufferPair() {
		buffers[0] = new Buffer();
		buffers[1] = new Buffer();
	}
}
