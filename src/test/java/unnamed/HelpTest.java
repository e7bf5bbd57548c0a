/*
 * Walks the help tree: main-menu entry 3 opens a grid of three topics titled Hướng dẫn, entry 1
 * there opens a two-item submenu, and a leaf shows its text in the dialog. Key -5 closes the
 * dialog and leaves the list as it was, and key -7 climbs one level.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class HelpTest {

    @Test
    public void helpBrowsesToALeafAndBack() throws Exception {
        FarmCanvas canvas = Emulator.menu();
        ChoiceCanvas dialog = (ChoiceCanvas) Emulator.field(canvas, "dialog");
        Emulator.select(canvas, 3);
        assertEquals(Arrays.asList("Bạn bè", "Ảnh đại diện", "Nạp xu"), Emulator.labels(canvas));
        // The grid's label field holds the title of the current level, so it changes with each
        // step.
        assertEquals("Hướng dẫn", Emulator.field(Emulator.field(canvas, "grid"), "label"));

        Emulator.select(canvas, 1);
        assertEquals(Arrays.asList("Chụp ảnh", "Gửi ảnh"), Emulator.labels(canvas));
        assertEquals("Ảnh đại diện", Emulator.field(Emulator.field(canvas, "grid"), "label"));
        Emulator.select(canvas, 1);
        assertTrue(dialog.active);
        assertEquals("Chọn Gửi để tải ảnh lên máy chủ.", Emulator.text(dialog));
        canvas.keyPressed(-5);
        assertEquals(Arrays.asList("Chụp ảnh", "Gửi ảnh"), Emulator.labels(canvas));

        canvas.keyPressed(-7);
        Emulator.select(canvas, 2);
        assertEquals("Gửi một tin nhắn SMS để nạp xu vào tài khoản.", Emulator.text(dialog));
        canvas.keyPressed(-5);
        // From the topics list, -7 leads back to the main menu and its title.
        canvas.keyPressed(-7);
        assertEquals("Bạn bè", Emulator.labels(canvas).elementAt(0));
        assertEquals("Nông trại", Emulator.field(Emulator.field(canvas, "grid"), "label"));
    }
}
