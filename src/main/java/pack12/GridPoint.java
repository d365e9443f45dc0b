/*
 * Pair of integers, height and width, set once by the constructor in that order, height first.
 */
package pack12;

public class GridPoint {
    
    public int height;
    public int width;
    
    public GridPoint(int height, int width) {
        this.height = height;
        this.width = width;
    }
    
    public int getHeight() {
        return height;
    }
    
    public int getWidth() {
        return width;
    }
}
