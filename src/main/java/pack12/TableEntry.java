/*
 * Key-value entry for a table that has column, row and capacity counts and a raw HashMap of
 * entries, stored by reference. Nothing checks that the map's size fits the counts.
 */
package pack12;

import java.util.HashMap;
import java.util.Set;

public class TableEntry extends KeyValueEntry {

    public int columns;
    public int rows;
    public int capacity;
    public HashMap entries;

    public TableEntry(String key, String value, int columns, int rows, int capacity, HashMap entries) {
        super(key, value);
        this.columns = columns;
        this.rows = rows;
        this.capacity = capacity;
        this.entries = entries;
    }

    public int getColumns() {
        return columns;
    }

    public int getRows() {
        return rows;
    }

    public int getCapacity() {
        return capacity;
    }

    /**
     * Returns the map's live entry-set view: changes to the map show in the set, and removing from
     * the set removes from the map. A null map throws NullPointerException.
     */
    public Set getEntries() {
        return entries.entrySet();
    }
}
