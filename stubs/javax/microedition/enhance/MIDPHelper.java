/*
 * Stand-in for the MIDP runtime's helper: class resources as streams. As in MIDP, a resource comes
 * from the application's own jar whatever class asks for it (even a system class such as String).
 */
package javax.microedition.enhance;

import java.io.InputStream;

public class MIDPHelper {

    public static InputStream b(Class<?> c, String name) {
        InputStream in = c.getResourceAsStream(name);
        return in != null ? in : MIDPHelper.class.getResourceAsStream(name);
    }
}
