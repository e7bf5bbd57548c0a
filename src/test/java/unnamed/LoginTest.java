/*
 * Starts the emulator at the name box, logs in, and checks that the greeting dialog appears over
 * the main menu with loginState 1. It then checks that key -7 on the menu only asks first: -5
 * dismisses the question with the MIDlet still running, while opening it again and pressing -3
 * before -5 ends the MIDlet.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.TextBox;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class LoginTest {

    @Test
    public void loginShowsTheGreetingOverTheMenuAndThoatAsksFirst() throws Exception {
        Emulator.start(0);
        TextBox box = (TextBox) Emulator.midlet.display.getCurrent();
        assertEquals("Tên đăng nhập", box.getTitle());
        assertEquals("", box.getString());
        assertEquals(20, box.getMaxSize());

        FarmCanvas canvas = Emulator.login("Nam");
        ChoiceCanvas dialog = (ChoiceCanvas) Emulator.field(canvas, "dialog");
        // The greeting comes from the server, so the test waits for the dialog instead of checking
        // at once.
        Emulator.waitFor(() -> dialog.active);
        assertEquals(1, canvas.loginState);
        assertEquals("Xin chào Nam!", Emulator.text(dialog));
        assertEquals("Bạn bè", Emulator.labels(canvas).elementAt(0));
        canvas.keyPressed(-5);
        assertFalse(dialog.active);

        canvas.keyPressed(-7);
        assertEquals("Thoát trò chơi?", Emulator.text(dialog));
        canvas.keyPressed(-5);
        assertFalse(dialog.active);
        assertTrue(MIDletBridge.getMIDletContext(Emulator.midlet) != null);

        canvas.keyPressed(-2);
        canvas.keyPressed(-2);
        canvas.keyPressed(-2);
        canvas.keyPressed(-2);
        canvas.keyPressed(-5);
        assertTrue(dialog.active);
        canvas.keyPressed(-3);
        canvas.keyPressed(-5);
        Emulator.waitFor(() -> MIDletBridge.getMIDletContext(Emulator.midlet) == null);
    }
}
