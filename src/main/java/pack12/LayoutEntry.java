/*
 * Key-value entry that holds a block of layout settings: a text, an int array, a size, four
 * paddings, spacing, margins, origin and step pairs, and a solid flag. All are stored as passed
 * and read back by plain getters, with no range checks.
 */
package pack12;

public class LayoutEntry extends KeyValueEntry {
    
    public String text;
    public int[] values;
    public int sizeW;
    public int sizeH;
    public int padLeft;
    public int padTop;
    public int padRight;
    public int padBottom;
    public int spacing;
    public int marginX;
    public int marginY;
    public int originX;
    public int originY;
    public int stepX;
    public int stepY;
    public boolean solid;

    /**
     * The parameter order differs from the field order. originY, stepY, originX and stepX come
     * before solid and values, with the y values first, so a caller that passes x before y swaps
     * the axes.
     */
    public LayoutEntry(String key, String value, String text, int originY, int stepY, int originX, int stepX, boolean solid, int[] values, int sizeW, int sizeH, int padLeft, int padTop, int padRight, int padBottom, int spacing, int marginX, int marginY) {
        super(key, value);
        this.text = text;
        this.originY = originY;
        this.stepY = stepY;
        this.originX = originX;
        this.stepX = stepX;
        this.solid = solid;
        // The array is stored by reference, not copied, so later changes the caller makes to it
        // show through getValueAt.
        this.values = values;
        this.sizeW = sizeW;
        this.sizeH = sizeH;
        this.padLeft = padLeft;
        this.padTop = padTop;
        this.padRight = padRight;
        this.padBottom = padBottom;
        this.spacing = spacing;
        this.marginX = marginX;
        this.marginY = marginY;
    }

    public String getText() {
        return text;
    }

    /**
     * There is no bounds check. An index outside 0 to values.length - 1 throws
     * ArrayIndexOutOfBoundsException, and a null array throws NullPointerException.
     */
    public int getValueAt(int index) {
        return values[index];
    }

    public int getSizeW() {
        return sizeW;
    }

    public int getSizeH() {
        return sizeH;
    }

    public int getPadLeft() {
        return padLeft;
    }

    public int getPadTop() {
        return padTop;
    }

    public int getPadRight() {
        return padRight;
    }

    public int getPadBottom() {
        return padBottom;
    }
    
    public int getSpacing() {
        return spacing;
    }
    
    public int getMarginX() {
        return marginX;
    }
    
    public int getMarginY() {
        return marginY;
    }
    
    public int getOriginX() {
        return originX;
    }
    
    public int getOriginY() {
        return originY;
    }
    
    public int getStepX() {
        return stepX;
    }
    
    public int getStepY() {
        return stepY;
    }
    
    public boolean isSolid() {
        return solid;
    }
}
