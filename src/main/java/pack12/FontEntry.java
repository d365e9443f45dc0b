/*
 * Key-value entry that carries a font name, a texture path and five integer metrics, stored as
 * passed. The two string getters return lowercase copies in the default locale, while the fields
 * keep the original case. A null name or path makes the matching getter throw
 * NullPointerException. The constructor and the other getters do not check any value.
 */
package pack12;

public class FontEntry extends KeyValueEntry {
    
    public String fontName;
    public String texturePath;
    public int width;
    public int height;
    public int ascent;
    public int descent;
    public int leading;

    public FontEntry(String key, String value, String fontName, String texturePath, int width, int height, int ascent, int descent, int leading) {
        super(key, value);
        this.fontName = fontName;
        this.texturePath = texturePath;
        this.width = width;
        this.height = height;
        this.ascent = ascent;
        this.descent = descent;
        this.leading = leading;
    }
    
    public String getFontName() {
        return fontName.toLowerCase();
    }
    
    public String getTexturePath() {
        return texturePath.toLowerCase();
    }
    
    public int getWidth() {
        return width;
    }
    
    public int getHeight() {
        return height;
    }
    
    public int getAscent() {
        return ascent;
    }
    
    public int getDescent() {
        return descent;
    }
    
    public int getLeading() {
        return leading;
    }
}
