package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A vertical bar 13 px wide: an arrow at each end and, between them, a track whose thumb is sized
 * by the visible rows and placed by the position in the range.
 */
public final class ScrollBar {
    private static final int WIDTH = 13;
    public boolean visible = false;
    private int x;
    private int y;
    private int height;
    private int total = 0;
    private int position = 0;
    private int visibleCount = 0;
    private int color = 0;
    private ScrollListener listener;

    public ScrollBar(int x, int y, int height, ScrollListener listener) {
        this.x = x;
        this.y = y;
        this.height = height;
        this.listener = listener;
    }

    public final void setRange(int total, int position, int visibleCount) {
        this.total = total;
        this.position = position;
        this.visibleCount = visibleCount;
    }

    public final void setColor(int color) {
        this.color = color;
    }

    /**
     * The thumb is at least 6 px tall and fills the track when every row is visible.
     */
    private int thumbHeight() {
        int track = this.height - 2 * WIDTH;
        if (this.total <= this.visibleCount) {
            return track;
        }
        int thumb = track * this.visibleCount / this.total;
        return thumb < 6 ? 6 : thumb;
    }

    /**
     * Position 0 puts the thumb at the top of the track and the last row at its bottom.
     */
    private int thumbY() {
        int free = this.height - 2 * WIDTH - this.thumbHeight();
        int offset = this.total > 1 ? free * this.position / (this.total - 1) : 0;
        return this.y + WIDTH + offset;
    }

    public final void paint(Graphics g) {
        if (!this.visible) {
            return;
        }
        int centerX = this.x + WIDTH / 2;
        int bottom = this.y + this.height;
        g.setColor(ColorUtil.scale(this.color, 2, 3));
        g.fillRect(this.x, this.y, WIDTH, this.height);
        g.setColor(this.color);
        g.fillRect(this.x + 2, this.thumbY(), WIDTH - 4, this.thumbHeight());
        g.fillTriangle(centerX, this.y + 3, this.x + 2, this.y + WIDTH - 3, this.x + WIDTH - 2, this.y + WIDTH - 3);
        g.fillTriangle(centerX, bottom - 3, this.x + 2, bottom - WIDTH + 3, this.x + WIDTH - 2, bottom - WIDTH + 3);
    }

    /**
     * An arrow scrolls one row; the track above or below the thumb scrolls one page.
     */
    public final void pointerPressed(int px, int py) {
        if (!this.visible || px < this.x || px >= this.x + WIDTH || py < this.y || py >= this.y + this.height) {
            return;
        }
        if (py < this.y + WIDTH) {
            this.listener.onScroll(-1);
        } else if (py >= this.y + this.height - WIDTH) {
            this.listener.onScroll(1);
        } else if (py < this.thumbY()) {
            this.listener.onScroll(-2);
        } else if (py >= this.thumbY() + this.thumbHeight()) {
            this.listener.onScroll(2);
        }
    }
}
