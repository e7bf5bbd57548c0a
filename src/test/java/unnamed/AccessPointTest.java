/*
 * Checks that a failed direct login offers the access points and that a login through the gateway
 * then succeeds, and afterwards that a server URL of only host and port still serves the friends
 * list.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.Test;

public class AccessPointTest {

    @Test
    public void failedDirectLoginOffersTheGateway() throws Exception {
        FarmCanvas canvas = Emulator.failDirectLogin();
        ChoiceCanvas dialog = (ChoiceCanvas) Emulator.field(canvas, "dialog");
        assertTrue(Emulator.text(dialog).endsWith("chọn một điểm truy cập"));
        assertEquals(0, canvas.loginState);

        // Closing the message while loginState is 0 opens the access-point list.
        canvas.keyPressed(-5);
        assertEquals(Arrays.asList("Trực tiếp", "Qua WAP"), Emulator.labels(canvas));
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream standardOut = System.out;
        // Output is captured in UTF-8 so the request line printed during the gateway login can be
        // searched.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            // Item 1 is "Qua WAP": directMode becomes false and the login is sent again.
            Emulator.select(canvas, 1);
            Emulator.waitFor(() -> dialog.active);
        } finally {
            System.setOut(standardOut);
        }
        assertEquals(1, canvas.loginState);
        assertEquals("Xin chào Nam!", Emulator.text(dialog));
        // Through the gateway the request keeps the path /farm and names the server host in
        // X-Online-Host.
        assertTrue(printed.toString("UTF-8").contains("POST /farm X-Online-Host: 127.0.0.1 "));

        // A server address with a port and no path goes to the gateway's root.
        NetworkRequest request = (NetworkRequest) Emulator.field(canvas, "request");
        request.url = "http://127.0.0.1:" + Emulator.server.getAddress().getPort();
        // loginState is now 1, so closing the greeting leaves the menu on screen.
        canvas.keyPressed(-5);
        // Item 0 opens the friends list; its blocks still go through the gateway, since directMode
        // stays false.
        Emulator.select(canvas, 0);
        PagedGrid grid = (PagedGrid) Emulator.field(canvas, "grid");
        Emulator.waitFor(() -> !grid.isBusy());
        // 95 is the total on the first line of the reply.
        assertEquals(95, grid.totalCount);
    }
}
