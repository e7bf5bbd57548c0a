/*
 * Checks three parts of ChoiceCanvas on their own: line wrapping through its private static
 * wrapText, which soft key answers a box with one button, and where the title lands when painted.
 * Emulator.start runs once so fonts and images come from the emulator host. Boxes get a null first
 * argument and a clock that always returns 0.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class ChoiceCanvasTest implements ButtonLabels {

    @BeforeClass
    public static void startHost() throws Exception {
        Emulator.start(0);
    }

    @Test
    public void wrappedLinesKeepEveryCharacter() throws Exception {
        // wrapText is private and static, so it is invoked through reflection with a null target.
        Method wrapText = ChoiceCanvas.class.getDeclaredMethod("wrapText", Font.class, String.class, int.class);
        wrapText.setAccessible(true);
        String text = "abcdefghijklmnopqrstuvwxyz0123456789";
        // A width of twelve characters, so 36 characters need at least three lines.
        String[] lines = (String[]) wrapText.invoke(null, smallFont, text, smallFont.stringWidth("abcdefghijkl"));
        assertTrue(lines.length >= 3);
        // The joined lines equal the input: no character is dropped or added at a break.
        assertEquals(text, String.join("", lines));
        for (String line : lines) {
            assertTrue(smallFont.stringWidth(line) <= smallFont.stringWidth("abcdefghijkl"));
        }
    }

    @Test
    public void softKeysAnswerOnlyForTheirButton() {
        List<Integer> results = new ArrayList<Integer>();
        ChoiceCanvas box = new ChoiceCanvas(null, 0, 0, 240, 320, () -> 0L);
        // "OK" is the only button; by ClickHandler's rule it reports -3.
        box.setup("Một nút", null, "OK", results::add, null, 0, smallFont);
        // -7 is not this box's key, so the box stays open.
        box.handleKey(-7);
        assertTrue(box.active);
        // -6 closes the box with -3.
        box.handleKey(-6);
        assertFalse(box.active);
        assertEquals(List.of(-3), results);
    }

    @Test
    public void titleIsCentredOnTheBox() {
        ChoiceCanvas box = new ChoiceCanvas(null, 240, 0, 240, 320, () -> 0L);
        box.setup("Tiêu đề", null, null, null, null, 0, smallFont);
        // The image is twice the box area, so a box drawn from x 0 would be caught.
        Image screen = Image.createImage(480, 320);
        box.paint(screen.getGraphics());
        int[] pixels = new int[480 * 320];
        screen.getRGB(pixels, 0, 480, 0, 0, 480, 320);
        int left = 480;
        int right = 0;
        for (int i = 0; i < pixels.length; i++) {
            // Only pure black pixels count, taken as the title's text.
            if ((pixels[i] & 0xffffff) == 0) {
                left = Math.min(left, i % 480);
                right = Math.max(right, i % 480);
            }
        }
        // The box is 200 wide, centred in the area from x 240: its centre is 360.
        assertEquals(360, (left + right) / 2, 3);
    }
}
