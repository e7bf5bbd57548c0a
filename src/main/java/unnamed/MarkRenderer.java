package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Draws an extra mark on a PagedGrid item, given its absolute index.
 */
public interface MarkRenderer {
    void paintMark(Graphics g, int index, int x, int y, int width, int height);
}
