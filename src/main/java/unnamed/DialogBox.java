/*
 * Draws a soft-key bar as a filled rectangle with up to three white labels, and turns a pointer
 * press followed by a release on the same label into one call to the handler. pointerPressed
 * records the label under the pointer in pressedKey, and pointerReleased compares against it,
 * clears it and reports only a match. When paged, paint swaps the centre text for the page set by
 * setPage, but keyAt still checks the centre label, so a null centre gives no -5 even while the
 * page number shows.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A soft-key bar: labels at the left, centre and right. A press and a release on the same label
 * report -6, -5 or -7 to the handler. When paged, the centre shows "page/pages".
 */
public final class DialogBox {
    public boolean paged = false;
    private int x;
    private int y;
    private int width;
    private int height;
    private String left;
    private String center;
    private String right;
    private ActionHandler handler;
    private int color;
    private Font font;
    private int pageCount = 0;
    private int page = 0;
    private int pressedKey = 0;

    public DialogBox(int x, int y, int width, int height, String left, String center, String right, ActionHandler handler, int color, Font font) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.left = left;
        this.center = center;
        this.right = right;
        this.handler = handler;
        this.color = color;
        this.font = font;
    }

    /**
     * page counts from 0 and is shown from 1.
     */
    public final void setPage(int pageCount, int page) {
        this.pageCount = pageCount;
        this.page = page;
    }

    public final void paint(Graphics g) {
        // Centres the font in the bar: height 20 with a 14 px font puts the text at y + 3.
        int textY = this.y + (this.height - this.font.getHeight()) / 2;
        String middle = this.center;
        if (this.paged) {
            // page 0 of 4 is drawn as "1/4".
            middle = (this.page + 1) + "/" + this.pageCount;
        }
        g.setColor(this.color);
        g.fillRect(this.x, this.y, this.width, this.height);
        g.setFont(this.font);
        // Labels are white whatever the bar colour is.
        g.setColor(255, 255, 255);
        if (this.left != null) {
            g.drawString(this.left, this.x + 2, textY, Graphics.TOP | Graphics.LEFT);
        }
        if (middle != null) {
            g.drawString(middle, this.x + this.width / 2, textY, Graphics.TOP | Graphics.HCENTER);
        }
        if (this.right != null) {
            g.drawString(this.right, this.x + this.width - 2, textY, Graphics.TOP | Graphics.RIGHT);
        }
    }

    /**
     * Each label owns a third of the bar; 0 where no label is.
     */
    private int keyAt(int px, int py) {
        // A point off the bar gives 0, so releasing outside it cancels the press.
        if (px < this.x || px >= this.x + this.width || py < this.y || py >= this.y + this.height) {
            return 0;
        }
        // Splits the width into thirds: with width 240, px 100 gives 100 * 3 / 240 = 1, the
        // centre.
        int third = (px - this.x) * 3 / this.width;
        if (third == 0 && this.left != null) {
            return -6;
        }
        if (third == 1 && this.center != null) {
            return -5;
        }
        if (third == 2 && this.right != null) {
            return -7;
        }
        return 0;
    }

    public final void pointerPressed(int px, int py) {
        this.pressedKey = this.keyAt(px, py);
    }

    public final void pointerReleased(int px, int py) {
        int key = this.keyAt(px, py);
        // 0 never counts as a match, and a press on one label released on another sends nothing.
        boolean sameLabel = key != 0 && key == this.pressedKey;
        // Cleared before the handler runs, so each press reports at most once.
        this.pressedKey = 0;
        if (sameLabel) {
            this.handler.onAction(key, 0);
        }
    }
}
