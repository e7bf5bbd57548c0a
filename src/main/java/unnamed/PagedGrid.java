/*
 * A scrollable grid or list control that draws into an offscreen buffer and shows one window of
 * items, which may be a single block of a larger list fetched through a BlockLoader. Three indices
 * place the selection: baseIndex is the absolute index of the first loaded item, pageIndex is the
 * offset of the first visible cell within the loaded block, and cursor is the selection's offset
 * from pageIndex, so the absolute selection is their sum. Device keys and scroll-bar events go
 * through handleKey to the four move methods, which either shift these indices or call
 * requestLoad; the loader answers through onBlockLoaded, which rebuilds the item vectors and
 * repositions the indices. activate must run after construction, because paint and input do
 * nothing until it has built the vectors and layout, and input is accepted only while state is 19.
 * Pointer input selects cells or, when draggable, drags the rows and animates a snap to a row
 * boundary over later paints.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PagedGrid extends BaseItem implements ButtonLabels {
    private int boxX;
    private int boxY;
    private int boxWidth;
    private int boxHeight;
    /**
     * Offset of the selected cell from pageIndex, so the selected loaded item is pageIndex +
     * cursor.
     */
    public int cursor;
    /**
     * Index, within the loaded block, of the item drawn in the top-left visible cell.
     */
    public int pageIndex;
    /**
     * Absolute index in the whole list of the first loaded item; onBlockLoaded sets it from
     * pendingStart.
     */
    public int baseIndex;
    /**
     * Start index sent with the last block request, kept so onBlockLoaded can set baseIndex once
     * the block arrives.
     */
    private int pendingStart;
    /**
     * Size of the whole list; it can exceed itemCount when a loader supplies blocks, and
     * layoutItems never leaves it below itemCount.
     */
    public int totalCount;
    /**
     * Number of items in the loaded block; when both icons and labels are given it is the shorter
     * of the two arrays.
     */
    private int itemCount;
    private int columns;
    /**
     * Rows needed for the loaded block, itemCount divided by columns and rounded up.
     */
    private int totalRows;
    /**
     * Rows that fit in the grid area; with no items it is 0.
     */
    private int visibleRows;
    private int cellWidth;
    private int cellHeight;
    private int gridTop;
    private int gridHeight;
    private int gridWidth;
    /**
     * Position and size of the marker image in the cell drawn last; markRenderer receives them
     * outside type 1.
     */
    private int markerX;
    private int markerY;
    private int markerHeight;
    private int markerWidth;
    private int iconShiftX;
    private int iconShiftY;
    private Image backgroundImage;
    private int backgroundColor;
    private Image leftIcon;
    private Image labelBackground;
    private String label;
    private int labelX;
    /**
     * Header height, 0 when there is neither a left icon nor a label.
     */
    private int labelHeight;
    /**
     * Footer height, left at 0 unless layoutItems creates the soft-key bar.
     */
    private int footerHeight;
    private String softKeyLeft;
    private String softKeyCenter;
    private String softKeyRight;
    private ActionHandler actionHandler;
    /**
     * 16 after initLayout, 17 while a block request is pending, 18 while a block is being applied,
     * 19 when idle; keys and pointer events act only at 19.
     */
    private int state;
    public BlockLoader loader;
    private ScrollBar scrollBar;
    private int scrollBarX;
    private int scrollBarWidth;
    /**
     * Per-item content for the loaded block, filled by buildItemVectors and buildCells;
     * paintContent reads them by item index.
     */
    public Vector iconVector;
    public Vector labelVector;
    public Vector cellImageVector;
    public Vector numberLabels;
    /**
     * Source arrays handed in by a constructor or a loaded block and copied into the vectors
     * above.
     */
    private Image[] iconImages;
    private Image[] cellImages;
    public String[] itemLabels;
    /**
     * Framed box drawn behind each number in type 1 when no cell images are given.
     */
    private Image numberBadge;
    private Image markerImage;
    /**
     * When set, it is drawn behind the selected cell in place of the rounded selection rectangle.
     */
    private Image selectedCellImage;
    private int selectionColor;
    private int color;
    /**
     * When true, the selected cell gets no highlight, though selection still moves.
     */
    public boolean hideSelection;
    private Font font;
    private int fontHeight;
    /**
     * Offscreen image holding the last rendered content; paint redraws it only while dirty is set.
     */
    private Image buffer;
    /**
     * Cell style: 1 draws a cell image or number before the text, 2 a radio image, 3 a check
     * image, and 4 stacks the text under a centred icon; buildCells throws for any other value.
     */
    private int type;
    /**
     * When true, moves go a screen at a time, the soft-key bar shows page numbers, and both
     * dragging and the scroll bar are off.
     */
    private boolean wrap;
    public boolean dirty;
    /**
     * Optional callback that draws an extra mark in each cell, given the item's absolute index.
     */
    public MarkRenderer markRenderer;
    /**
     * Vertical pixels dragged since the press; positive means the content was pulled down.
     */
    public int dragDistance;
    /**
     * Pixels still to animate during the snap after a drag.
     */
    public int scrollOffset;
    /**
     * Pixels taken off scrollOffset and dragDistance on each paint while snapping.
     */
    public int scrollStep;
    public int dragStartY;
    /**
     * Pixel offset of the first drawn row during a drag, between -cellHeight and 0.
     */
    public int subPixelOffset;
    /**
     * Whole rows the current drag has moved the content.
     */
    public int pixelRows;
    /**
     * Item index drawn in the first row at the last paint; it is negative when the drag pulls past
     * the first loaded item.
     */
    public int firstVisible;
    /**
     * pageIndex and cursor to apply when the snap animation ends.
     */
    public int targetStart;
    public int targetOffset;
    /**
     * True only when there are items and wrap is off; resetDrag recomputes it.
     */
    public boolean draggable;
    private String emptyText;
    private boolean initialized;
    /**
     * 0 idle, 1 pressed, 2 dragged more than 5 px, 3 snapping.
     */
    private int dragState;
    private DialogBox softKeys;
    public ActionHandler keyHandler;
    public ScrollListener scrollListener;
    /**
     * Horizontal marquee offset shared by all cells; only the selected, too-wide label uses it.
     */
    private int textScrollOffset;
    /**
     * drawClippedText draws labels only while this is set; resetTextScroll sets it.
     */
    private boolean needsTextLayout;
    /**
     * Saved clip rectangles for pushClip and popClip, eight slots each.
     */
    private int[] clipXStack;
    private int[] clipYStack;
    private int[] clipWidthStack;
    private int[] clipHeightStack;
    private int clipDepth;

    /**
     * Builds a one-column list with no icons, where cellImages (or numbers when they are null)
     * prefix each label.
     */
    public PagedGrid(
            int x, int y, int width, int height,
            Image background, Image leftIcon, String label,
            int type, Font font,
            String[] itemLabels, Image[] cellImages, Image markerImage) {
        this.iconShiftX = 0;
        this.iconShiftY = 0;
        this.backgroundImage = null;
        this.backgroundColor = 0;
        this.leftIcon = null;
        this.labelBackground = null;
        this.label = null;
        this.softKeyLeft = null;
        this.softKeyCenter = null;
        this.softKeyRight = null;
        this.actionHandler = null;
        this.loader = null;
        this.scrollBar = null;
        this.iconVector = null;
        this.labelVector = null;
        this.cellImageVector = null;
        this.numberLabels = null;
        this.iconImages = null;
        this.cellImages = null;
        this.itemLabels = null;
        this.numberBadge = null;
        this.markerImage = null;
        this.selectedCellImage = null;
        // Default highlight colour; initLayout copies it into selectionColor.
        this.color = 0x00a0ff;
        this.font = ButtonLabels.smallFont;
        this.buffer = null;
        this.type = 1;
        this.wrap = false;
        this.dirty = true;
        this.markRenderer = null;
        this.initialized = false;
        this.dragState = 0;
        this.softKeys = null;
        // Routes soft-key bar actions into handleKey, so they pass the same initialized and state
        // checks as device keys.
        this.keyHandler = new ActionHandler() {

            public void onAction(int keyCode, int param) {
                handleKey(keyCode);
            }
        };
        // Turns scroll-bar events into moves: 1 is one row down, -1 one row up, and larger
        // magnitudes step a page.
        this.scrollListener = new ScrollListener() {

            public void onScroll(int direction) {
                if (direction == 1) {
                    handleKey(-2);
                } else if (direction == -1) {
                    handleKey(-1);
                } else if (direction > 1) {
                    // type here is the constructor argument, not the masked field.
                    if (type != 4) {
                        handleKey(-4);
                        return;
                    }
                    // In type 4 a page step moves pageIndex a whole screen unless that screen
                    // would start past the last item, then pulls pageIndex back so the selection
                    // lands on the last item: with 10 items, 2 columns, 2 rows, pageIndex 4 and
                    // cursor 3, pageIndex becomes 8 and is then set to 10 - 3 - 1 = 6.
                    if (pageIndex + columns * visibleRows >= itemCount) {
                        return;
                    }
                    pageIndex += columns * visibleRows;
                    if (cursor + pageIndex >= itemCount) {
                        pageIndex = itemCount - cursor - 1;
                    }
                } else if (direction < -1) {
                    if (type != 4) {
                        handleKey(-3);
                    } else if (pageIndex >= columns * visibleRows) {
                        pageIndex -= columns * visibleRows;
                    }
                }
            }
        };
        this.textScrollOffset = 0;
        this.needsTextLayout = false;
        this.clipXStack = new int[8];
        this.clipYStack = new int[8];
        this.clipWidthStack = new int[8];
        this.clipHeightStack = new int[8];
        this.clipDepth = 0;
        // Starts with totalCount 0 and one column; the real count comes from buildItemVectors or
        // the loader.
        initLayout(x, y, width, height, background, leftIcon, label, type & 0xff, font, 0, 1);
        this.itemLabels = itemLabels;
        this.cellImages = cellImages;
        this.markerImage = markerImage;
        this.selectedCellImage = null;
        setIconShift(0, 0);
    }

    /**
     * Builds a grid with a given column count whose cells centre iconImages, shifted by iconShiftX
     * and iconShiftY.
     */
    public PagedGrid(
            int x, int y, int width, int height,
            Image background, Image leftIcon, String label,
            int type, Font font,
            Image[] iconImages, String[] itemLabels, Image markerImage,
            int columns, int iconShiftX, int iconShiftY) {
        this.iconShiftX = 0;
        this.iconShiftY = 0;
        this.backgroundImage = null;
        this.backgroundColor = 0;
        this.leftIcon = null;
        this.labelBackground = null;
        this.label = null;
        this.softKeyLeft = null;
        this.softKeyCenter = null;
        this.softKeyRight = null;
        this.actionHandler = null;
        this.loader = null;
        this.scrollBar = null;
        this.iconVector = null;
        this.labelVector = null;
        this.cellImageVector = null;
        this.numberLabels = null;
        this.iconImages = null;
        this.cellImages = null;
        this.itemLabels = null;
        this.numberBadge = null;
        this.markerImage = null;
        this.selectedCellImage = null;
        this.color = 0x00a0ff;
        this.font = ButtonLabels.smallFont;
        this.buffer = null;
        this.type = 1;
        this.wrap = false;
        this.dirty = true;
        this.markRenderer = null;
        this.initialized = false;
        this.dragState = 0;
        this.softKeys = null;
        this.keyHandler = new ActionHandler() {

            public void onAction(int keyCode, int param) {
                handleKey(keyCode);
            }
        };
        this.scrollListener = new ScrollListener() {

            public void onScroll(int direction) {
                if (direction == 1) {
                    handleKey(-2);
                } else if (direction == -1) {
                    handleKey(-1);
                } else if (direction > 1) {
                    // type and columns here are the constructor parameters captured at
                    // construction, not the fields, so setGridSize does not change what this
                    // listener uses.
                    if (type != 4) {
                        handleKey(-4);
                        return;
                    }
                    if (pageIndex + columns * visibleRows >= itemCount) {
                        return;
                    }
                    pageIndex += columns * visibleRows;
                    if (cursor + pageIndex >= itemCount) {
                        pageIndex = itemCount - cursor - 1;
                    }
                } else if (direction < -1) {
                    if (type != 4) {
                        handleKey(-3);
                    } else if (pageIndex >= columns * visibleRows) {
                        pageIndex -= columns * visibleRows;
                    }
                }
            }
        };
        this.textScrollOffset = 0;
        this.needsTextLayout = false;
        this.clipXStack = new int[8];
        this.clipYStack = new int[8];
        this.clipWidthStack = new int[8];
        this.clipHeightStack = new int[8];
        this.clipDepth = 0;
        // Unlike the other constructor, type is passed unmasked.
        initLayout(x, y, width, height, background, leftIcon, label, type, font, 0, columns);
        this.itemLabels = itemLabels;
        this.iconImages = iconImages;
        this.markerImage = markerImage;
        this.selectedCellImage = null;
        setIconShift(iconShiftX, iconShiftY);
    }

    /**
     * Prepares the control for use; until it runs, paint, handleKey and the pointer methods return
     * at once.
     */
    public final void activate() {
        // A zero-sized box builds nothing and initialized stays false.
        if (boxWidth == 0 || boxHeight == 0) {
            return;
        }
        // Order matters: the vectors set itemCount, buildCells needs itemCount, and refreshHeader
        // sizes cells from the first item and lays out rows.
        buildItemVectors();
        buildCells();
        refreshHeader();
        this.dirty = true;
        this.initialized = true;
        if ((itemLabels == null) && (iconImages == null) && (loader != null)) {
            // no local items: fetch the first block from the loader
            requestLoad(0);
        } else {
            // Local items are ready, so input is accepted at once; on the loader path requestLoad
            // sets state 17 and input waits for onBlockLoaded.
            this.state = 19;
        }

    }

    /**
     * Resets positions and counts; itemCount 0 here means buildItemVectors must run before any
     * layout.
     */
    private void initLayout(
            int x, int y, int width, int height,
            Image background, Image leftIcon, String label,
            int type, Font font, int totalCount, int columns) {
        boxX = x;
        boxY = y;
        boxWidth = width;
        boxHeight = height;
        this.font = font;
        this.columns = columns;
        // Fixed scroll-bar column width; the grid loses this width only while the bar is visible.
        scrollBarWidth = 13;
        scrollBarX = boxX + boxWidth - scrollBarWidth;
        this.type = type;
        fontHeight = this.font.getHeight();
        this.totalCount = totalCount;
        baseIndex = 0;
        pageIndex = 0;
        cursor = 0;
        itemCount = 0;
        hideSelection = false;
        state = 16;
        selectionColor = color;
        setLabel(leftIcon, label, null);
        // White background unless setColor later replaces it.
        setBackground(background, 0xffffff);
    }

    private void setCellImages(Image[] cellImages) {
        this.cellImages = cellImages;
        buildCells();
    }

    /**
     * Built once per colour; setColor clears it so it is redrawn. Width fits "000" plus 4 px and
     * height is fontHeight - 2. If creation fails it stays null and numbers draw without a badge.
     */
    private void buildNumberBadge() {
        if (numberBadge != null) {
            return;
        }
        try {
            // A three-digit number fits, so numbers up to 999 sit inside the frame.
            int badgeWidth = font.stringWidth("000") + 4;
            int badgeHeight = fontHeight + 2 - 4;
            numberBadge = Image.createImage(badgeWidth, badgeHeight);
            Graphics graphics = numberBadge.getGraphics();
            // Fill uses ColorUtil.scale of the colour; the one-pixel border uses the colour
            // itself.
            graphics.setColor(ColorUtil.scale(color, 2, 3));
            graphics.fillRect(1, 1, badgeWidth - 2, badgeHeight - 2);
            graphics.setColor(color);
            graphics.drawRect(0, 0, badgeWidth - 1, badgeHeight - 1);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Fills the per-item prefix for the loaded block according to type; type 4 has no prefix, so
     * its vectors are left as they are.
     */
    private void buildCells() {
        Image image = null;
        switch (type) {
            case 1:
                if (cellImages != null) {
                    if (cellImageVector != null) {
                        cellImageVector.removeAllElements();
                    } else {
                        cellImageVector = new Vector(1);
                    }
                    // cellImages must hold at least itemCount entries.
                    for (int i = 0; i < itemCount; i++) {
                        cellImageVector.addElement(cellImages[i]);
                    }

                    return;
                } else {
                    buildNumberBadge();
                    if (numberLabels != null) {
                        numberLabels.removeAllElements();
                    } else {
                        numberLabels = new Vector(1);
                    }
                    // Numbers are absolute and 1-based: with baseIndex 40 and itemCount 3 they are
                    // "41", "42" and "43".
                    for (int i = baseIndex, j = 0; j < itemCount; i++, j++) {
                        numberLabels.addElement(String.valueOf(i + 1));
                    }

                    return;
                }

            case 2:
            case 3:
                // If the resource fails to load, image stays null and each cell shows no prefix
                // image.
                try {
                    if (type == 2) {
                        image = Image.createImage("/res/ctr_radio.png");
                    } else {
                        image = Image.createImage("/res/ctr_check.png");
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                if (cellImageVector != null) {
                    cellImageVector.removeAllElements();
                } else {
                    cellImageVector = new Vector(1);
                }
                for (int i = 0; i < itemCount; i++) {
                    cellImageVector.addElement(image);
                }

                return;
            case 4:
                return;
        }
        // Reached for any type other than 1 to 4.
        throw new Error("Control Type Error.Type = " + type);
    }

    /**
     * Non-positive arguments keep the current values; cellWidth, totalRows and the scroll bar are
     * not recomputed here.
     */
    public final void setGridSize(int totalCount, int columns) {
        if (totalCount > 0) {
            this.totalCount = totalCount;
        }
        if (columns > 0) {
            this.columns = columns;
        }
    }

    /**
     * The footer bar reads these labels only when layoutItems creates it, and it is created once,
     * so labels set after activate do not reach an existing bar; handler receives the fire keys
     * with the absolute index.
     */
    public final void setSoftKeyLabels(String left, String center, String right, ActionHandler handler) {
        softKeyLeft = left;
        softKeyCenter = center;
        softKeyRight = right;
        actionHandler = handler;
    }

    private void setIconShift(int shiftX, int shiftY) {
        iconShiftX = shiftX;
        iconShiftY = shiftY;
    }

    public final void setLabel(Image leftIcon, String label,
            Image labelBackground) {
        this.leftIcon = leftIcon;
        this.label = label;
        this.labelBackground = labelBackground;
    }

    /**
     * Header height is the taller of icon and text, raised to the labelBackground height; labelX
     * centres icon plus text in the box, e.g. boxX 0, width 100, a 16 px icon and 40 px text give
     * (100 - 56) / 2 = 22.
     */
    private void layoutLabel() {
        int iconW = 0, iconH = 0, textW = 0, textH = 0;
        if (leftIcon != null) {
            iconW = leftIcon.getWidth();
            iconH = leftIcon.getHeight();
        }
        if (label != null) {
            textW = font.stringWidth(label);
            textH = fontHeight;
        }
        if (leftIcon == null && label == null) {
            labelHeight = 0;
            labelX = 0;
        } else {
            labelX = boxX + (boxWidth - (iconW + textW)) / 2;
            labelHeight = iconH > textH ? iconH : textH;
            if (labelBackground != null && labelBackground.getHeight() > labelHeight) {
                labelHeight = labelBackground.getHeight();
            }
        }
    }

    /**
     * Sets the window and selection directly with no bounds checks; the caller must keep pageIndex
     * + cursor inside the loaded block.
     */
    public final void setPageCursor(int newPageIndex, int newCursor) {
        pageIndex = newPageIndex;
        cursor = newCursor;
        updateScrollBar();
        dirty = true;
    }

    /**
     * True while a block request is pending or being applied, or before activate has reached state
     * 19.
     */
    public final boolean isBusy() {
        return state != 19;
    }

    private void setBackground(Image background, int backgroundColor) {
        backgroundImage = background;
        this.backgroundColor = backgroundColor;
    }

    /**
     * Also sets the background to a scaled version of the colour and rebuilds the number badge in
     * the new colour.
     */
    public final void setColor(int color) {
        this.color = color;
        selectionColor = color;
        backgroundColor = ColorUtil.scale(color, 17, 20);
        if (scrollBar != null) {
            scrollBar.setColor(color);
        }
        // Cleared first because buildNumberBadge returns early while a badge exists.
        numberBadge = null;
        buildNumberBadge();
    }

    private void setItems(Image[] iconImages, String[] itemLabels) {
        this.iconImages = iconImages;
        this.itemLabels = itemLabels;
    }

    /**
     * Copies the source arrays into vectors and sets itemCount and totalRows from them.
     */
    private void buildItemVectors() {
        // 65536 marks an absent or empty array, so the minimum below picks the length of whichever
        // array is present: 5 icons and 3 labels give 3, and no icons with 3 labels gives 3.
        int iconCount = 65536;
        int labelCount = 65536;
        if (iconImages == null && itemLabels == null) {
            return;
        }
        if (iconVector != null && iconVector.size() > 0) {
            iconVector.removeAllElements();
        }
        if (labelVector != null && labelVector.size() > 0) {
            labelVector.removeAllElements();
        }
        if (iconImages != null && iconImages.length > 0) {
            iconCount = iconImages.length;
            if (iconVector == null) {
                iconVector = new Vector(1);
            }
        }
        if (itemLabels != null && itemLabels.length > 0) {
            labelCount = itemLabels.length;
            if (labelVector == null) {
                labelVector = new Vector(1);
            }
        }
        // Both arrays empty: itemCount keeps its previous value.
        if (iconCount == 65536 && labelCount == 65536) {
            return;
        }
        int count = iconCount > labelCount ? labelCount : iconCount;
        if (iconVector != null) {
            for (int i = 0; i < count; i++) {
                iconVector.addElement(iconImages[i]);
            }

        }
        if (labelVector != null) {
            for (int i = 0; i < count; i++) {
                labelVector.addElement(itemLabels[i]);
            }

        }
        itemCount = count;
        // Rounds up: 7 items in 3 columns give 3 rows.
        totalRows = (itemCount + columns - 1) / columns;
    }

    /**
     * Only the first icon and label are measured, so every cell gets the size of the first item.
     */
    private void refreshHeader() {
        Image image = null;
        String text = null;
        if (iconVector != null && iconVector.size() > 0) {
            image = (Image) iconVector.elementAt(0);
        }
        if (labelVector != null && labelVector.size() > 0) {
            text = (String) labelVector.elementAt(0);
        }
        layoutItems(image, markerImage, text);
    }

    /**
     * Order matters: header height and cell height feed the grid height, and the footer must exist
     * before the available height is taken.
     */
    private void layoutItems(Image firstIcon, Image marker, String firstLabel) {
        layoutLabel();
        computeCellHeight(firstIcon, marker, firstLabel);
        if (softKeys == null
                && (softKeyLeft != null || softKeyCenter != null || softKeyRight != null || wrap)) {
            footerHeight = fontHeight + 6;
            softKeys =
                    new DialogBox(
                            boxX, boxY + boxHeight - footerHeight, boxWidth,
                            footerHeight, softKeyLeft, softKeyCenter,
                            softKeyRight, keyHandler, color, font);
            softKeys.paged = wrap;
        }
        // One pixel at the top and one at the bottom are kept as borders.
        int availableHeight = boxHeight - 1 - 1 - labelHeight - footerHeight;
        if (itemCount == 0) {
            visibleRows = 0;
            gridHeight = availableHeight;
            gridTop = boxY + labelHeight + 1;
        } else {
            // With 100 px available and cellHeight 18, 5 rows fit in 90 px; the 10 px left over is
            // at least 5, so each cell grows by 10 / 6 = 1 to 19, the grid is 95 px and gridTop
            // moves down (100 - 95) / 2 = 2 px.
            visibleRows = availableHeight / cellHeight;
            gridHeight = visibleRows * cellHeight;
            // spread the leftover height over the rows
            if (availableHeight - gridHeight >= visibleRows) {
                cellHeight += (availableHeight - gridHeight) / (visibleRows + 1);
                gridHeight = cellHeight * visibleRows;
            }
            gridTop =
                    boxY + labelHeight + 1 + (availableHeight - gridHeight) / 2;
        }
        // Without a loader the list is exactly the loaded block.
        if (loader == null || totalCount < itemCount) {
            totalCount = itemCount;
        }
        if (marker != null) {
            markerWidth = marker.getWidth();
            markerHeight = marker.getHeight();
        }
        // The scroll bar needs gridTop, gridHeight and visibleRows, so it is laid out after them.
        layoutScrollBar();
        resetTextScroll();
        resetDrag();
    }

    /**
     * Outside type 4 icon and text share one row, so the taller one wins; type 4 stacks text under
     * the icon, so the heights add: a 32 px icon and 14 px font give 34 + 16 = 50 in type 4 but
     * max(34, 18) = 34 in type 1.
     */
    private void computeCellHeight(Image firstIcon, Image marker,
            String text) {
        int rowHeight = 0;
        int textHeight = 0;
        if (itemCount == 0) {
            cellHeight = 0;
        } else {
            if (firstIcon != null) {
                rowHeight = firstIcon.getHeight();
            }
            if (marker != null && marker.getHeight() > rowHeight) {
                rowHeight = marker.getHeight();
            }
            if (rowHeight > 0) {
                rowHeight += 2;
            }
            if (text != null) {
                textHeight = fontHeight + 2 * (type != 4 ? 2 : 1);
            }
            if (textHeight > 0) {
                if (type != 4) {
                    if (textHeight > rowHeight) {
                        rowHeight = textHeight;
                    }
                } else {
                    rowHeight += textHeight;
                }
            }
            cellHeight = rowHeight;
        }
    }

    /**
     * The bar appears only when the loaded rows exceed visibleRows and wrap is off, yet its range
     * counts the rows of the whole list; cellWidth is derived from whatever width remains.
     */
    private void layoutScrollBar() {
        if (visibleRows < totalRows && !wrap) {
            scrollBarX = boxX + boxWidth - scrollBarWidth;
            if (scrollBar == null) {
                scrollBar = new ScrollBar( scrollBarX, gridTop, gridHeight, scrollListener);
            }
            scrollBar.setRange( (totalCount + columns - 1) / columns, 0, visibleRows);
            scrollBar.setColor(color);
            scrollBar.visible = true;
            gridWidth = boxWidth - scrollBarWidth;
        } else {
            if (scrollBar != null) {
                scrollBar.visible = false;
            }
            gridWidth = boxWidth;
        }
        cellWidth = gridWidth / columns;
    }

    /**
     * Positions the bar at the selection's absolute row: baseIndex 40, pageIndex 6, cursor 1 in 2
     * columns give row 23.
     */
    private void updateScrollBar() {
        if (scrollBar != null && scrollBar.visible) {
            scrollBar.setRange(
                    (totalCount + columns - 1) / columns,
                    (baseIndex + pageIndex + cursor) / columns, visibleRows);
        }
    }

    /**
     * Content is rendered to the offscreen buffer only when dirty; otherwise the cached image is
     * drawn. The buffer is boxY + boxHeight tall because content is drawn at its absolute y.
     * During states 17 and 18 the loading overlay is drawn on top.
     */
    public final void paint(Graphics graphics) {
        graphics.setFont(font);
        // Before activate nothing is drawn.
        if (!initialized) {
            return;
        }
        // Created on the first paint and kept, so its size follows the box as it was then.
        if (buffer == null) {
            try {
                buffer = Image.createImage(boxWidth, boxY + boxHeight);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        if (dirty) {
            dirty = false;
            paintContent(buffer.getGraphics());
        }
        graphics.setClip(boxX, boxY, boxWidth, boxHeight);
        graphics.drawImage(buffer, boxX, 0, Graphics.TOP | Graphics.LEFT);
        if (loader != null && (state == 17 || state == 18)) {
            loader.paintLoading(graphics, boxX, boxY, boxWidth, boxHeight);
        }
    }

    /**
     * Draws background, header, footer and empty text under the box clip, then the cells under the
     * grid clip, then the scroll bar; the snap and the marquee set dirty again so paint keeps
     * redrawing while they run.
     */
    private void paintContent(Graphics graphics) {
        graphics.setFont(font);
        int textAnchor = 0;
        if (type == 4) {
            // Labels are centred in type 4 and left-aligned otherwise.
            textAnchor = 1;
        }
        pushClip(graphics, boxX, boxY, boxWidth, boxHeight);
        if (backgroundImage != null) {
            graphics.drawImage(backgroundImage, boxX, boxY, Graphics.TOP | Graphics.LEFT);
        } else {
            graphics.setColor(backgroundColor);
            graphics.fillRect(boxX, boxY, boxWidth, boxHeight);
        }
        int labelDrawX = labelX;
        if (leftIcon != null || label != null) {
            if (labelBackground == null) {
                graphics.setColor(192, 192, 192);
                graphics.fillRect(boxX, boxY, boxWidth, labelHeight);
                graphics.setColor(128, 128, 128);
                graphics.drawRect(boxX, boxY, boxWidth - 1, labelHeight - 1);
            } else {
                graphics.drawImage(labelBackground, boxX, boxY, Graphics.TOP | Graphics.LEFT);
            }
        }
        if (leftIcon != null) {
            graphics.drawImage(
                    leftIcon, labelDrawX,
                    boxY + (labelHeight - leftIcon.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
            labelDrawX += leftIcon.getWidth();
        }
        if (label != null) {
            graphics.setColor(0);
            graphics.drawString(
                    label, labelDrawX, boxY + (labelHeight - fontHeight) / 2,
                    Graphics.TOP | Graphics.LEFT);
        }
        if (softKeys != null) {
            // In wrap mode the footer shows the page count and current page: 25 items in screens
            // of 2 × 3 give (25 + 5) / 6 = 5 pages.
            if (wrap) {
                softKeys.setPage(
                        (totalCount + columns * visibleRows - 1)
                                / (columns * visibleRows),
                        (baseIndex + pageIndex + cursor)
                                / (columns * visibleRows));
            }
            softKeys.paint(graphics);
        }
        if (itemCount <= 0 && emptyText != null) {
            graphics.setColor(0);
            graphics.drawString(emptyText, boxX + gridWidth / 2, gridTop + gridHeight / 2, Graphics.TOP | Graphics.HCENTER);
        }
        popClip(graphics);
        // Nothing more to draw without items; this also keeps the drag code below from dividing by
        // a zero cellHeight.
        if (itemCount <= 0) {
            return;
        }
        // animate the snap after a drag until the remaining offset is used up
        if (draggable && dragState == 3) {
            // Each paint moves the content by scrollStep; once the rest is no larger than one
            // step, the target indices are applied and the drag state cleared.
            if (Math.abs(scrollOffset) > Math.abs(scrollStep)) {
                dragDistance -= scrollStep;
                scrollOffset -= scrollStep;
                dirty = true;
            } else {
                cursor = targetOffset;
                pageIndex = targetStart;
                firstVisible = targetStart;
                resetDrag();
                updateScrollBar();
            }
        }
        int maxRows;
        // While the content is offset, two extra rows cover the partial rows at the top and bottom
        // edges.
        if (dragDistance != 0) {
            computeDragOffset();
            maxRows = visibleRows + 2;
        } else {
            firstVisible = pageIndex;
            subPixelOffset = 0;
            maxRows = visibleRows;
        }
        pushClip(
                graphics, boxX, gridTop, boxWidth, gridHeight);
        for (int row = 0; row < maxRows; row++) {
            for (int col = 0; col < columns; col++) {
                int itemIndex = firstVisible + row * columns + col;
                // Rows above the first loaded item, shown while dragging past the top, are left
                // empty.
                if (itemIndex < 0) {
                    continue;
                }
                // Past the last item: setting row to 4096 also ends the outer loop.
                if (itemIndex + 1 > itemCount) {
                    row = 4096;
                    break;
                }
                // Compared against cursor + pageIndex, so the highlight stays on the same item
                // while the rows move.
                boolean selected = itemIndex == (cursor + pageIndex);
                int cellX = boxX + col * cellWidth;
                int cellLeft = cellX;
                int cellY = gridTop + row * cellHeight;
                int textStartY = cellY + subPixelOffset;
                if (selected && !hideSelection) {
                    if (selectedCellImage != null) {
                        pushClip(
                                graphics, cellX, textStartY, cellWidth,
                                cellHeight);
                        graphics.drawImage(selectedCellImage, cellX, textStartY, Graphics.TOP | Graphics.LEFT);
                        popClip(graphics);
                    } else {
                        graphics.setColor(selectionColor);
                        graphics.fillRoundRect(
                                cellX, textStartY, cellWidth, cellHeight, 5, 5);
                    }
                }
                if (markerImage != null) {
                    markerX = cellX + (cellWidth - markerWidth) / 2;
                    // In type 4 the marker sits just above the text line at the bottom of the
                    // cell; otherwise it is centred vertically.
                    if (type == 4) {
                        markerY =
                                textStartY + (cellHeight - fontHeight - 2 - markerHeight);
                    } else {
                        markerY = textStartY + (cellHeight - markerHeight) / 2;
                    }
                    graphics.drawImage(markerImage, markerX, markerY, Graphics.TOP | Graphics.LEFT);
                }
                int textY = textStartY;
                int insetX = 0;
                // The prefix is a cell image, or else a number; insetX records its width so the
                // icon or text starts after it.
                if (cellImageVector != null
                        && cellImageVector.size() > itemIndex) {
                    Image cellImage = (Image) cellImageVector.elementAt(itemIndex);
                    if (cellImage != null) {
                        graphics.drawImage(
                                cellImage, cellX + 2,
                                textY + (cellHeight - cellImage.getHeight()) / 2,
                                Graphics.TOP | Graphics.LEFT);
                        insetX = cellImage.getWidth() + 2;
                    }
                } else if (numberLabels != null
                        && numberLabels.size() > itemIndex) {
                    int badgeWidth = 0;
                    if (numberBadge != null) {
                        graphics.drawImage(
                                numberBadge, cellX + 2,
                                textY + (cellHeight - numberBadge.getHeight()) / 2,
                                Graphics.TOP | Graphics.LEFT);
                        badgeWidth = numberBadge.getWidth();
                        insetX += badgeWidth + 2;
                    }
                    String numberText = (String) numberLabels.elementAt(itemIndex);
                    // Without a badge the number sets the inset width itself; with one, badgeWidth
                    // is reused as the x offset that centres the number, e.g. a 30 px badge and 12
                    // px text give 9.
                    if (numberText != null && numberText.length() > 0) {
                        if (badgeWidth != 0) {
                            // center the number on the badge
                            badgeWidth = (badgeWidth
                                    - font.stringWidth(numberText)) / 2;
                        } else {
                            insetX = font.stringWidth(numberText) + 2;
                        }
                        graphics.setColor(0);
                        graphics.drawString(
                                numberText, cellX + 2 + badgeWidth,
                                textY + (cellHeight - fontHeight) / 2, Graphics.TOP | Graphics.LEFT);
                    }

                }
                if (iconVector != null && iconVector.size() > itemIndex) {
                    Image icon = (Image) iconVector.elementAt(itemIndex);
                    if (icon != null) {
                        if (type != 4) {
                            // textY is a vertical centre here, used with the VCENTER anchor below.
                            textY = textStartY + cellHeight / 2;
                        } else {
                            textY =
                                    textStartY + (cellHeight - fontHeight - 2) / 2;
                        }
                        // In type 1 the icon follows the cell image or badge on the left, and text
                        // starts after it. Other types centre the icon, shifted by iconShiftX and
                        // iconShiftY.
                        if (type == 1) {
                            cellX += insetX + 2;
                            insetX = icon.getWidth() + 2;
                            graphics.drawImage(icon, cellX, textY + iconShiftY, Graphics.LEFT | Graphics.VCENTER);
                        } else {
                            graphics.drawImage(
                                    icon, cellX + cellWidth / 2 + iconShiftX,
                                    textY + iconShiftY, Graphics.HCENTER | Graphics.VCENTER);
                        }
                    }
                }
                // Start of the label text, after any prefix and, in type 1, after the icon.
                int textStartX = cellX + insetX;

                String itemText;
                if (labelVector != null && labelVector.size() > itemIndex) {
                    int indent;
                    // Outside type 4 the label is centred vertically; in type 4 it sits on the
                    // cell's bottom line, inset 6 px on each side.
                    if (type != 4) {
                        textY =
                                textStartY + (cellHeight - fontHeight) / 2;
                        indent = 0;
                    } else {
                        textY = textStartY + cellHeight - fontHeight - 1;
                        indent = 6;
                    }
                    itemText = (String) labelVector.elementAt(itemIndex);

                    // The width left for the label after the prefix, icon and both indents.
                    int textWidth = cellWidth - (textStartX - cellLeft) - indent * 2;
                    drawClippedText(
                            graphics, itemText, textStartX + indent,
                            textY, textWidth, fontHeight, 0, font,
                            selected, textAnchor);
                }

                if (markRenderer != null) {
                    // In type 1 the mark is placed at boxWidth - textStartX on the text line;
                    // other types use the marker position, which is recomputed only when
                    // markerImage is set.
                    if (type == 1) {
                        markRenderer.paintMark(
                                graphics, baseIndex + itemIndex,
                                boxWidth - textStartX, textY, markerWidth,
                                markerHeight);
                    } else {
                        markRenderer.paintMark(
                                graphics, baseIndex + itemIndex, markerX,
                                markerY, markerWidth, markerHeight);
                    }
                }

            }

        }
        popClip(graphics);
        // Drawn after the grid clip is popped, so the bar is not cut by it.
        if (scrollBar != null && scrollBar.visible) {
            scrollBar.paint(graphics);
        }

    }

    /**
     * Returns whether anything changed: the cursor moves up a row, or at the top visible row the
     * window scrolls up one row, or at the block start an earlier block is requested when at least
     * one row precedes it and the type is not 4; wrap mode stops at the top visible row.
     */
    private boolean moveUp() {
        if (cursor >= columns) {
            cursor -= columns;
        } else {
            if (wrap) {
                return false;
            }
            if (pageIndex < columns) {
                if (baseIndex >= columns && type != 4) {
                    requestLoad(-1);
                    return true;
                } else {
                    return false;
                }
            } else {
                pageIndex -= columns;
            }
        }

        return true;
    }

    /**
     * Moves the selection down one row; currentRow counts rows in the loaded block and targetRow
     * counts rows in the whole list.
     */
    private boolean moveDown() {
        int currentRow = (cursor + pageIndex) / columns;
        int targetRow = (cursor + pageIndex + baseIndex) / columns;
        // On the last loaded row, with more items after it, load the next block, even when a
        // block shorter than a page ends above the last visible row. Otherwise, with the cursor
        // not on the last visible row, move it down one row.
        if (currentRow + 1 == totalRows && targetRow + 1 != (totalCount + columns - 1) / columns && type != 4) {
            requestLoad(1);
            return true;
        } else if (cursor / columns + 1 < visibleRows) { // within visible rows
            cursor += columns;
        } else if (currentRow + 1 == totalRows) {
            return false;
        } else {
            // In wrap mode, when the next screen would run past the loaded block, page within the
            // block if the list ends with it, or else request the next block.
            if (wrap && (pageIndex + columns * visibleRows * 2) > itemCount) {
                if (itemCount + baseIndex >= totalCount) {
                    pageIndex += columns * visibleRows;
                    if (pageIndex + cursor >= itemCount) {
                        cursor = itemCount - pageIndex - 1;
                    }
                } else {
                    requestLoad(1);
                }

                return true;
            }
            // Wrap steps a whole screen and puts the cursor back on the first cell; otherwise the
            // window scrolls one row.
            if (wrap) {
                pageIndex += columns * visibleRows;
                cursor = 0;
            } else {
                pageIndex += columns;
            }
        }
        // A short last row can leave the cursor past the last item: with 5 items in 3 columns and
        // 3 rows, cursor 2 moves to 5 and is pulled back to 4.
        if (cursor + pageIndex + 1 > itemCount) {
            cursor = itemCount - pageIndex - 1;
        }
        return true;
    }

    /**
     * Page-back key: in type 4 it moves one cell left, scrolling a row at the first visible cell;
     * other types step back one screen, loading the previous block when the screen start is less
     * than a screen from the block start.
     */
    private boolean movePrevious() {
        if (type == 4) {
            if (cursor == 0) {
                if (pageIndex == 0) {
                    return false;
                } else {
                    pageIndex -= columns;
                }
            } else {
                cursor--;
            }
            return true;
        }
        // At the block start: select the first cell, or request the earlier block when one exists.
        if (pageIndex == 0) {
            if (baseIndex == 0) {
                if (cursor > 0) {
                    cursor = 0;
                } else {
                    return false;
                }

            } else {
                requestLoad(-1);
            }
            return true;
        }
        // A full screen fits above, so step back by it; otherwise, with 2 columns, 3 rows and
        // pageIndex 4, the window goes to 0 in the first block or an earlier block is requested.
        if (pageIndex >= columns * visibleRows) {
            pageIndex -= columns * visibleRows;
        } else {
            if (baseIndex == 0) {
                pageIndex = 0;
            } else {
                requestLoad(-1);
            }
            return true;
        }
        return true;
    }

    /**
     * Page-forward key: in type 4 it moves one cell right; other types step forward one screen
     * inside the block, or request the next block when the screen would run past it.
     */
    private boolean moveNext() {
        if (type == 4) {
            if (cursor + pageIndex + 1 >= itemCount) {//last
                return false;
            } else {
                // The selection is on the last visible cell, so the window scrolls a row and the
                // cursor is kept on an item.
                if (cursor + 1 >= columns * visibleRows) {
                    pageIndex += columns;
                    if (cursor + pageIndex + 1 > itemCount) {
                        cursor = itemCount - pageIndex - 1;
                    }
                } else {
                    cursor++;
                }
                return true;
            }
        }
        // First item of the next screen.
        int nextIndex = pageIndex + columns * visibleRows;
        // No next screen in the block: select the last item when the list ends here, or else
        // request the next block.
        if (nextIndex >= itemCount) {
            if (itemCount + baseIndex >= totalCount) {
                if (pageIndex + cursor + 1 < itemCount) {
                    cursor = itemCount - pageIndex - 1;
                } else {
                    return false;
                }
            } else {
                requestLoad(1);
            }
            return true;
        }
        // The next screen would be only partly filled: in the final block show the last full
        // screen instead, e.g. 20 items and screens of 6 with pageIndex 12 give 20 - 6 = 14.
        if (nextIndex + columns * visibleRows > itemCount) {
            if (itemCount + baseIndex >= totalCount) {
                pageIndex = itemCount - columns * visibleRows;
            } else {
                requestLoad(1);
            }
            return true;
        }
        pageIndex += columns * visibleRows;
        return true;
    }

    /**
     * Returns whether the key caused a change; -1 and -2 move a row, -3 and -4 a page, and -5, -6
     * and -7 go to actionHandler with the absolute index of the selection.
     */
    public final boolean handleKey(int keyCode) {
        boolean handled = false;
        if (!initialized) {
            return false;
        }
        // Set before the state check, so a repaint happens even while busy.
        this.dirty = true;
        if (state != 19) {
            return false;
        }
        switch (keyCode) {
            case -7:
            case -6:
            case -5:
                if (actionHandler != null) {
                    actionHandler.onAction(keyCode, baseIndex + pageIndex + cursor);
                }
                handled = true;
                break;
            case -4:
                handled = moveNext();
                break;
            case -3:
                handled = movePrevious();
                break;
            case -2:
                handled = moveDown();
                break;
            case -1:
                handled = moveUp();
                break;
        }
        // Runs after every key, handled or not, restarting the marquee and re-placing the scroll
        // bar.
        resetTextScroll();
        updateScrollBar();
        return handled;
    }

    /**
     * Requests a block of at most 40 items before the current page, from the start, or from the
     * current page onwards; it does nothing without a loader, before the first item, or past the
     * end of the list.
     */
    private void requestLoad(int direction) {
        int start = 0;
        int count = 40;
        if (loader == null || direction == -1 && baseIndex <= 0 || direction == 1 && baseIndex + itemCount >= totalCount) {
            return;
        } else {
            // State 17 blocks input until onBlockLoaded returns the state to 19.
            state = 17;
            switch (direction) {
                case -1:
                    // The backward block ends at the current page start. With baseIndex 100 and
                    // pageIndex 0 it asks for items 60..99. With baseIndex 30 and pageIndex 5 it
                    // asks for 0..34, the count being pageIndex + baseIndex.
                    if (pageIndex + baseIndex >= 40) {
                        start = pageIndex + baseIndex - 40;
                    } else {
                        start = 0;
                        count = pageIndex + baseIndex;
                    }
                    break;
                case 0:
                    start = 0;
                    break;
                case 1:
                    // The forward block starts at the current page start: baseIndex 40 and
                    // pageIndex 30 ask for item 70, and with totalCount 90 only 20 items.
                    start = pageIndex + baseIndex;
                    if (start + 40 > totalCount) {
                        count = totalCount - start;
                    }
                    break;
                default:
                    return;
            }
        }
        // Set before requestBlock, so it is already in place if the loader answers within that
        // call.
        pendingStart = start;
        loader.requestBlock(start, count, direction);
    }

    /**
     * Loader callback. State 18 marks the block as being applied, and state returns to 19 on every
     * path. An empty block leaves the current items untouched. A totalCount of zero or less keeps
     * the known total. The scroll bar follows the selection into the new block.
     */
    public final void onBlockLoaded(Image[] iconImages, String[] itemLabels,
            Image[] cellImages, int count, int totalCount,
            int insertPoint) {
        state = 18;
        if (count <= 0) {
            state = 19;
            return;
        }
        if (totalCount > 0) {
            this.totalCount = totalCount;
        }

        switch (insertPoint) {
            // Earlier block: show its last screen, so the item just before the old first one is in
            // view; a block shorter than a page shows from its first item, and the cursor is
            // clamped to the last item. itemCount must be rebuilt before pageIndex is derived from it.
            case -1: //before
                setItems(iconImages, itemLabels);
                buildItemVectors();
                baseIndex = pendingStart;
                // With 40 items in 3 rows of 2, pageIndex becomes 34; with 4 items it becomes 0.
                pageIndex = Math.max(0, itemCount - visibleRows * columns);
                if (pageIndex + cursor >= itemCount) {
                    cursor = itemCount - pageIndex - 1;
                }
                setCellImages(cellImages);
                break;
            // A reload replaces the whole list from item 0 and lays the rows out again, since the
            // first item's size may differ; in type 4 the total is taken from this block.
            case 0: //reload
                baseIndex = 0;
                setItems(iconImages, itemLabels);
                buildItemVectors();
                setCellImages(cellImages);
                refreshHeader();
                pageIndex = 0;
                cursor = 0;
                if (type == 4) {
                    this.totalCount = itemCount;
                }
                break;
            case 1: //next
                // The new block starts at the old page start, so showing it from its first item
                // keeps the same items on screen; the cursor is only clamped to the last item.
                baseIndex = pendingStart;
                setItems(iconImages, itemLabels);
                buildItemVectors();
                setCellImages(cellImages);
                pageIndex = 0;
                if (pageIndex + cursor >= itemCount) {
                    cursor = itemCount - pageIndex - 1;
                }
                break;
        }
        // Reached for any insertPoint, including values no case handles.
        state = 19;
        updateScrollBar();
        dirty = true;
    }

    /**
     * Maps a point to a cell offset from pageIndex, i.e. a cursor value. Returns -1 outside the
     * visible page or past the last item, and 0 when there are no items.
     */
    private int indexAt(int x, int y) {
        int result;
        if (itemCount > 0) {
            int relX = x - boxX;
            // With boxX 0, cellWidth 40, gridTop 20, cellHeight 30 and 3 columns, the point (90,
            // 85) is column 2, row 2, cell 8.
            int col = relX / cellWidth;
            int relY = y - gridTop;
            int row = relY / cellHeight;
            result = row * columns + col;
            if (result + pageIndex + 1 > itemCount || result < 0 || result >= visibleRows * columns) {
                result = -1;
            }
        } else {
            result = 0;
        }

        return result;
    }

    /**
     * Presses in the footer go to the soft-key bar; presses in the grid select a cell or start a
     * drag, and presses in the scroll-bar column go to the bar.
     */
    public final void pointerPressed(int x, int y) {
        if (!initialized) {
            return;
        }
        dirty = true;
        if (state != 19) {
            return;
        }
        if (y >= boxY + boxHeight - footerHeight && y < boxY + boxHeight
                && softKeys != null) {
            softKeys.pointerPressed(x, y);
        }
        // Presses outside the grid area or with no items stop here.
        if (itemCount <= 0 || x < boxX || y < gridTop
                || x >= boxX + boxWidth
                || y >= gridTop + gridHeight) {
            return;
        }
        if (scrollBar != null
                && scrollBar.visible
                && x >= boxX + boxWidth - scrollBarWidth
                && x < boxX + boxWidth && y >= gridTop
                && y < gridTop + gridHeight) {
            scrollBar.pointerPressed(x, y);
            return;
        }
        // A press during a drag or snap is ignored; otherwise a new press starts at this y in
        // state 1.
        if (draggable) {
            if (dragState == 3 || dragState == 2) {
                return;
            }
            resetDrag();
            dragStartY = y;
            dragState = 1;
        } else {
            dragState = 0;
        }
        int index = indexAt(x, y);
        // A press on an empty cell selects nothing and cancels the drag.
        if (index == -1) {
            dragState = 0;
            return;
        }
        cursor = index;
        resetTextScroll();
        updateScrollBar();
    }

    public final void pointerDragged(int x, int y) {
        if (!initialized) {
            return;
        }
        dirty = true;
        if (state != 19) {
            return;
        }
        if (y >= boxY + boxHeight - footerHeight && y < boxY + boxHeight
                && softKeys != null) {
            // Moves over the footer are passed to the soft-key bar as presses.
            softKeys.pointerPressed(x, y);
        }
        if (itemCount <= 0 || y < gridTop || y >= gridTop + gridHeight) {
            return;
        }
        // Without dragging the selection follows the pointer from cell to cell.
        if (!draggable) {
            int index = indexAt(x, y);
            if (index != -1) {
                cursor = index;
            }
            return;
        }
        if (dragState == 3 || dragState == 0) {
            return;
        }
        // dragStartY moves to y after each call, so dragDistance sums the steps; once the sum
        // passes 5 px the gesture is a drag and release snaps instead of firing.
        dragDistance += y - dragStartY;
        if (dragDistance > 5 || dragDistance < -5) {
            dragState = 2;
        }
        // firstVisible comes from the last paint. Pulling past the first loaded item loads the
        // previous block; pulling past the last loaded page loads the next one, from the last full
        // page or, in a block shorter than a page, from its first item. The drag is dropped either
        // way.
        if (firstVisible < 0) {
            if (baseIndex > 0) {
                pageIndex = 0;
                firstVisible = 0;
                dragState = 0;
                dragDistance = 0;
                requestLoad(-1);
                return;
            }
        } else if (firstVisible + visibleRows * columns > itemCount
                && baseIndex + itemCount < totalCount) {
            firstVisible =
                    pageIndex = Math.max(0, itemCount - visibleRows * columns);
            dragState = 0;
            dragDistance = 0;
            requestLoad(1);
            return;
        }
        // Measured from here on the next move.
        dragStartY = y;
        // Still inside the grid interior: keep dragging.
        if (x > boxX && x < boxX + boxWidth - 1 && y > gridTop && y < gridTop + gridHeight - 1) {
            return;
        }
        // dragged onto the grid border: treat as release
        pointerReleased(x, y);
    }

    /**
     * Release without a drag, or in non-drag mode, fires -5 on the selection, so a tap selects on
     * press and activates on release; after a drag it starts the snap.
     */
    public final void pointerReleased(int x, int y) {
        if (!initialized) {
            return;
        }
        dirty = true;
        if (state != 19) {
            return;
        }
        if (y >= boxY + boxHeight - footerHeight && y < boxY + boxHeight
                && softKeys != null) {
            softKeys.pointerReleased(x, y);
        }
        if (itemCount <= 0) {
            return;
        }
        if (dragState == 1 || !draggable) {
            handleKey(-5);
            return;
        }
        computeSnapOffset();
    }

    /**
     * Also recomputes draggable, which is true only with items and wrap off.
     */
    private void resetDrag() {
        dragDistance = 0;
        scrollOffset = 0;
        scrollStep = 0;
        dragStartY = 0;
        subPixelOffset = 0;
        pixelRows = 0;
        firstVisible = 0;
        targetStart = 0;
        targetOffset = 0;
        dragState = 0;
        if (itemCount > 0 && !wrap) {
            draggable = true;
        } else {
            draggable = false;
        }
    }

    /**
     * Splits dragDistance into whole rows and a pixel offset: with cellHeight 20 and dragDistance
     * -45, subPixelOffset is -5, pixelRows -2 and firstVisible pageIndex + 2 × columns; with 45 it
     * is 3 rows back and -15 px, so the row above shows 5 px.
     */
    private void computeDragOffset() {
        subPixelOffset = dragDistance % cellHeight;
        pixelRows = (dragDistance - subPixelOffset) / cellHeight;
        if (dragDistance > 0) {
            if (subPixelOffset != 0) {
                pixelRows++;
            }
            subPixelOffset -= cellHeight;
        }
        firstVisible = pageIndex - pixelRows * columns;
    }

    /**
     * Runs only from state 2; it chooses the screen start to settle on and the pixels to animate,
     * using the content position computed from dragDistance.
     */
    private void computeSnapOffset() {
        if (dragState != 2) {
            return;
        }
        dragState = 3;
        computeDragOffset();
        // Pulled past the first item: scroll back to item 0; with columns 2, cellHeight 20,
        // firstVisible -4 and subPixelOffset -5 that is 2 × 20 - 5 = 35 px.
        if (firstVisible < 0) {
            scrollOffset =
                    Math.abs(firstVisible / columns) * cellHeight
                    - Math.abs(subPixelOffset);
            targetStart = 0;
        } else if (firstVisible + visibleRows * columns > itemCount) {
            int shown =
                    totalRows > visibleRows ? visibleRows
                    : totalRows;
            int bottom = firstVisible / columns + 1;
            int extra = shown - (totalRows - bottom) - 1;
            scrollOffset = -(extra * cellHeight + Math.abs(subPixelOffset));
            targetStart = (totalRows - shown) * columns;
        } else if (subPixelOffset == 0) {
            targetStart = firstVisible;
        } else {
            // Between rows: round to the nearer row, so with cellHeight 20 and subPixelOffset -12
            // the content moves 8 px on to the next row.
            int dist = Math.abs(subPixelOffset);
            if (dist * 2 >= cellHeight) {
                scrollOffset = cellHeight - Math.abs(subPixelOffset);
                targetStart = firstVisible + columns;
            } else {
                scrollOffset = -Math.abs(subPixelOffset);
                targetStart = firstVisible;
            }
        }
        // Keeps the same item selected by rebasing cursor onto the new start: pageIndex 10, cursor
        // 1 and targetStart 6 give 5, still item 11.
        targetOffset = cursor - (targetStart - pageIndex);
        // Under half a cell the snap takes one frame, under a cell two, and otherwise steps a
        // fifth at a time: 35 px with cellHeight 20 moves 7 px per frame.
        if (Math.abs(scrollOffset) * 2 < cellHeight) {
            scrollStep = scrollOffset;
        } else if (Math.abs(scrollOffset) < cellHeight) {
            scrollStep = scrollOffset / 2;
        } else {
            scrollStep = scrollOffset / 5;
        }
    }

    /**
     * Restarts the marquee and lets labels draw on the next paint.
     */
    private void resetTextScroll() {
        textScrollOffset = 0;
        needsTextLayout = true;
    }

    /**
     * Draws one label clipped to its cell width and to the grid's vertical band, restoring the
     * caller's clip and colour afterwards.
     */
    private void drawClippedText(Graphics graphics, String text, int x, int y, int width, int height,
            int textColor, Font font, boolean selected, int alignment) {
        int textWidth = 0;
        if (text == null || text.length() <= 0 || !needsTextLayout) {
            return;
        }
        int savedClipX = graphics.getClipX();
        int savedClipY = graphics.getClipY();
        int savedClipWidth = graphics.getClipWidth();
        int savedClipHeight = graphics.getClipHeight();
        int savedColor = graphics.getColor();
        textWidth = font.stringWidth(text);
        // A label too wide for its cell and not selected is left-aligned so its start stays
        // visible.
        if (!selected) {
            if (textWidth > width) {
                alignment = 0;
            }
        }
        // A row wholly outside the grid band draws nothing.
        if (y + height <= gridTop || y >= gridTop + gridHeight) {
            return;
        }
        int clippedY = y;
        int clippedHeight = height;
        // A row cut by the top or bottom of the grid is clipped to the visible part.
        if (y < gridTop) {
            clippedHeight -= gridTop - clippedY;
            clippedY = gridTop;
        }
        if (y + height > gridTop + gridHeight) {
            clippedHeight = (gridTop + gridHeight) - y;
        }
        graphics.setClip(
                x, clippedY, width, clippedHeight);
        graphics.setColor(textColor);
        if (!selected || textWidth < width) {
            int drawX;
            switch (alignment) {
                case 1:
                    drawX = x + (width - textWidth) / 2;
                    break;
                case 2:
                    drawX = x + (width - textWidth);
                    break;
                default:
                case 0:
                    drawX = x;
                    break;
            }
            graphics.drawString(text, drawX, y, Graphics.TOP | Graphics.LEFT);
        } else {
            // selected text wider than the cell scrolls as a marquee
            graphics.drawString(text, x + textScrollOffset, y, Graphics.TOP | Graphics.LEFT);
            // Once the end of the text has scrolled in, a second copy follows 10 px after it.
            if ((textWidth + textScrollOffset + 10) < width) {
                graphics.drawString(text, x + textWidth + textScrollOffset + 10, y, Graphics.TOP | Graphics.LEFT);
            }
            // Moves 2 px per paint and starts again once the whole text has scrolled off the left.
            textScrollOffset -= 2;
            if ((textWidth + textScrollOffset) < 0) {
                textScrollOffset = 0;
            }
            // Keeps paint redrawing so the marquee goes on moving.
            dirty = true;
        }
        graphics.setColor(savedColor);
        graphics.setClip(savedClipX, savedClipY, savedClipWidth, savedClipHeight);
    }

    /**
     * Saves the current clip and sets a new one; at most seven clips are kept, and a push at depth
     * seven drops the oldest by shifting the rest down one slot.
     */
    private void pushClip(Graphics graphics, int x, int y, int width, int height) {
        if (clipDepth >= 7) {
            for (int i = 0; i < 6; i++) {
                clipXStack[i] = clipXStack[i + 1];
                clipYStack[i] = clipYStack[i + 1];
                clipWidthStack[i] = clipWidthStack[i + 1];
                clipHeightStack[i] = clipHeightStack[i + 1];
            }

            clipDepth--;
        }
        clipXStack[clipDepth] = graphics.getClipX();
        clipYStack[clipDepth] = graphics.getClipY();
        clipWidthStack[clipDepth] = graphics.getClipWidth();
        clipHeightStack[clipDepth] = graphics.getClipHeight();
        clipDepth++;
        graphics.setClip(x, y, width, height);
    }

    private void popClip(Graphics graphics) {
        // Popping an empty stack leaves the clip unchanged.
        if (clipDepth <= 0) {
            return;
        }
        clipDepth--;
        graphics.setClip(
                clipXStack[clipDepth], clipYStack[clipDepth],
                clipWidthStack[clipDepth], clipHeightStack[clipDepth]);
    }

    /**
     * Index of the selection within the loaded block.
     */
    public final int getSelectedIndex() {
        return pageIndex + cursor;
    }

    /**
     * Index of the selection within the whole list.
     */
    public final int getAbsoluteIndex() {
        return baseIndex + pageIndex + cursor;
    }
}
