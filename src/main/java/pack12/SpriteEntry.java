/*
 * Key-value entry that describes a sprite: file name and extension, a size, an offset and a label.
 * The name and extension getters return lowercase copies in the default locale and throw
 * NullPointerException if the field is null. The label is returned unchanged.
 */
package pack12;

public class SpriteEntry extends KeyValueEntry {
    
    public String fileName;
    public String fileExt;
    public int sizeX;
    public int sizeY;
    public int offsetX;
    public int offsetY;
    public String label;
    /**
     * The constructor does not set flags, so it holds 0 until code assigns it directly.
     */
    public int flags;

    public SpriteEntry(String key, String value, String fileName, String fileExt, int sizeX, int sizeY, int offsetX, int offsetY, String label) {
        super(key, value);
        this.fileName = fileName;
        this.fileExt = fileExt;
        this.sizeX = sizeX;
        this.sizeY = sizeY;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.label = label;
    }
    
    public String getLabel() {
        return label;
    }
    
    public String getFileName() {
        return fileName.toLowerCase();
    }
    
    public String getFileExt() {
        return fileExt.toLowerCase();
    }
    
    public int getSizeX() {
        return sizeX;
    }
    
    public int getSizeY() {
        return sizeY;
    }
    
    public int getOffsetX() {
        return offsetX;
    }
    
    public int getOffsetY() {
        return offsetY;
    }
}
