/*
 * Key-value entry that adds a frame count and a frame delay, both set at construction and returned
 * unchanged. The constructor takes these two before key and value.
 */
package pack12;

public class AnimationEntry extends KeyValueEntry {
    
    public int frameCount;
    public int frameDelay;
    
    public AnimationEntry(int frameCount, int frameDelay, String key, String value) {
        super(key, value);
        this.frameCount = frameCount;
        this.frameDelay = frameDelay;
    }
    
    public int getFrameCount() {
        return frameCount;
    }
    
    public int getFrameDelay() {
        return frameDelay;
    }
}
