/*
 * Stand-in for WMA's Message, which MicroEmulator lacks: only the members that the game calls.
 */
package javax.wireless.messaging;

public interface Message {
    void setAddress(String address);
}
