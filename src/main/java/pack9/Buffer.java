package pack9;

/**
 * An empty slot of BufferPair.
 */
public class Buffer {
}
