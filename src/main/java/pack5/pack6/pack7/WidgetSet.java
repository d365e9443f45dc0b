/*
 * Keeps a fixed-size set of on-screen widgets as parallel arrays indexed by widget number, and
 * draws them onto a Canvas2D while turning mouse and key input into focus, selection and trigger
 * flags. The add methods fill the next free slot and return its index. Each frame, updateMouse
 * records the pointer state. draw then paints every enabled widget by its type code, runs the
 * click tests for lists, options and input fields, and clears the latched click. Callers then read
 * results through consumeTrigger, getText, getHoveredIndex and the selectedOption array; handleKey
 * edits the focused input field.
 */
package pack5.pack6.pack7;

import pack1.StringTable;

public class WidgetSet {

    public Canvas2D canvas;
    /**
     * Number of slots in use and the index the next add method writes to; every loop walks only
     * indices below it.
     */
    public int widgetCount;
    public boolean[] enabled;
    public boolean[] scrollDragging;
    public boolean[] password;
    /**
     * Pending activation flags, set by clicks, hold-repeat, Enter or option picks, and cleared
     * only by consumeTrigger.
     */
    public boolean[] triggered;
    public int[] scrollOffset;
    public int[] optionCount;
    /**
     * For option widgets this holds the chosen index; for type 14 checkboxes it toggles between 0
     * and 1.
     */
    public int[] selectedOption;
    public int[] hoveredOption;
    public boolean[] whiteText;
    public int[] x;
    public int[] y;
    /**
     * Type codes seen here: 0 left text, 1 centred text, 2 box, 3 line, 4 scroll list, 5 and 6
     * input fields, 7 and 8 option rows, 9 scrollable options, 10 hit area, 11 frame, 12 sprite,
     * 14 checkbox, 15 hold-repeat button.
     */
    public int[] type;
    public int[] width;
    public int[] height;
    /**
     * Maximum text length for input fields, and the option array size for list widgets.
     */
    public int[] capacity;
    /**
     * Sprite widgets store their sprite id here instead of a font id.
     */
    public int[] fontId;
    public String[] texts;
    public String[][] options;
    public int mouseX;
    public int mouseY;
    /**
     * Latched left or right click. updateMouse sets it on any non-zero click, and draw clears it
     * once all widgets have seen it, so each click reaches one draw pass.
     */
    public int mouseClick;
    public int mouseDown;
    /**
     * Index of the input field that receives keys, or -1 when none has focus.
     */
    public int focusIndex;
    /**
     * Number of consecutive updateMouse calls with the button held, used for auto-repeat on type
     * 15 widgets.
     */
    public int holdTicks;
    public int scrollTrackLight;
    public int scrollTrackDark;
    public int scrollThumbLight;
    public int scrollThumbMid;
    public int scrollThumbDark;
    public int buttonLight;
    public int buttonMid;
    public int buttonDark;
    public boolean highlightSelected = true;
    public static boolean textured = true;
    /**
     * Scale factors applied by toColor. With the defaults, toColor(114, 114, 176) returns its
     * inputs unchanged, and other values tint every themed colour.
     */
    public static int colorScaleRed = 114;
    public static int colorScaleGreen = 114;
    public static int colorScaleBlue = 176;
    /**
     * Pixels subtracted from the row step in drawScrollList only, so rows draw closer together as
     * it grows.
     */
    public static int itemSpacing;

    /**
     * Allocates every per-widget array at the given size, which is the hard limit on how many
     * widgets can be added. Themed colours are computed once here, so later changes to the colour
     * scales affect only sets built afterwards.
     */
    public WidgetSet(Canvas2D canvas, int size) {
        focusIndex = -1;
        this.canvas = canvas;
        enabled = new boolean[size];
        scrollDragging = new boolean[size];
        password = new boolean[size];
        triggered = new boolean[size];
        whiteText = new boolean[size];
        scrollOffset = new int[size];
        optionCount = new int[size];
        selectedOption = new int[size];
        hoveredOption = new int[size];
        x = new int[size];
        y = new int[size];
        type = new int[size];
        width = new int[size];
        height = new int[size];
        capacity = new int[size];
        fontId = new int[size];
        texts = new String[size];
        options = new String[size][];
        scrollTrackLight = toColor(114, 114, 176);
        scrollTrackDark = toColor(14, 14, 62);
        scrollThumbLight = toColor(200, 208, 232);
        scrollThumbMid = toColor(96, 129, 184);
        scrollThumbDark = toColor(53, 95, 115);
        buttonLight = toColor(117, 142, 171);
        buttonMid = toColor(98, 122, 158);
        buttonDark = toColor(86, 100, 136);
    }

    /**
     * Scales each channel by its static factor over the default. Example: with colorScaleRed at
     * 57, a red of 200 becomes 57*200/114 = 100. Integer division truncates.
     */
    public int toColor(int r, int g, int b) {
        return Canvas2D.rgb(
            (colorScaleRed * r) / 114,
            (colorScaleGreen * g) / 114,
            (colorScaleBlue * b) / 176
        );
    }

    /**
     * Call once per frame before draw. Positions and held state always update, but a zero click
     * leaves the latched mouseClick in place until draw clears it.
     */
    public void updateMouse(int mouseX, int mouseY, int click, int down) {
        this.mouseX = mouseX;
        this.mouseY = mouseY;
        mouseDown = down;
        if (click != 0) {
            mouseClick = click;
        }
        // clicks on hit areas and checkboxes
        if (click == 1) {
            for (int i = 0; i < widgetCount; i++) {
                if (enabled[i] && type[i] == 10 && this.mouseX >= x[i] && this.mouseY >= y[i] && this.mouseX <= x[i] + width[i] && this.mouseY <= y[i] + height[i]) {
                    triggered[i] = true;
                }
                if (enabled[i] && type[i] == 14 && this.mouseX >= x[i] && this.mouseY >= y[i] && this.mouseX <= x[i] + width[i] && this.mouseY <= y[i] + height[i]) {
                    // Each click inside a checkbox flips its value, 0 to 1 or 1 to 0.
                    selectedOption[i] = 1 - selectedOption[i];
                }
            }
        }
        // holdTicks counts held frames and resets to zero as soon as the button is up.
        if (down == 1) {
            holdTicks++;
        } else {
            holdTicks = 0;
        }
        // A type 15 widget fires on the click itself and again while held. Once holdTicks passes
        // 20 it fires, drops by 5, and climbs back above 20 five frames later, so it fires every
        // fifth frame.
        if (click == 1 || holdTicks > 20) {
            for (int i = 0; i < widgetCount; i++) {
                if (enabled[i] && type[i] == 15 && this.mouseX >= x[i] && this.mouseY >= y[i] && this.mouseX <= x[i] + width[i] && this.mouseY <= y[i] + height[i]) {
                    triggered[i] = true;
                }
            }
            holdTicks -= 5;
        }
    }

    // consume pending trigger for widget
    public boolean consumeTrigger(int index) {
        // Returns true at most once per trigger. A disabled widget keeps its pending flag, so it
        // fires once it is enabled again.
        if (enabled[index] && triggered[index]) {
            triggered[index] = false;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Ignores key code 0, no focus, a null text or a disabled field. Several checks below can all
     * apply to the same key.
     */
    public void handleKey(int keyCode) {
        if (keyCode == 0) {
            return;
        }
        if (focusIndex == -1) {
            return;
        }
        if (texts[focusIndex] == null || !enabled[focusIndex]) {
            return;
        }
        // length is read before a backspace, so the capacity check below uses the old length.
        int length = texts[focusIndex].length();
        if (keyCode == 8 && length > 0) {
            texts[focusIndex] = texts[focusIndex].substring(0, length - 1);
        }
        // Enter (10 or 13) triggers the field only when it is non-empty.
        if ((keyCode == 10 || keyCode == 13) && length > 0) {
            triggered[focusIndex] = true;
        }
        // Only characters in this string-table entry are appended, and only while the text is
        // shorter than capacity.
        String s = StringTable.decodeString(14164);
        if (length < capacity[focusIndex]) {
            for (int k = 0; k < s.length(); k++) {
                if (keyCode == s.charAt(k)) {
                    texts[focusIndex] += (char) keyCode;
                }
            }

        }
        // Tab moves focus forward with wraparound to the next type 5 or 6 widget. The loop stops
        // only on such a widget, so one must exist and widgetCount must be non-zero.
        if (keyCode == 9) {
            do {
                focusIndex = (focusIndex + 1) % widgetCount;
            } while (type[focusIndex] != 5 && type[focusIndex] != 6);
        }
    }

    /**
     * Widgets draw in index order, so later ones paint over earlier ones. Types 10 and 15 draw
     * nothing and only react to updateMouse. Click handling in the drawing methods depends on
     * mouseClick still being set, so the reset comes after the loop.
     */
    public void draw() {
        for (int index = 0; index < widgetCount; index++) {
            if (enabled[index]) {
                if (type[index] == 0) {
                    drawText(index, x[index], y[index], texts[index], fontId[index]);
                } else if (type[index] == 1) {
                    // Centres on x by shifting left half the text width; widgets added with
                    // addText use this path.
                    drawText(index, x[index] - canvas.textWidth(texts[index], fontId[index]) / 2, y[index], texts[index], fontId[index]);
                } else if (type[index] == 2) {
                    drawBox(x[index], y[index], width[index], height[index]);
                } else if (type[index] == 3) {
                    drawLine(x[index], y[index], width[index]);
                } else if (type[index] == 4) {
                    drawScrollList(index, x[index], y[index], width[index], height[index], fontId[index], options[index], optionCount[index], scrollOffset[index]);
                } else if (type[index] == 5 || type[index] == 6) {
                    drawInputField(index, x[index], y[index], width[index], height[index], texts[index], fontId[index]);
                } else if (type[index] == 7) {
                    drawHorizontalOptions(index, x[index], y[index], fontId[index], options[index]);
                } else if (type[index] == 8) {
                    drawVerticalOptions(index, x[index], y[index], fontId[index], options[index]);
                } else if (type[index] == 9) {
                    drawScrollableOptions(index, x[index], y[index], width[index], height[index], fontId[index], options[index], optionCount[index], scrollOffset[index]);
                } else if (type[index] == 11) {
                    drawFrame(x[index], y[index], width[index], height[index]);
                } else if (type[index] == 12) {
                    drawSprite(x[index], y[index], fontId[index]);
                } else if (type[index] == 14) {
                    drawCheckbox(index, x[index], y[index], width[index], height[index]);
                }
            }
        }
        mouseClick = 0;
    }

    /**
     * Draws a filled square with light top-left and dark bottom-right edges. When checked, it adds
     * two diagonals one pixel per row; these meet the corners only when width equals height.
     */
    public void drawCheckbox(int index, int x, int y, int width, int height) {
        canvas.fillRect(x, y, width, height, 16777215);
        canvas.drawLineHoriz(x, y, width, 9486400);
        canvas.drawLineVert(x, y, height, 9486400);
        canvas.drawLineHoriz(x, (y + height) - 1, width, 5600038);
        canvas.drawLineVert((x + width) - 1, y, height, 5600038);
        if (selectedOption[index] == 1) {
            for (int i = 0; i < height; i++) {
                canvas.drawLineHoriz(x + i, y + i, 1, 0);
                canvas.drawLineHoriz((x + width - 1) - i, y + i, 1, 0);
            }
        }
    }

    /**
     * y is treated as the vertical middle of the text. The baseline moves down a third of the font
     * height, for example 4 pixels for a 12-pixel font.
     */
    public void drawText(int index, int x, int y, String text, int fontId) {
        drawTextLine(index, x, y + canvas.textHeight(fontId) / 3, text, fontId);
    }

    public void drawTextLine(int index, int x, int y, String text, int fontId) {
        int color;
        // whiteText picks white text, otherwise black.
        if (whiteText[index]) {
            color = 0xffffff;
        } else {
            color = 0;
        }
        canvas.drawString(text, x, y, fontId, color);
    }

    /**
     * Masking replaces each character with one copy of a fixed string, so the drawn width follows
     * the masked text.
     */
    public void drawInputField(int index, int x, int y, int width, int height, String text, int fontId) {
        if (password[index]) {
            int length = text.length();
            text = "";
            for (int i = 0; i < length; i++) {
                text += StringTable.decodeString(8511);
            }

        }
        if (type[index] == 5) {
            // Type 5 fields are left-aligned: the click area runs from x to x+width horizontally
            // and height/2 above and below y. A click inside gives this field focus during
            // drawing.
            if (mouseClick == 1 && mouseX >= x && mouseY >= y - height / 2 && mouseX <= x + width && mouseY <= y + height / 2) {
                focusIndex = index;
            }
        } else if (type[index] == 6) {
            // Type 6 fields are centred on x both for the click area and for the text.
            if (mouseClick == 1 && mouseX >= x - width / 2 && mouseY >= y - height / 2 && mouseX <= x + width / 2 && mouseY <= y + height / 2) {
                focusIndex = index;
            }
            // The centring shift uses the text before the focus suffix, so the text does not jump
            // when focus changes.
            x -= canvas.textWidth(text, fontId) / 2;
        }
        if (focusIndex == index) {
            text += StringTable.decodeString(8513);
        }
        drawTextLine(index, x, y + canvas.textHeight(fontId) / 3, text, fontId);
    }

    /**
     * Clips to the box so the texture tiles, which start up to 63 pixels left and 31 above, are
     * cut at its edges. The clip is reset at the end.
     */
    public void drawBox(int x, int y, int width, int height) {
        canvas.setClip(x, y, x + width, y + height);
        canvas.drawGradient(x, y, width, height, 0x557326, 0x90c040);
        if (textured) {
            // Tiles step 128 pixels each way and are drawn at alpha 128 over the gradient.
            for (int tx = x - (y & 0x3f); tx < x + width; tx += 128) {
                for (int ty = y - (y & 0x1f); ty < y + height; ty += 128) {
                    canvas.drawSpriteAlpha(tx, ty, 2106, 128);
                }
            }
        }
        // top outlines
        canvas.drawLineHoriz(x, y, width, 0x90c040);
        canvas.drawLineHoriz(x + 1, y + 1, width - 2, 0x90c040);
        canvas.drawLineHoriz(x + 2, y + 2, width - 4, 0x729932);
        // left outlines
        canvas.drawLineVert(x, y, height, 0x90c040);
        canvas.drawLineVert(x + 1, y + 1, height - 2, 0x90c040);
        canvas.drawLineVert(x + 2, y + 2, height - 4, 0x729932);
        // bottom outlines
        canvas.drawLineHoriz(x, (y + height) - 1, width, 0x557326);
        canvas.drawLineHoriz(x + 1, (y + height) - 2, width - 2, 0x557326);
        canvas.drawLineHoriz(x + 2, (y + height) - 3, width - 4, 0x729932);
        // right outlines
        canvas.drawLineVert((x + width) - 1, y, height, 0x557326);
        canvas.drawLineVert((x + width) - 2, y + 1, height - 2, 0x557326);
        canvas.drawLineVert((x + width) - 3, y + 2, height - 4, 0x729932);
        canvas.resetClip();
    }

    /**
     * Black fill with three nested outlines in the button shades, then four corner sprites placed
     * 7 pixels in from the right and bottom edges.
     */
    public void drawFrame(int x, int y, int width, int height) {
        canvas.fillRect(x, y, width, height, 0);
        canvas.drawRect(x, y, width, height, buttonLight);
        canvas.drawRect(x + 1, y + 1, width - 2, height - 2, buttonMid);
        canvas.drawRect(x + 2, y + 2, width - 4, height - 4, buttonDark);
        canvas.drawSprite(x, y, 2102);
        canvas.drawSprite((x + width) - 7, y, 2103);
        canvas.drawSprite(x, (y + height) - 7, 2104);
        canvas.drawSprite((x + width) - 7, (y + height) - 7, 2105);
    }

    public void drawSprite(int x, int y, int spriteId) {
        canvas.drawSprite(x, y, spriteId);
    }

    public void drawLine(int x, int y, int width) {
        canvas.drawLineHoriz(x, y, width, 0);
    }

    /**
     * Rows show from firstRow; visibleRows is how many whole font-height rows fit. Example: height
     * 100 and font height 10 give 10 rows.
     */
    public void drawScrollList(int index, int x, int y, int width, int height, int fontId, String options[], int optionCount, int firstRow) {
        int visibleRows = height / canvas.textHeight(fontId);
        // Clamps to the last full page before the lower bound, so with fewer options than rows the
        // result is 0. The clamped value is written back, which is what turns addOption's large
        // auto-scroll value into the real bottom.
        if (firstRow > optionCount - visibleRows) {
            firstRow = optionCount - visibleRows;
        }
        if (firstRow < 0) {
            firstRow = 0;
        }
        scrollOffset[index] = firstRow;
        // The scrollbar and its input handling appear only when there are more options than rows.
        if (visibleRows < optionCount) {
            int scrollbarX = (x + width) - 12;
            // Thumb length is the track length (height - 27) times the visible share, at least 6.
            // Example: height 100, 10 rows, 40 options gives 73*10/40 = 18.
            int thumbHeight = ((height - 27) * visibleRows) / optionCount;
            if (thumbHeight < 6) {
                thumbHeight = 6;
            }
            // Holding the mouse over the top or bottom 12-pixel arrow moves one row per frame,
            // staying within 0 and the last page.
            if (mouseDown == 1 && mouseX >= scrollbarX && mouseX <= scrollbarX + 12) {
                if (mouseY > y && mouseY < y + 12 && firstRow > 0) {
                    firstRow--;
                }
                if (mouseY > (y + height) - 12 && mouseY < y + height && firstRow < optionCount - visibleRows) {
                    firstRow++;
                }
                scrollOffset[index] = firstRow;
            }
            // A drag starts inside the 12-pixel column. Once dragging, the pointer may stray 12
            // pixels either side and still steer the thumb.
            if (mouseDown == 1 && (mouseX >= scrollbarX && mouseX <= scrollbarX + 12 || mouseX >= scrollbarX - 12 && mouseX <= scrollbarX + 24 && scrollDragging[index])) {
                if (mouseY > y + 12 && mouseY < (y + height) - 12) {
                    scrollDragging[index] = true;
                    int mouseScrollOffset = mouseY - y - 12 - thumbHeight / 2;
                    // Maps the pointer, less the arrow and half the thumb, onto a row. Example:
                    // mouseY = y+50 with a thumb of 18 gives 29, and 29*40/76 = 15, which stays
                    // inside 0 to 30.
                    firstRow = (mouseScrollOffset * optionCount) / (height - 24);
                    if (firstRow > optionCount - visibleRows) {
                        firstRow = optionCount - visibleRows;
                    }
                    if (firstRow < 0) {
                        firstRow = 0;
                    }
                    scrollOffset[index] = firstRow;
                }
            } else {
                scrollDragging[index] = false;
            }
            // Thumb position is firstRow's share of the last-page row times the free track.
            // Example: (73-18)*15/30 = 27 pixels below the track top. The visibleRows <
            // optionCount check keeps the divisor above zero.
            drawScrollbar(x, y, width, height, ((height - 27 - thumbHeight) * firstRow) / (optionCount - visibleRows), thumbHeight);
        }
        // Spare pixels below the last whole row are split to centre the rows vertically. The first
        // baseline sits five sixths of a font height down.
        int spareHeight = height - visibleRows * canvas.textHeight(fontId);
        int lineY = y + canvas.textHeight(fontId) * 5 / 6 + spareHeight / 2;
        for (int line = firstRow; line < optionCount; line++) {
            drawTextLine(index, x + 2, lineY, options[line], fontId);
            // Drawing stops at the first row whose baseline reaches the bottom edge; itemSpacing
            // tightens the step.
            lineY += canvas.textHeight(fontId) - itemSpacing;
            if (lineY >= y + height) {
                return;
            }
        }

    }

    /**
     * Lays out a 12-pixel column on the right edge: an outline, arrow sprites 12 pixels tall at
     * both ends with divider lines, then a gradient track from y+14 of length height-27.
     */
    public void drawScrollbar(int x, int y, int width, int height, int thumbOffset, int thumbHeight) {
        int scrollbarX = (x + width) - 12;
        canvas.drawRect(scrollbarX, y, 12, height, 0);
        canvas.drawSprite(scrollbarX + 1, y + 1, 2100);
        canvas.drawSprite(scrollbarX + 1, (y + height) - 12, 2101);
        canvas.drawLineHoriz(scrollbarX, y + 13, 12, 0);
        canvas.drawLineHoriz(scrollbarX, (y + height) - 13, 12, 0);
        canvas.drawGradient(scrollbarX + 1, y + 14, 11, height - 27, scrollTrackLight, scrollTrackDark);
        // The thumb is a 7-pixel-wide bar offset by thumbOffset into the track, with a light line
        // on its left and a dark line on its right.
        canvas.fillRect(scrollbarX + 3, thumbOffset + y + 14, 7, thumbHeight, scrollThumbMid);
        canvas.drawLineVert(scrollbarX + 2, thumbOffset + y + 14, thumbHeight, scrollThumbLight);
        canvas.drawLineVert(scrollbarX + 2 + 8, thumbOffset + y + 14, thumbHeight, scrollThumbDark);
    }

    /**
     * First measures every option plus one separator between each pair, then starts half that
     * width left of x so the row is centred.
     */
    public void drawHorizontalOptions(int index, int x, int y, int fontId, String[] options) {
        int totalWidth = 0;
        int count = options.length;
        for (int i = 0; i < count; i++) {
            totalWidth += canvas.textWidth(options[i], fontId);
            if (i < count - 1) {
                totalWidth += canvas.textWidth(StringTable.decodeString(8508), fontId);
            }
        }

        x -= totalWidth / 2;
        int textY = y + canvas.textHeight(fontId) / 3;
        for (int i = 0; i < count; i++) {
            int color;
            if (whiteText[index]) {
                color = 0xffffff;
            } else {
                color = 0;
            }
            // Hovering only recolours an option; a latched click on it also selects and triggers
            // the widget.
            if (mouseX >= x && mouseX <= x + canvas.textWidth(options[i], fontId) && mouseY <= textY && mouseY > textY - canvas.textHeight(fontId)) {
                if (whiteText[index]) {
                    color = 0x808080;
                } else {
                    color = 0xffffff;
                }
                if (mouseClick == 1) {
                    selectedOption[index] = i;
                    triggered[index] = true;
                }
            }
            // The selected colour is applied after the hover colour, so a selected option stays
            // red while hovered.
            if (selectedOption[index] == i) {
                if (whiteText[index]) {
                    color = 0xff0000;
                } else {
                    color = 0xc00000;
                }
            }
            canvas.drawString(options[i], x, textY, fontId, color);
            // Advances by the width of the option and separator measured together, matching the
            // total computed above.
            x += canvas.textWidth(options[i] + StringTable.decodeString(8508), fontId);
        }

    }

    /**
     * Centres the stack on y. Example: 3 options with a 12-pixel font put baselines at y-12, y and
     * y+12. Each line is also centred on x.
     */
    public void drawVerticalOptions(int index, int x, int y, int fontId, String[] options) {
        int count = options.length;
        int textY = y - (canvas.textHeight(fontId) * (count - 1)) / 2;
        for (int i = 0; i < count; i++) {
            int color;
            if (whiteText[index]) {
                color = 0xffffff;
            } else {
                color = 0;
            }
            int textWidth = canvas.textWidth(options[i], fontId);
            // The hover band is shifted 2 pixels down from the baseline test used by the
            // horizontal variant.
            if (mouseX >= x - textWidth / 2 && mouseX <= x + textWidth / 2 && mouseY - 2 <= textY && mouseY - 2 > textY - canvas.textHeight(fontId)) {
                if (whiteText[index]) {
                    color = 0x808080;
                } else {
                    color = 0xffffff;
                }
                if (mouseClick == 1) {
                    selectedOption[index] = i;
                    triggered[index] = true;
                }
            }
            if (selectedOption[index] == i) {
                if (whiteText[index]) {
                    color = 0xff0000;
                } else {
                    color = 0xc00000;
                }
            }
            canvas.drawString(options[i], x - textWidth / 2, textY, fontId, color);
            textY += canvas.textHeight(fontId);
        }

    }

    /**
     * Unlike drawScrollList, firstRow is clamped only during a thumb drag, and row colours follow
     * hover and selection. With no scrollbar needed, the offset is forced back to 0.
     */
    public void drawScrollableOptions(int index, int x, int y, int width, int height, int fontId, String[] options, int optionCount, int firstRow) {
        int visibleRows = height / canvas.textHeight(fontId);
        if (visibleRows < optionCount) {
            int scrollbarX = (x + width) - 12;
            int thumbHeight = ((height - 27) * visibleRows) / optionCount;
            if (thumbHeight < 6) {
                thumbHeight = 6;
            }
            if (mouseDown == 1 && mouseX >= scrollbarX && mouseX <= scrollbarX + 12) {
                if (mouseY > y && mouseY < y + 12 && firstRow > 0) {
                    firstRow--;
                }
                if (mouseY > (y + height) - 12 && mouseY < y + height && firstRow < optionCount - visibleRows) {
                    firstRow++;
                }
                scrollOffset[index] = firstRow;
            }
            if (mouseDown == 1 && (mouseX >= scrollbarX && mouseX <= scrollbarX + 12 || mouseX >= scrollbarX - 12 && mouseX <= scrollbarX + 24 && scrollDragging[index])) {
                if (mouseY > y + 12 && mouseY < (y + height) - 12) {
                    scrollDragging[index] = true;
                    int mouseScrollOffset = mouseY - y - 12 - thumbHeight / 2;
                    firstRow = (mouseScrollOffset * optionCount) / (height - 24);
                    // Here the lower bound is applied first and the last-page limit second. Both
                    // give the same result because this branch runs only when optionCount exceeds
                    // visibleRows.
                    if (firstRow < 0) {
                        firstRow = 0;
                    }
                    if (firstRow > optionCount - visibleRows) {
                        firstRow = optionCount - visibleRows;
                    }
                    scrollOffset[index] = firstRow;
                }
            } else {
                scrollDragging[index] = false;
            }
            drawScrollbar(x, y, width, height, ((height - 27 - thumbHeight) * firstRow) / (optionCount - visibleRows), thumbHeight);
        } else {
            scrollOffset[index] = 0;
            firstRow = 0;
        }
        // Reset every frame, so hoveredOption describes only the row under the pointer during the
        // latest draw.
        hoveredOption[index] = -1;
        int spareHeight = height - visibleRows * canvas.textHeight(fontId);
        int lineY = y + canvas.textHeight(fontId) * 5 / 6 + spareHeight / 2;
        for (int line = firstRow; line < optionCount; line++) {
            int color;
            if (whiteText[index]) {
                color = 0xffffff;
            } else {
                color = 0;
            }
            if (mouseX >= x + 2 && mouseX <= x + 2 + canvas.textWidth(options[line], fontId) && mouseY - 2 <= lineY && mouseY - 2 > lineY - canvas.textHeight(fontId)) {
                if (whiteText[index]) {
                    color = 0x808080;
                } else {
                    color = 0xffffff;
                }
                // The stored hovered value is the absolute option index, not the row on screen.
                hoveredOption[index] = line;
                if (mouseClick == 1) {
                    selectedOption[index] = line;
                    triggered[index] = true;
                }
            }
            // highlightSelected can turn off the red selection marker without affecting selection
            // itself.
            if (selectedOption[index] == line && highlightSelected) {
                color = 0xff0000;
            }
            canvas.drawString(options[line], x + 2, lineY, fontId, color);
            // Unlike drawScrollList, the step here ignores itemSpacing.
            lineY += canvas.textHeight(fontId);
            if (lineY >= y + height) {
                return;
            }
        }

    }

    /**
     * Registers centred text (type 1); x is the centre and y the vertical middle. None of the add
     * methods check bounds, so adding past the constructor size throws
     * ArrayIndexOutOfBoundsException.
     */
    public int addText(int x, int y, String text, int fontId, boolean whiteText) {
        type[widgetCount] = 1;
        enabled[widgetCount] = true;
        triggered[widgetCount] = false;
        this.fontId[widgetCount] = fontId;
        this.whiteText[widgetCount] = whiteText;
        this.x[widgetCount] = x;
        this.y[widgetCount] = y;
        texts[widgetCount] = text;
        return widgetCount++;
    }

    /**
     * Takes the centre point and stores the top-left corner. Example: centre (100, 50) with size
     * 40x20 is stored as (80, 40).
     */
    public int addBox(int x, int y, int width, int height) {
        type[widgetCount] = 2;
        enabled[widgetCount] = true;
        triggered[widgetCount] = false;
        this.x[widgetCount] = x - width / 2;
        this.y[widgetCount] = y - height / 2;
        this.width[widgetCount] = width;
        this.height[widgetCount] = height;
        return widgetCount++;
    }

    public int addFrame(int x, int y, int width, int height) {
        type[widgetCount] = 11;
        enabled[widgetCount] = true;
        triggered[widgetCount] = false;
        this.x[widgetCount] = x - width / 2;
        this.y[widgetCount] = y - height / 2;
        this.width[widgetCount] = width;
        this.height[widgetCount] = height;
        return widgetCount++;
    }

    /**
     * The size comes from the sprite itself so the centre can be converted to a top-left corner.
     * The sprite id goes into the fontId slot, where draw reads it for type 12.
     */
    public int addSprite(int x, int y, int spriteId) {
        int width = canvas.sprites[spriteId].getWidth();
        int height = canvas.sprites[spriteId].getHeight();
        type[widgetCount] = 12;
        enabled[widgetCount] = true;
        triggered[widgetCount] = false;
        this.x[widgetCount] = x - width / 2;
        this.y[widgetCount] = y - height / 2;
        this.width[widgetCount] = width;
        this.height[widgetCount] = height;
        fontId[widgetCount] = spriteId;
        return widgetCount++;
    }

    /**
     * Creates an empty list whose option array holds capacity entries. selectedOption is left as
     * it was.
     */
    public int addScrollList(int x, int y, int width, int height, int fontId, int capacity, boolean whiteText) {
        type[widgetCount] = 4;
        enabled[widgetCount] = true;
        triggered[widgetCount] = false;
        this.x[widgetCount] = x;
        this.y[widgetCount] = y;
        this.width[widgetCount] = width;
        this.height[widgetCount] = height;
        this.whiteText[widgetCount] = whiteText;
        this.fontId[widgetCount] = fontId;
        this.capacity[widgetCount] = capacity;
        optionCount[widgetCount] = 0;
        scrollOffset[widgetCount] = 0;
        options[widgetCount] = new String[capacity];
        return widgetCount++;
    }

    /**
     * x is the left edge and y the vertical middle. Text starts empty so handleKey and
     * drawInputField never see null for this slot.
     */
    public int addInputField(int x, int y, int width, int height, int fontId, int capacity, boolean password, boolean whiteText) {
        type[widgetCount] = 5;
        enabled[widgetCount] = true;
        this.password[widgetCount] = password;
        triggered[widgetCount] = false;
        this.fontId[widgetCount] = fontId;
        this.whiteText[widgetCount] = whiteText;
        this.x[widgetCount] = x;
        this.y[widgetCount] = y;
        this.width[widgetCount] = width;
        this.height[widgetCount] = height;
        this.capacity[widgetCount] = capacity;
        texts[widgetCount] = "";
        return widgetCount++;
    }

    /**
     * Same as addInputField except type 6, so x is the horizontal centre for both drawing and
     * click testing.
     */
    public int addCenteredInputField(int x, int y, int width, int height, int fontId, int capacity, boolean password, boolean whiteText) {
        type[widgetCount] = 6;
        enabled[widgetCount] = true;
        this.password[widgetCount] = password;
        triggered[widgetCount] = false;
        this.fontId[widgetCount] = fontId;
        this.whiteText[widgetCount] = whiteText;
        this.x[widgetCount] = x;
        this.y[widgetCount] = y;
        this.width[widgetCount] = width;
        this.height[widgetCount] = height;
        this.capacity[widgetCount] = capacity;
        texts[widgetCount] = "";
        return widgetCount++;
    }

    /**
     * Starts with no selection (-1) and no hover, so no row is highlighted until one is clicked.
     */
    public int addScrollableOptions(int x, int y, int width, int height, int fontId, int capacity, boolean whiteText) {
        type[widgetCount] = 9;
        enabled[widgetCount] = true;
        triggered[widgetCount] = false;
        this.fontId[widgetCount] = fontId;
        this.whiteText[widgetCount] = whiteText;
        this.x[widgetCount] = x;
        this.y[widgetCount] = y;
        this.width[widgetCount] = width;
        this.height[widgetCount] = height;
        this.capacity[widgetCount] = capacity;
        options[widgetCount] = new String[capacity];
        optionCount[widgetCount] = 0;
        scrollOffset[widgetCount] = 0;
        selectedOption[widgetCount] = -1;
        hoveredOption[widgetCount] = -1;
        return widgetCount++;
    }

    /**
     * An invisible, centred click target; updateMouse sets its trigger on a left click inside it.
     */
    public int addHitArea(int x, int y, int w, int h) {
        type[widgetCount] = 10;
        enabled[widgetCount] = true;
        triggered[widgetCount] = false;
        this.x[widgetCount] = x - w / 2;
        this.y[widgetCount] = y - h / 2;
        width[widgetCount] = w;
        height[widgetCount] = h;
        return widgetCount++;
    }

    /**
     * Only the count is reset. Old strings stay in the array but are no longer drawn.
     */
    public void clearItems(int index) {
        optionCount[index] = 0;
    }

    public void setScroll(int index, int offset) {
        // The offset is stored as given. Each draw method then applies its own bounds, and hover
        // is cleared until the next draw.
        scrollOffset[index] = offset;
        hoveredOption[index] = -1;
    }

    public void setOption(int index, int optionSlot, String option) {
        // Writes directly into a slot and grows the count to cover it. Example: setting slot 4 on
        // an empty list makes the count 5, with slots 0 to 3 left as they were.
        options[index][optionSlot] = option;
        if (optionSlot + 1 > optionCount[index]) {
            optionCount[index] = optionSlot + 1;
        }
    }

    public void addOption(int index, String option, boolean autoScrollToBottom) {
        // The count is incremented first. If that goes past capacity, it is undone and every entry
        // moves down one, dropping the oldest. Example: capacity 3 and count 3 give slot 2 after
        // the shift, and the new option lands last.
        int slot = optionCount[index]++;
        if (slot >= capacity[index]) {
            slot--;
            optionCount[index]--;
            for (int i = 0; i < slot; i++) {
                options[index][i] = options[index][i + 1];
            }

        }
        options[index][slot] = option;
        if (autoScrollToBottom) {
            // Deliberately past any real row so that drawScrollList's clamp moves the view to the
            // last page.
            scrollOffset[index] = 999999;
        }
    }

    public void setText(int index, String text) {
        texts[index] = text;
    }

    public String getText(int index) {
        // A null text reads back as a fixed string-table entry instead of null.
        if (texts[index] == null) {
            return StringTable.decodeString(14733);
        } else {
            return texts[index];
        }
    }

    public void enable(int index) {
        enabled[index] = true;
    }

    /**
     * Disabled widgets are skipped by draw, input tests and consumeTrigger, but keep all their
     * stored state.
     */
    public void disable(int index) {
        enabled[index] = false;
    }

    /**
     * Sets the field that receives keys; -1 removes focus.
     */
    public void setFocus(int index) {
        focusIndex = index;
    }

    /**
     * Meaningful only for type 9 widgets after a draw call. It returns -1 when the pointer was
     * over no row.
     */
    public int getHoveredIndex(int index) {
        return hoveredOption[index];
    }

    /**
     * Returns the value last written by a draw method, setScroll or addOption, which may not yet
     * be clamped.
     */
    public int getScrollOffset(int index) {
        return scrollOffset[index];
    }

}
