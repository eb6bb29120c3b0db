/*
 * Stand-in for a Mac OS X host: makes this JVM report os.name "Mac OS X", so that programs run on
 * the library's Mac OS X platform and the com.apple.eawt stand-ins. The fonts are set up first,
 * under the machine's own name, which is how the JVM finds this machine's font configuration.
 */
package macosx;

import java.awt.GraphicsEnvironment;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

public class Host {

    public static void becomeMacOSX() {
        GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
        System.setProperty("os.name", "Mac OS X");
    }

    /**
     * Runs the main class named by the first argument, with the other arguments, as on Mac OS X.
     */
    public static void main(String[] args) throws ReflectiveOperationException {
        becomeMacOSX();
        try {
            Class.forName(args[0]).getMethod("main", String[].class).invoke(null, (Object) Arrays.copyOfRange(args, 1, args.length));
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        }
    }
}
