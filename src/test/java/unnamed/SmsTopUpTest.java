package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class SmsTopUpTest {

    @Test
    public void topUpSendsTheLoginNameBySms() throws Exception {
        FarmCanvas canvas = Emulator.menu();
        ChoiceCanvas dialog = (ChoiceCanvas) Emulator.field(canvas, "dialog");
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream standardOut = System.out;
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            Emulator.select(canvas, 2);
            Emulator.waitFor(() -> printed.toString("UTF-8").contains("SMS to sms://8785: NAP Nam\n"));
        } finally {
            // Restored in finally, so a failed wait still gives back the real output.
            System.setOut(standardOut);
        }
        assertEquals("Đã gửi tin nhắn nạp xu", Emulator.text(dialog));
    }
}
