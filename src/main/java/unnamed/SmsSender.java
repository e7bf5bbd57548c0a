package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends one text message on its own thread. Every failure is swallowed, so the caller gets no
 * result.
 */
public final class SmsSender extends Thread {

    private String address;
    private String text;


    public SmsSender(String address, String text) {
        this.address = "sms://" + address;
        this.text = text;
    }


    public final void run() {
        MessageConnection connection = null;

        try {
            connection = (MessageConnection) Connector.open(this.address);
            TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
            message.setAddress(this.address);
            message.setPayloadText(this.text);
            connection.send(message);
        } catch (Exception ignored) {
        } finally {
            // Closes even after a failed send.
            if (connection != null) {
                try {
                    connection.close();
                } catch (IOException ignored) {
                }
            }
        }
    }


    /**
     * A Thread can be started only once; a second call throws IllegalThreadStateException.
     */
    public final void sendAsync() {
        this.start();
    }
}
