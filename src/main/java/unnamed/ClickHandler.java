package unnamed;

/**
 * Told which button closed a ChoiceCanvas: -3 the first (or a timeout), -4 the second.
 */
public interface ClickHandler {
    void onResult(int result);
}
