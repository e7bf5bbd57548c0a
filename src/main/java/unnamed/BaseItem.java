package unnamed;

/**
 * Base of the controls drawn on the game canvas.
 */
public abstract class BaseItem {
}
