package unnamed;

/**
 * Told of a soft key or select (-6, -7, -5) and, from PagedGrid, the absolute selected index.
 */
public interface ActionHandler {
    void onAction(int keyCode, int param);
}
