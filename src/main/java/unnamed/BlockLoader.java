package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Supplies PagedGrid's items in blocks; the reply goes to PagedGrid.onBlockLoaded.
 */
public interface BlockLoader {
    void requestBlock(int start, int count, int direction);

    void paintLoading(Graphics g, int x, int y, int width, int height);
}
