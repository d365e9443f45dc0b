/*
 * Key-value entry for a titled option that has a minimum and a maximum, visible and enabled flags,
 * an integer type and an anchor flag. The constructor takes minValue before maxValue and does not
 * check that the minimum is at most the maximum.
 */
package pack12;

public class OptionEntry extends KeyValueEntry {
    
    public String title;
    public int minValue;
    public int maxValue;
    public boolean visible;
    public boolean enabled;
    public int type;
    public boolean anchor;

    public OptionEntry(String key, String value, String title, int minValue, int maxValue, boolean visible, boolean enabled, int type, boolean anchor) {
        super(key, value);
        this.title = title;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.visible = visible;
        this.enabled = enabled;
        this.type = type;
        this.anchor = anchor;
    }

    public String getTitle() {
        return title;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public int getMinValue() {
        return minValue;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isEnabled() {
        return enabled;
    }
    
    /**
     * Returns the type field given to the constructor; the class keeps no separate priority value.
     */
    public int getPriority() {
        return type;
    }
}
