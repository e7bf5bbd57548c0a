/*
 * Checks that after login, with the server stopped, opening main-menu entry 0 brings up the
 * network message in the dialog once the failed request comes back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LostConnectionTest {

    @Test
    public void aRequestThatFailsAfterLoginShowsTheNetworkMessage() throws Exception {
        FarmCanvas canvas = Emulator.menu();
        ChoiceCanvas dialog = (ChoiceCanvas) Emulator.field(canvas, "dialog");
        Emulator.server.stop(0);
        Emulator.select(canvas, 0);
        Emulator.waitFor(() -> dialog.active);
        assertEquals("hiện nay tình trạng mạng không ổn định của bạn, hãy thử lại sau", Emulator.text(dialog));
    }
}
