/*
 * Holds three integer colour channels, red, green and blue, as given. Nothing limits them to the
 * range 0 to 255.
 */
package pack12;

public class RgbColor {
    
    public int red;
    public int green;
    public int blue;
    
    public RgbColor(int red, int green, int blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public int getRed() {
        return red;
    }
    
    public int getGreen() {
        return green;
    }
    
    public int getBlue() {
        return blue;
    }
}
