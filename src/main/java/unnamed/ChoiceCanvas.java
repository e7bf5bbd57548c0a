package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A box centred in a given area, with an optional icon, a wrapped title and up to two buttons.
 * Choosing the first button or timing out reports -3 to the handler; choosing the second reports
 * -4.
 */
public final class ChoiceCanvas extends Canvas implements ButtonLabels {

    private int areaX = 0;
    private int areaY = 0;
    private int areaWidth = 0;
    private int areaHeight = 0;
    private int boxX = 0;
    private int boxY = 0;
    private int boxWidth = 0;
    private int boxHeight = 0;
    private Image image = null;
    private Image iconImage = null;
    private Image firstImage = null;
    private Image secondImage = null;
    private Image firstOverlay = null;
    private Image secondOverlay = null;
    private String title = null;
    private String firstLabel = null;
    private String secondLabel = null;
    private String[] lines = null;
    private Font font = null;
    private int iconX = 0;
    private int iconY = 0;
    private int textX = 0;
    private int textY = 0;
    public boolean active = false;
    private int pressedTarget = 0;
    public int firstButtonX = 0;
    public int secondButtonX = 0;
    public int buttonY = 0;
    public int buttonWidth = 0;
    public int buttonHeight = 0;
    public int buttonMask = 0;
    public int selected = 0;
    private long startTime = 0L;
    private int timeout = 0;
    private ClickHandler clickHandler = null;
    private Object parent = null;
    private Clock clock = null;


    /**
     * clock is assigned before reset() because reset reads it. Swapping the two lines throws
     * NullPointerException.
     */
    public ChoiceCanvas(FarmCanvas parent, int x, int y, int width, int height, Clock clock) {
        this.parent = parent;
        this.areaX = x;
        this.areaY = y;
        this.areaWidth = width;
        this.areaHeight = height;
        this.clock = clock;
        this.reset();
    }


    /**
     * One-button form; the first button starts selected.
     */
    public final void setup(String title, Image iconImage, String firstLabel, ClickHandler handler, Image overlay, int timeout, Font font) {
        this.reset();
        this.iconImage = iconImage;
        this.title = title;
        this.firstLabel = firstLabel;
        this.clickHandler = handler;
        this.image = overlay;
        this.font = font;
        this.timeout = timeout;
        // Must follow the label assignments, because reset() cleared the labels and the mask is
        // read from them.
        this.buttonMask = this.computeMask();
        this.selected = 1;
        this.layout();
        this.activate();
    }


    public final void setup(String title, Image iconImage, String firstLabel, String secondLabel, ClickHandler handler, Image overlay, int timeout, Font font, int defaultSelection) {
        this.reset();
        this.iconImage = iconImage;
        this.title = title;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
        this.clickHandler = handler;
        this.image = overlay;
        this.font = font;
        this.timeout = timeout;
        this.buttonMask = this.computeMask();
        // Any nonzero defaultSelection preselects the second button.
        this.selected = defaultSelection != 0 ? 2 : 1;
        this.layout();
        this.activate();
    }


    /**
     * Bit 0 is the first button and bit 1 the second, so two labels give 3.
     */
    private int computeMask() {
        int mask = 0;
        if (this.firstLabel != null || this.firstImage != null) {
            mask = 1;
        }
        if (this.secondLabel != null || this.secondImage != null) {
            mask |= 2;
        }
        return mask;
    }


    /**
     * Worked example with no overlay, no icon, two title lines and font height 14. The box is 200
     * wide, and buttons are (200-60)/2 = 70 wide and 14+4 = 18 high. Box height is 20+32+10+18+10
     * = 90, and buttonY = boxY+52.
     */
    private void layout() {
        if (this.image != null) {
            this.boxWidth = this.image.getWidth();
            // Only the width survives; the height is recomputed from content below.
            this.boxHeight = this.image.getHeight();
        } else {
            this.boxWidth = 200;
            this.boxHeight = 100;
        }

        int iconWidth = 0;
        int iconHeight = 0;
        int textBlockHeight = 0;

        if (this.iconImage != null) {
            iconWidth = this.iconImage.getWidth();
            iconHeight = this.iconImage.getHeight();
        }

        if (this.title != null) {
            // font must be non-null whenever a title or label is set.
            this.lines = wrapText(this.font, this.title, this.boxWidth - iconWidth - 20);
            if (this.lines != null) {
                textBlockHeight = this.lines.length * (this.font.getHeight() + 2);
            }
        }

        this.buttonHeight = 0;
        this.buttonWidth = (this.boxWidth - 60) / 2;

        if (this.firstImage != null) {
            this.buttonHeight = this.firstImage.getHeight();
        } else if (this.firstLabel != null) {
            // Both buttons share this height. The 4 px leave 2 px above and below the label, which
            // drawButton draws at y + 2.
            this.buttonHeight = this.font.getHeight() + 2 + 2;
        }

        int contentHeight = 20;
        if (iconHeight > textBlockHeight) {
            contentHeight += iconHeight;
        } else {
            contentHeight += textBlockHeight;
        }

        if (iconHeight != 0 || textBlockHeight != 0) {
            contentHeight += 10;
        }

        if (this.buttonHeight != 0) {
            contentHeight += this.buttonHeight + 10;
        }

        this.boxHeight = contentHeight;
        // A box larger than the area gets a negative offset and overhangs it evenly.
        this.boxX = this.areaX + (this.areaWidth - this.boxWidth) / 2;
        this.boxY = this.areaY + (this.areaHeight - this.boxHeight) / 2;
        this.iconX = this.boxX + 10;
        this.textX = this.boxX + 10 + iconWidth;

        if (iconHeight > textBlockHeight) {
            // The shorter of icon and text is centred against the taller, and the buttons go below
            // the taller.
            this.textY = this.boxY + 10 + (iconHeight - textBlockHeight) / 2;
            this.iconY = this.boxY + 10;
            this.buttonY = this.iconY + iconHeight;
        } else {
            this.iconY = this.boxY + 10 + (textBlockHeight - iconHeight) / 2;
            this.textY = this.boxY + 10;
            this.buttonY = this.textY + textBlockHeight;
        }

        // With width 200, the two buttons sit at boxX+15 and boxX+115, and a single button is
        // centred at boxX+65.
        if (this.buttonMask == 3) {
            this.firstButtonX = this.boxX + 15;
            this.secondButtonX = this.boxX + this.boxWidth / 2 + 15;
        } else if (this.buttonMask != 0) {
            this.firstButtonX = this.boxX + (this.boxWidth - this.buttonWidth) / 2;
        }

        // Leaves a 10 px gap between content and buttons.
        this.buttonY += 10;
    }


    private void reset() {
        this.boxX = this.boxY = 0;
        this.boxHeight = this.boxWidth = 0;
        this.iconImage = this.image = null;
        this.firstOverlay = this.firstImage = this.secondImage = null;
        this.secondOverlay = null;
        this.secondLabel = this.firstLabel = this.title = null;
        this.textX = this.textY = 0;
        this.iconX = this.iconY = 0;
        this.lines = null;
        this.active = false;
        this.buttonWidth = this.buttonHeight = 0;
        this.firstButtonX = this.secondButtonX = 0;
        this.buttonY = 0;
        this.buttonMask = 0;
        this.selected = 0;
        // The timeout counts from the latest reset, which is the setup call.
        this.startTime = this.clock.currentTime();
        // -1 disables auto-close until setup supplies a timeout.
        this.timeout = -1;
        this.clickHandler = null;
    }


    private void clear() {
        this.reset();
    }


    private void activate() {
        this.active = true;
    }


    public final void paint(Graphics g) {
        if (!this.active) {
            return;
        }

        // Elapsed clock units are scaled by 100, so a timeout of 300 closes the box after 3 units.
        // The check runs only while painting, and a timeout counts as choosing the first button.
        if (this.timeout > 0 && (this.clock.currentTime() - this.startTime) * 100L >= this.timeout) {
            this.finish(1);
            return;
        }

        if (this.image == null) {
            if (this.buttonMask == 0) {
                g.setColor(150, 255, 255);
                g.fillRoundRect(this.boxX, this.boxY, this.boxWidth, this.boxHeight, 10, 10);
            } else {
                // split is the content height. The top part is tinted and the button strip is
                // white; the plain rectangles square off the rounded corners where the two meet.
                int split = this.buttonY - 10 - this.boxY;
                g.setColor(150, 255, 255);
                g.fillRoundRect(this.boxX, this.boxY, this.boxWidth, 20, 10, 10);
                g.fillRect(this.boxX, this.boxY + 10, this.boxWidth, split);
                g.setColor(255, 255, 255);
                g.fillRoundRect(this.boxX, this.boxY + split, this.boxWidth, this.boxHeight - split, 10, 10);
                g.fillRect(this.boxX, this.boxY + split, this.boxWidth, 20);
            }
            g.setColor(128, 128, 128);
            g.drawRoundRect(this.boxX, this.boxY, this.boxWidth, this.boxHeight, 10, 10);
            g.drawRoundRect(this.boxX + 1, this.boxY + 1, this.boxWidth - 2, this.boxHeight - 2, 10, 10);
        } else {
            g.drawImage(this.image, this.boxX, this.boxY, Graphics.TOP | Graphics.LEFT);
        }

        if (this.iconImage != null) {
            g.drawImage(this.iconImage, this.iconX, this.iconY, Graphics.TOP | Graphics.LEFT);
        }

        int currentY = this.textY;
        g.setColor(0, 0, 0);

        if (this.lines != null) {
            for (int i = 0; i < this.lines.length; ++i) {
                // Lines centre on the box.
                g.drawString(this.lines[i], this.boxX + this.boxWidth / 2, currentY, Graphics.TOP | Graphics.HCENTER);
                currentY += this.font.getHeight() + 2;
            }
        }

        if ((this.buttonMask & 1) != 0) {
            this.drawButton(g, this.firstButtonX, this.buttonY, this.buttonWidth, this.buttonHeight, this.selected == 1 ? 1 : 0, this.firstLabel, this.firstImage, this.firstOverlay);
        }

        if ((this.buttonMask & 2) != 0) {
            this.drawButton(g, this.secondButtonX, this.buttonY, this.buttonWidth, this.buttonHeight, this.selected == 2 ? 1 : 0, this.secondLabel, this.secondImage, this.secondOverlay);
        }
    }


    /**
     * The handler is taken before clear() because clear() nulls it. The box is already inactive
     * when the handler runs, so the handler may call setup again.
     */
    private void finish(int result) {
        ClickHandler handler = this.clickHandler;
        this.clear();
        if (handler != null) {
            handler.onResult(result == 2 ? -4 : -3);
        }
    }


    /**
     * A text label takes precedence over images. An image button shows its overlay while
     * unselected, if one is set.
     */
    private void drawButton(Graphics g, int x, int y, int width, int height, int selected, String label, Image icon, Image overlay) {
        if (label != null) {
            if (selected == 1) {
                g.setColor(4, 166, 252);
                g.fillRoundRect(x, y, width, height, 5, 5);
                g.setColor(255, 255, 255);
            } else {
                g.setColor(211, 211, 211);
                g.fillRoundRect(x, y, width, height, 5, 5);
                g.setColor(0, 0, 0);
            }
            g.drawString(label, x + (width - this.font.stringWidth(label)) / 2, y + 2, Graphics.TOP | Graphics.LEFT);
        } else {
            if (icon != null) {
                if (selected == 1 || (selected == 0 && overlay == null)) {
                    g.drawImage(icon, x + (width - icon.getWidth()) / 2, y + (height - icon.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
                } else if (selected == 0 && overlay != null) {
                    g.drawImage(overlay, x + (width - overlay.getWidth()) / 2, y + (height - overlay.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
    }


    /**
     * Returns null for null or blank text. Breaks on '\n', which is not kept, and when the pending
     * span grows wider than maxWidth, ignoring word boundaries; the next line starts with the
     * character that did not fit. maxWidth must fit one character: an empty line would then follow
     * without end.
     */
    private static String[] wrapText(Font font, String text, int maxWidth) {
        if (text == null) {
            return null;
        }

        String trimmed = text.trim();

        if (trimmed.equals("")) {
            return null;
        }

        Vector lines = new Vector();
        int start = 0;
        int end = 0;

        for (int i = 0; i < trimmed.length(); ++i) {
            char c = trimmed.charAt(i);
            if (c == '\n' || font.stringWidth(trimmed.substring(start, end)) > maxWidth) {
                if (c == '\n') {
                    lines.addElement(trimmed.substring(start, end));
                    if (i < trimmed.length()) {
                        start = i + 1;
                        end = start;
                    }
                } else {
                    lines.addElement(trimmed.substring(start, end - 1));
                    if (i < trimmed.length()) {
                        start = i - 1;
                        end = i;
                        --i;
                    }
                }
            } else {
                ++end;
            }
        }

        // With no break, the whole trimmed text is one line; otherwise the last span follows the
        // final break.
        if (lines.size() == 0) {
            lines.addElement(trimmed);
        } else {
            lines.addElement(trimmed.substring(start, end));
        }

        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }


    /**
     * -6 reports the first choice, -7 the second, and -5 the selected one; -3 and -4 toggle
     * between two buttons. -6 and -7 finish only when their button is there. Keys are handled
     * whether or not the box is active.
     */
    public final void handleKey(int key) {
        switch (key) {
            case -7:
                if ((this.buttonMask & 2) != 0) {
                    this.finish(2);
                }
                break;
            case -6:
                if ((this.buttonMask & 1) != 0) {
                    this.finish(1);
                }
                break;
            case -5:
                if (this.buttonMask != 0) {
                    this.finish(this.selected);
                }
                break;
            case -4:
            case -3:
                if (this.buttonMask == 3) {
                    if (this.selected == 1) {
                        this.selected = 2;
                    } else {
                        this.selected = 1;
                    }
                }
                break;
        }

    }


    /**
     * Remembers which button a touch began on. Hit areas are half-open, [x, x + width).
     */
    public final void handlePress(int x, int y) {
        this.pressedTarget = 0;
        if (this.buttonMask != 0 && (y >= this.buttonY && y < this.buttonY + this.buttonHeight)) {
            if ((this.buttonMask & 1) != 0 && x >= this.firstButtonX && x < this.firstButtonX + this.buttonWidth) {
                this.pressedTarget = -6;
            } else if ((this.buttonMask & 2) != 0 && x >= this.secondButtonX && x < this.secondButtonX + this.buttonWidth) {
                this.pressedTarget = -7;
            }
        }
    }


    /**
     * Fires only when the release lands on the button the press began on, so sliding off cancels.
     * It goes through handleKey so touch and keys share one result path.
     */
    public final void handleRelease(int x, int y) {
        if (this.buttonMask != 0 && (y >= this.buttonY && y < this.buttonY + this.buttonHeight)) {
            if ((this.buttonMask & 1) != 0 && x >= this.firstButtonX && x < this.firstButtonX + this.buttonWidth && this.pressedTarget == -6) {
                this.handleKey(-6);
            } else if ((this.buttonMask & 2) != 0 && x >= this.secondButtonX && x < this.secondButtonX + this.buttonWidth && this.pressedTarget == -7) {
                this.handleKey(-7);
            }
        }
    }
}
