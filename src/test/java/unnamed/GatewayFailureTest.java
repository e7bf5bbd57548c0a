/*
 * Checks that after the direct login fails, choosing entry 1 with the server stopped shows the
 * network message and then ends the MIDlet.
 */
package unnamed;

import static org.junit.Assert.assertEquals;


import org.junit.Test;
import org.microemu.MIDletBridge;

public class GatewayFailureTest {

    @Test
    public void whenBothWaysFailTheGameEnds() throws Exception {
        FarmCanvas canvas = Emulator.failDirectLogin();
        ChoiceCanvas dialog = (ChoiceCanvas) Emulator.field(canvas, "dialog");
        canvas.keyPressed(-5);
        // stop(0) closes the server at once, so the second way fails too.
        Emulator.server.stop(0);
        Emulator.select(canvas, 1);
        Emulator.waitFor(() -> dialog.active);
        assertEquals("hiện nay tình trạng mạng không ổn định của bạn, hãy thử lại sau", Emulator.text(dialog));
        Emulator.waitFor(() -> MIDletBridge.getMIDletContext(Emulator.midlet) == null);
    }
}
