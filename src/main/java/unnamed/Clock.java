package unnamed;

/**
 * Time source of ChoiceCanvas's timeout.
 */
public interface Clock {
    long currentTime();
}
