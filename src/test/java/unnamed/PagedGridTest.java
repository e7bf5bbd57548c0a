/*
 * Tests PagedGrid on its own, with a loader that only records each request as start+count
 * direction, so each block is fed back by hand through onBlockLoaded. The cases cover where a
 * backward block ends, a block shorter than a page, whole-row drags and touch boundaries.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class PagedGridTest implements ButtonLabels {

    @BeforeClass
    public static void startHost() throws Exception {
        // Started once for the class; each test builds its own grid.
        Emulator.start(0);
    }

    /**
     * A friends grid whose loader records each request as "start+count direction", with a first
     * block of 40 names out of 100 loaded.
     */
    private static PagedGrid friendsGrid(List<String> requests) {
        PagedGrid grid = new PagedGrid(0, 0, 240, 320, null, null, "Bạn bè", 1, smallFont, null, null, null);
        grid.loader = new BlockLoader() {
            public void requestBlock(int start, int count, int direction) {
                requests.add(start + "+" + count + " " + direction);
            }

            public void paintLoading(Graphics g, int x, int y, int width, int height) {
            }
        };
        // activate sends the first request, 0+40 0, which opens every expected request list here.
        grid.activate();
        // Answered by hand: 40 names out of a total of 100, in direction 0.
        grid.onBlockLoaded(null, names(40), null, 40, 100, 0);
        return grid;
    }

    /** Page up from item 16 loads items 1 to 15, fewer than a page. */
    private static PagedGrid shortEarlierBlock(List<String> requests) {
        PagedGrid grid = friendsGrid(requests);
        grid.baseIndex = 15;
        // Base 15 with the page at 0 puts the page start at absolute 15, so the backward request
        // is 0+15 -1.
        grid.setPageCursor(0, 15);
        grid.handleKey(-3);
        grid.onBlockLoaded(null, names(15), null, 15, 100, -1);
        return grid;
    }

    private static String[] names(int count) {
        String[] names = new String[count];
        for (int i = 0; i < count; i++) {
            names[i] = "Bạn " + (i + 1);
        }
        return names;
    }

    @Test
    public void backwardBlockEndsAtThePageStart() {
        List<String> requests = new ArrayList<String>();
        PagedGrid grid = friendsGrid(requests);
        grid.baseIndex = 30;
        // Base 30 plus page 5 puts the page start at absolute 35, so the earlier block is 0+35 -1.
        grid.setPageCursor(5, 0);
        grid.handleKey(-3);
        assertEquals(List.of("0+40 0", "0+35 -1"), requests);
    }

    @Test
    public void earlierBlockShorterThanAPageStartsAtItsFirstItem() throws Exception {
        List<String> requests = new ArrayList<String>();
        PagedGrid grid = shortEarlierBlock(requests);
        // The 15 names fill less than a page, so the page starts at the block's first item and the
        // cursor sits on its last, absolute 14.
        assertEquals(0, grid.pageIndex);
        assertEquals(14, grid.getAbsoluteIndex());
        assertEquals(14, Emulator.field(Emulator.field(grid, "scrollBar"), "position"));

        // A drag on the short block loads the next one from its first item.
        int top = (Integer) Emulator.field(grid, "gridTop");
        grid.pointerPressed(100, top + 20);
        grid.pointerDragged(100, top + 10);
        assertEquals(List.of("0+40 0", "0+15 -1", "0+40 1"), requests);
    }

    @Test
    public void downFromTheLastItemOfAShortEarlierBlockLoadsTheNextBlock() {
        List<String> requests = new ArrayList<String>();
        PagedGrid grid = shortEarlierBlock(requests);
        grid.handleKey(-2);
        assertEquals(List.of("0+40 0", "0+15 -1", "0+40 1"), requests);
        // The new block also starts at 0, so absolute 14 is kept through the reload, and one more
        // key -2 reaches 15.
        grid.onBlockLoaded(null, names(40), null, 40, 100, 1);
        assertEquals(14, grid.getAbsoluteIndex());
        grid.handleKey(-2);
        assertEquals(15, grid.getAbsoluteIndex());
    }

    @Test
    public void dragOfWholeRowsSettlesOnTheRowsDraggedTo() throws Exception {
        PagedGrid grid = friendsGrid(new ArrayList<String>());
        int top = (Integer) Emulator.field(grid, "gridTop");
        int rowHeight = (Integer) Emulator.field(grid, "cellHeight");
        Graphics g = Image.createImage(240, 320).getGraphics();
        grid.pointerPressed(100, top + 3 * rowHeight);
        grid.pointerDragged(100, top + rowHeight);
        grid.pointerReleased(100, top + rowHeight);
        // Pressed on row 3 and released on row 1, this is a two-row drag; pageIndex is read after
        // two paints.
        grid.paint(g);
        grid.paint(g);
        assertEquals(2, grid.pageIndex);
    }

    @Test
    public void touchSelectsTheCellItLandsIn() throws Exception {
        PagedGrid grid = new PagedGrid(0, 0, 240, 320, null, null, null, 1, smallFont, new String[] { "a", "b", "c" }, null, null);
        grid.activate();
        int top = (Integer) Emulator.field(grid, "gridTop");
        int rowHeight = (Integer) Emulator.field(grid, "cellHeight");
        // The pixel just above the first row boundary still picks cell 0, and the boundary pixel
        // picks cell 1.
        grid.pointerPressed(100, top + rowHeight - 1);
        assertEquals(0, grid.cursor);
        grid.pointerPressed(100, top + rowHeight);
        assertEquals(1, grid.cursor);
    }
}
