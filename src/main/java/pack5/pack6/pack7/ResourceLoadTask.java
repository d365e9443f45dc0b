/*
 * Runnable that loads one named resource from the classpath: run builds the path by putting name
 * between two decoded strings and passes the stream to ResourceLoader.load. Any exception is
 * caught, and only a decoded message is printed.
 */
package pack5.pack6.pack7;

import pack1.StringTable;

import pack8.ResourceLoader;

public class ResourceLoadTask implements Runnable {

    public ResourceLoadTask(mudclient client, String name) {
        this.client = client;
        this.name = name;
    }

    public void run() {
        try {
            (new ResourceLoader(getClass().getClassLoader().getResourceAsStream(StringTable.decodeString(6376) + name + StringTable.decodeString(6387)))).load();
        } catch (Exception e) {
            System.out.println(StringTable.decodeString(6392));
        }
    }

    public String name;
    public mudclient client;
}
