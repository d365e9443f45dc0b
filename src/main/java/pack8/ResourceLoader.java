/*
 * Reads "ID NAME" lines from the given stream and adds each one to EntityTypeCatalog. The line is
 * trimmed and split only at its first space, so the name keeps any later spaces. A line with no
 * space is skipped, and the stream is closed once load ends.
 */
package pack8;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import pack11.EntityTypeCatalog;

/**
 * Reads the NPC list, one "ID NAME" line each, into EntityTypeCatalog.
 */
public class ResourceLoader {

    public InputStream input;

    public ResourceLoader(InputStream input) {
        this.input = input;
    }

    public void load() throws IOException {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(input))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.trim().split(" ", 2);
                if (parts.length == 2) {
                    EntityTypeCatalog.add(Integer.parseInt(parts[0]), parts[1]);
                }
            }
        }
    }
}
