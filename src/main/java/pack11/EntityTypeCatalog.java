package pack11;

import java.util.HashMap;

/**
 * NPC type names by id, filled by pack8.ResourceLoader.
 */
public class EntityTypeCatalog {

    public static HashMap<Integer, String> names = new HashMap<>();
    public static int typeCount;

    public static void add(int id, String name) {
        names.put(id, name);
        typeCount = Math.max(typeCount, id + 1);
    }

    public static int getTypeCount() {
        return typeCount;
    }

    public static String getName(int id) {
        return names.getOrDefault(id, String.valueOf(id));
    }
}
