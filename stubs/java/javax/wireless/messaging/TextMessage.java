/*
 * Stand-in for WMA's TextMessage, which MicroEmulator lacks: only the members that the game calls.
 */
package javax.wireless.messaging;

public interface TextMessage extends Message {
    void setPayloadText(String text);
}
