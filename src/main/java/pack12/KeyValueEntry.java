/*
 * Base for the entry types in this package: holds a key and a value string, set by the constructor
 * and returned unchanged.
 */
package pack12;

public abstract class KeyValueEntry {
    
    public String key;
    public String value;

    public KeyValueEntry(String key, String value) {
        this.key = key;
        this.value = value;
    }
    
    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
