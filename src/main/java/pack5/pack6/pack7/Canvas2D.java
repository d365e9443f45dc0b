package pack5.pack6.pack7;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * A raster over one image: pixels are written straight into its int buffer, text goes through
 * AWT fonts.
 */
public class Canvas2D {

    public BufferedImage image;
    public Graphics2D graphics;
    public int[] pixels;
    public int width;
    public int height;
    public int clipX1;
    public int clipY1;
    public int clipX2;
    public int clipY2;
    public BufferedImage[] sprites = new BufferedImage[2200];
    public static Font[] fonts = {new Font(Font.SANS_SERIF, Font.PLAIN, 11), new Font(Font.SANS_SERIF, Font.BOLD, 13)};
    public static String[] colorCodes = {"red", "gre", "blu", "yel", "cya", "mag", "whi", "bla", "ora"};
    public static int[] colorValues = {0xff0000, 0x00ff00, 0x0000ff, 0xffff00, 0x00ffff, 0xff00ff, 0xffffff, 0, 0xff9040};

    public Canvas2D(int width, int height) {
        this.width = width;
        this.height = height;
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        graphics = image.createGraphics();
        pixels = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
        resetClip();
    }

    public static int rgb(int r, int g, int b) {
        return (r << 16) + (g << 8) + b;
    }

    public void setClip(int x1, int y1, int x2, int y2) {
        clipX1 = Math.max(x1, 0);
        clipY1 = Math.max(y1, 0);
        clipX2 = Math.min(x2, width);
        clipY2 = Math.min(y2, height);
    }

    public void resetClip() {
        setClip(0, 0, width, height);
    }

    public void fillRect(int x, int y, int w, int h, int colour) {
        for (int py = Math.max(y, clipY1); py < Math.min(y + h, clipY2); py++) {
            for (int px = Math.max(x, clipX1); px < Math.min(x + w, clipX2); px++) {
                pixels[px + py * width] = colour;
            }
        }
    }

    public void drawRect(int x, int y, int w, int h, int colour) {
        drawLineHoriz(x, y, w, colour);
        drawLineHoriz(x, y + h - 1, w, colour);
        drawLineVert(x, y, h, colour);
        drawLineVert(x + w - 1, y, h, colour);
    }

    public void drawLineHoriz(int x, int y, int w, int colour) {
        fillRect(x, y, w, 1, colour);
    }

    public void drawLineVert(int x, int y, int h, int colour) {
        fillRect(x, y, 1, h, colour);
    }

    /**
     * Fades from top to bottom, one colour per row.
     */
    public void drawGradient(int x, int y, int w, int h, int top, int bottom) {
        for (int row = 0; row < h; row++) {
            drawLineHoriz(x, y + row, w, blend(bottom, top, row * 256 / h));
        }
    }

    public void drawSprite(int x, int y, int id) {
        drawSpriteAlpha(x, y, id, 256);
    }

    /**
     * Blends the sprite over the raster, alpha 0 to 256. Black sprite pixels are transparent.
     */
    public void drawSpriteAlpha(int x, int y, int id, int alpha) {
        BufferedImage sprite = sprites[id];
        for (int py = Math.max(y, clipY1); py < Math.min(y + sprite.getHeight(), clipY2); py++) {
            for (int px = Math.max(x, clipX1); px < Math.min(x + sprite.getWidth(), clipX2); px++) {
                int colour = sprite.getRGB(px - x, py - y) & 0xffffff;
                if (colour != 0) {
                    pixels[px + py * width] = blend(colour, pixels[px + py * width], alpha);
                }
            }
        }
    }

    public static int blend(int a, int b, int alpha) {
        int result = 0;
        for (int shift = 0; shift < 24; shift += 8) {
            result |= ((((a >> shift) & 0xff) * alpha + ((b >> shift) & 0xff) * (256 - alpha)) >> 8) << shift;
        }
        return result;
    }

    public int textWidth(String s, int font) {
        return graphics.getFontMetrics(fonts[font]).stringWidth(stripCodes(s));
    }

    public int textHeight(int font) {
        return graphics.getFontMetrics(fonts[font]).getHeight();
    }

    public static Pattern codePattern = Pattern.compile("@(" + String.join("|", colorCodes) + "|ran)@");
    public static Pattern codeStart = Pattern.compile("(?=@[a-z]{3}@)");

    public static String stripCodes(String s) {
        return codePattern.matcher(s).replaceAll("");
    }

    /**
     * y is the baseline. A code such as @red@ switches the colour for the rest of the text.
     */
    public void drawString(String s, int x, int y, int font, int colour) {
        graphics.setClip(clipX1, clipY1, clipX2 - clipX1, clipY2 - clipY1);
        graphics.setFont(fonts[font]);
        for (String part : codeStart.split(s)) {
            if (part.length() >= 5 && part.charAt(0) == '@' && part.charAt(4) == '@') {
                String code = part.substring(1, 4);
                int index = Arrays.asList(colorCodes).indexOf(code);
                if (index >= 0) {
                    colour = colorValues[index];
                    part = part.substring(5);
                } else if (code.equals("ran")) {
                    colour = (int) (Math.random() * 0xffffff);
                    part = part.substring(5);
                }
            }
            graphics.setColor(new Color(colour));
            graphics.drawString(part, x, y);
            x += graphics.getFontMetrics().stringWidth(part);
        }
    }
}
