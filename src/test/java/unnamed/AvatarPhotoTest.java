package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

public class AvatarPhotoTest {
    static FarmCanvas canvas;
    static ChoiceCanvas dialog;

    @BeforeClass
    public static void startGame() throws Exception {
        canvas = Emulator.menu();
        dialog = (ChoiceCanvas) Emulator.field(canvas, "dialog");
    }

    private static VideoCaptureCanvas openCamera() throws Exception {
        // Resets to the menu whatever screen the last test left.
        canvas.showScreen(5);
        // Item 1 is "Chụp ảnh đại diện".
        Emulator.select(canvas, 1);
        Emulator.waitFor(() -> Emulator.midlet.display.getCurrent() instanceof VideoCaptureCanvas);
        return (VideoCaptureCanvas) Emulator.midlet.display.getCurrent();
    }

    @Test
    public void captureShowsThePreviewAndSendsThePhoto() throws Exception {
        File photo = new File("stubs/photo.png");
        System.setProperty("camera.image", photo.getPath());
        openCamera().keyPressed(-5);
        Emulator.waitFor(() -> Emulator.midlet.display.getCurrent() == canvas);
        assertArrayEquals(Files.readAllBytes(photo.toPath()), canvas.photoBytes);
        // 160 is the width paint centres the preview by.
        assertEquals(160, canvas.avatarPreview.getWidth());
        assertEquals(180, canvas.avatarPreview.getHeight());
        assertEquals(32, canvas.cursorImage.getWidth());
        assertEquals(32, canvas.cursorImage.getHeight());
        assertEquals(35, Emulator.field(canvas, "screen"));
        // With no grid, keys on screen 35 go straight to onAction.
        assertNull(Emulator.field(canvas, "grid"));

        // -6 is "Gửi": photoBytes become the body of a type 3 request.
        canvas.keyPressed(-6);
        Emulator.waitFor(() -> dialog.active);
        assertEquals("Đã nhận ảnh: " + photo.length() + " byte", Emulator.text(dialog));
        // The reply is shown over the menu, so the grid is the menu again.
        assertEquals("Nông trại", Emulator.field(Emulator.field(canvas, "grid"), "label"));
        canvas.keyPressed(-5);
    }

    @Test
    public void withoutAnImageTheCameraTriesCaptureImageThenGivesUp() throws Exception {
        System.clearProperty("camera.image");
        openCamera().pointerPressed(10, 10);
        Emulator.waitFor(() -> dialog.active && Emulator.midlet.display.getCurrent() == canvas);
        assertEquals("Điện thoại của bạn không hỗ trợ hình ảnh tải lên", Emulator.text(dialog));
        assertEquals("capture://image", FarmCanvas.getVideoCaptureUrl());
        canvas.keyPressed(-5);
    }
}
