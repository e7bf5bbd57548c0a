/*
 * Stand-in for the phone's camera: replaces MicroEmulator's Manager, whose createPlayer(String)
 * returns null. A capture:// player's VideoControl takes as its snapshot the bytes of the image file
 * named by the system property camera.image; with no such file getSnapshot throws MediaException.
 */
package javax.microedition.media;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import javax.microedition.media.control.VideoControl;

public final class Manager {

    public static Player createPlayer(String locator) throws IOException, MediaException {
        if (!locator.startsWith("capture://")) {
            return null;
        }
        return (Player) Proxy.newProxyInstance(Manager.class.getClassLoader(),
                new Class[] { Player.class, VideoControl.class }, new Camera());
    }

    /**
     * The player is its own VideoControl; the display and playing calls have nothing to do.
     */
    private static final class Camera implements InvocationHandler {
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            if (method.getName().equals("getControl")) {
                return "VideoControl".equals(args[0]) ? proxy : null;
            }
            if (method.getName().equals("getSnapshot")) {
                String path = System.getProperty("camera.image");
                if (path == null || !new File(path).isFile()) {
                    throw new MediaException("No camera image");
                }
                return Files.readAllBytes(new File(path).toPath());
            }
            return null;
        }
    }
}
