package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FriendsListTest {

    @Test
    public void friendsLoadInBlocksOfFortyAndCountOn() throws Exception {
        FarmCanvas canvas = Emulator.menu();
        Emulator.select(canvas, 0);
        PagedGrid grid = (PagedGrid) Emulator.field(canvas, "grid");
        Emulator.waitFor(() -> !grid.isBusy());
        assertEquals(95, grid.totalCount);
        assertEquals(40, grid.labelVector.size());
        assertEquals("Bạn 1", grid.labelVector.elementAt(0));
        assertEquals("1", grid.numberLabels.elementAt(0));

        // A touch selects the row it lands on; the scroll bar's arrow moves a row, its track a page.
        int top = (Integer) Emulator.field(grid, "gridTop");
        int bottom = top + (Integer) Emulator.field(grid, "gridHeight");
        int rowHeight = (Integer) Emulator.field(grid, "cellHeight");
        canvas.pointerPressed(50, top + 2 * rowHeight + 1);
        canvas.pointerReleased(50, top + 2 * rowHeight + 1);
        assertEquals(2, grid.cursor);
        canvas.pointerPressed(canvas.getWidth() - 5, bottom - 3);
        assertEquals(3, grid.cursor);
        canvas.pointerPressed(canvas.getWidth() - 5, bottom - 20);
        assertEquals(Emulator.field(grid, "visibleRows"), grid.pageIndex);

        // Page down until the next block comes, which starts at the page that was on screen.
        while (grid.baseIndex == 0) {
            canvas.keyPressed(-4);
            Emulator.waitFor(() -> !grid.isBusy());
        }
        int base = grid.baseIndex;
        assertTrue(base > 0 && base < 40);
        assertEquals("Bạn " + (base + 1), grid.labelVector.elementAt(0));
        assertEquals(String.valueOf(base + 1), grid.numberLabels.elementAt(0));

        // Back up a page: the earlier block ends where the shown page started.
        canvas.keyPressed(-3);
        Emulator.waitFor(() -> !grid.isBusy());
        assertEquals(0, grid.baseIndex);
        assertEquals(base, grid.labelVector.size());
        assertEquals("Bạn " + base, grid.labelVector.lastElement());
        assertTrue(grid.pageIndex > 0);

        canvas.keyPressed(-7);
        assertEquals("Bạn bè", Emulator.labels(canvas).elementAt(0));
    }
}
