/*
 * Holds fixed text read from StringTable. It has two static arrays, firstGroup with five strings
 * and secondGroup with ten, decoded once when the class initializes. Each instance also has a list
 * of seventeen strings filled by its constructor. Callers read that list by position through
 * getEntry.
 */
package pack11;

import java.util.ArrayList;

import pack1.StringTable;

public class MessageList {
    
    /**
     * Decoded during class initialization, so a failure in StringTable shows up the first time
     * this class is used.
     */
    public static String[] firstGroup = {
            StringTable.decodeString(2043), StringTable.decodeString(2105), StringTable.decodeString(2169),
            StringTable.decodeString(2214), StringTable.decodeString(2283)
    };
    
    public static String[] secondGroup = {
        StringTable.decodeString(2347), StringTable.decodeString(2354), StringTable.decodeString(2368),
        StringTable.decodeString(2385), StringTable.decodeString(2396), StringTable.decodeString(2414),
        StringTable.decodeString(2435), StringTable.decodeString(2442), StringTable.decodeString(2452),
        StringTable.decodeString(2469)
    };
    
    public ArrayList<String> entries;

    /**
     * Each construction decodes the seventeen strings again. decodeString interns them, so all
     * instances share the same String objects.
     */
    public MessageList() {
        entries = new ArrayList<>();
        
        // Insertion order sets the index: this first add is index 0 and the last one, at offset
        // 3125, is index 16.
        entries.add(StringTable.decodeString(2475));
        entries.add(StringTable.decodeString(2509));
        entries.add(StringTable.decodeString(2540));
        entries.add(StringTable.decodeString(2561));
        entries.add(StringTable.decodeString(2580));
        entries.add(StringTable.decodeString(2606));
        entries.add(StringTable.decodeString(2660));
        entries.add(StringTable.decodeString(2700));
        entries.add(StringTable.decodeString(2740));
        entries.add(StringTable.decodeString(2787));
        entries.add(StringTable.decodeString(2837));
        entries.add(StringTable.decodeString(2908));
        entries.add(StringTable.decodeString(2962));
        entries.add(StringTable.decodeString(3023));
        entries.add(StringTable.decodeString(3051));
        entries.add(StringTable.decodeString(3103));
        entries.add(StringTable.decodeString(3125));
    }

    /**
     * Valid indexes are 0 to 16 while entries is left unchanged; any other index throws
     * IndexOutOfBoundsException. The list is public, so other code can change its size.
     */
    public String getEntry(int index) {
        return entries.get(index);
    }
}
