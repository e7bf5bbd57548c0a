package unnamed;

/**
 * One record of a ResourceReader tree: its offset, its kind (0 a folder, 1 a leaf) and its name or
 * text.
 */
public final class TreeEntry {
    public int target;
    public int kind;
    public String value;
}
