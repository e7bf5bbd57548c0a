package unnamed;

/**
 * Told by ScrollBar to move one row (-1, 1) or one page (-2, 2).
 */
public interface ScrollListener {
    void onScroll(int direction);
}
