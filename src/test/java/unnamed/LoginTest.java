package unnamed;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;

public class LoginTest {

    @Test
    public void loginShowsTheGreetingOverTheMenu() throws Exception {
        Emulator.start(0);
        FarmCanvas canvas = Emulator.login("Nam");
        ChoiceCanvas dialog = (ChoiceCanvas) field(canvas, "dialog");
        Emulator.waitFor(() -> dialog.active);
        assertEquals(1, canvas.loginState);
        assertEquals("[Xin chào Nam!]", java.util.Arrays.toString((String[]) field(dialog, "lines")));
    }

    static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
