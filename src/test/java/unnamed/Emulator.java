package unnamed;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.pellatra.FarmMidlet;
import com.sun.net.httpserver.HttpServer;

import stubs.GameServer;

/**
 * Starts the game once a JVM under MicroEmulator's headless host, with a JAD that points at the
 * server stand-in, which knows 95 friends ("Bạn 1" to "Bạn 95").
 */
final class Emulator {
    static HttpServer server;
    static FarmMidlet midlet;

    /**
     * serverPort 0 is the stand-in's port; the gateway is always the stand-in.
     */
    static FarmMidlet start(int serverPort) throws Exception {
        StringBuilder names = new StringBuilder();
        for (int i = 1; i <= 95; i++) {
            names.append("Bạn ").append(i).append('\n');
        }
        File namesFile = File.createTempFile("names", ".txt");
        Files.write(namesFile.toPath(), names.toString().getBytes(StandardCharsets.UTF_8));
        server = GameServer.start(0, namesFile.getPath());
        int port = server.getAddress().getPort();
        File jad = File.createTempFile("farm", ".jad");
        Files.write(jad.toPath(), ("MIDlet-1: Farm, , com.pellatra.FarmMidlet\nMIDlet-Name: Farm\nMIDlet-Version: 1.0\n"
                + "Server-URL: http://127.0.0.1:" + (serverPort == 0 ? port : serverPort) + "/farm\n"
                + "Proxy-URL: http://127.0.0.1:" + port + "/\n").getBytes(StandardCharsets.UTF_8));
        Headless.main(new String[] { "--propertiesjad", jad.getPath(), "--appclassloader", "system", "com.pellatra.FarmMidlet" });
        midlet = (FarmMidlet) MIDletBridge.getCurrentMIDlet();
        waitFor(() -> midlet.display != null && midlet.display.getCurrent() instanceof TextBox);
        return midlet;
    }

    /**
     * Types the name into the login box and chooses its command "Ok"; returns the game canvas.
     */
    static FarmCanvas login(String name) throws Exception {
        TextBox box = (TextBox) midlet.display.getCurrent();
        box.setString(name);
        choose(box, "Ok");
        waitFor(() -> midlet.display.getCurrent() instanceof FarmCanvas);
        return (FarmCanvas) midlet.display.getCurrent();
    }

    /**
     * Starts the game, logs in as "Nam" and closes the greeting: the menu is on screen.
     */
    static FarmCanvas menu() throws Exception {
        start(0);
        FarmCanvas canvas = login("Nam");
        ChoiceCanvas dialog = (ChoiceCanvas) field(canvas, "dialog");
        waitFor(() -> dialog.active);
        canvas.keyPressed(-5);
        return canvas;
    }

    /**
     * Starts the game with Server-URL at a closed port and logs in as "Nam": the direct login
     * fails, and its message is on screen.
     */
    static FarmCanvas failDirectLogin() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        start(closedPort);
        FarmCanvas canvas = login("Nam");
        ChoiceCanvas dialog = (ChoiceCanvas) field(canvas, "dialog");
        waitFor(() -> dialog.active);
        return canvas;
    }

    /**
     * Moves down to the item of the list on screen and chooses it.
     */
    static void select(FarmCanvas canvas, int item) {
        for (int i = 0; i < item; i++) {
            canvas.keyPressed(-2);
        }
        canvas.keyPressed(-5);
    }

    static void choose(Displayable screen, String label) throws Exception {
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
        commands.setAccessible(true);
        listener.setAccessible(true);
        for (Object command : (Vector<?>) commands.invoke(screen)) {
            if (((Command) command).getLabel().equals(label)) {
                ((CommandListener) listener.invoke(screen)).commandAction((Command) command, screen);
            }
        }
    }

    static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * The labels of the list on the screen.
     */
    static Vector<?> labels(FarmCanvas canvas) throws Exception {
        return ((PagedGrid) field(canvas, "grid")).labelVector;
    }

    /**
     * The text of the box, its wrapped lines joined.
     */
    static String text(ChoiceCanvas dialog) throws Exception {
        return String.join("", (String[]) field(dialog, "lines"));
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    static void waitFor(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }
}
