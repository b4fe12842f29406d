/*
 * Stand-in for the MIDP runtime's helper: class resources as streams.
 */
package javax.microedition.enhance;

import java.io.InputStream;

public class MIDPHelper {

    public static InputStream b(Class<?> c, String name) {
        return c.getResourceAsStream(name);
    }
}
