package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Graphics;

import org.junit.BeforeClass;
import org.junit.Test;

public class PagedGridTest implements ButtonLabels {

    @BeforeClass
    public static void startHost() throws Exception {
        Emulator.start(0);
    }

    @Test
    public void backwardBlockEndsAtThePageStart() {
        List<String> requests = new ArrayList<String>();
        PagedGrid grid = new PagedGrid(0, 0, 240, 320, null, null, "Bạn bè", 1, smallFont, null, null, null);
        grid.loader = new BlockLoader() {
            public void requestBlock(int start, int count, int direction) {
                requests.add(start + "+" + count + " " + direction);
            }

            public void paintLoading(Graphics g, int x, int y, int width, int height) {
            }
        };
        grid.activate();
        String[] names = new String[40];
        for (int i = 0; i < names.length; i++) {
            names[i] = "Bạn " + (31 + i);
        }
        grid.onBlockLoaded(null, names, null, 40, 100, 0);
        grid.baseIndex = 30;
        grid.setPageCursor(5, 0);
        grid.handleKey(-3);
        assertEquals(List.of("0+40 0", "0+35 -1"), requests);
    }

    @Test
    public void touchSelectsTheCellItLandsIn() throws Exception {
        PagedGrid grid = new PagedGrid(0, 0, 240, 320, null, null, null, 1, smallFont, new String[] { "a", "b", "c" }, null, null);
        grid.activate();
        int top = (Integer) Emulator.field(grid, "gridTop");
        int rowHeight = (Integer) Emulator.field(grid, "cellHeight");
        grid.pointerPressed(100, top + rowHeight - 1);
        assertEquals(0, grid.cursor);
        grid.pointerPressed(100, top + rowHeight);
        assertEquals(1, grid.cursor);
    }
}
