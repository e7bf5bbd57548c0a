package unnamed;

import static org.junit.Assert.assertEquals;

import java.net.ServerSocket;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class GatewayFailureTest {

    @Test
    public void whenBothWaysFailTheGameEnds() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Emulator.start(closedPort);
        FarmCanvas canvas = Emulator.login("Nam");
        ChoiceCanvas dialog = (ChoiceCanvas) Emulator.field(canvas, "dialog");
        Emulator.waitFor(() -> dialog.active);
        canvas.keyPressed(-5);
        Emulator.server.stop(0);
        Emulator.select(canvas, 1);
        Emulator.waitFor(() -> dialog.active);
        assertEquals("hiện nay tình trạng mạng không ổn định của bạn, hãy thử lại sau", Emulator.text(dialog));
        Emulator.waitFor(() -> MIDletBridge.getMIDletContext(Emulator.midlet) == null);
    }
}
