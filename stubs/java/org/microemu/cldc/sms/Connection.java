/*
 * Stand-in for the phone's SMS channel: MicroEmulator's Connector loads this class for sms://
 * addresses. send prints the message's address and text on standard output; it is a billing
 * channel's stand-in, so nothing comes back and nothing is credited.
 */
package org.microemu.cldc.sms;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection {

    public javax.microedition.io.Connection open(String name) {
        return this;
    }

    public Message newMessage(String type) {
        return new Text();
    }

    public void send(Message message) {
        Text text = (Text) message;
        System.out.println("SMS to " + text.address + ": " + text.payload);
    }

    public void close() {
    }

    private static final class Text implements TextMessage {
        private String address;
        private String payload;

        public void setAddress(String address) {
            this.address = address;
        }

        public void setPayloadText(String text) {
            this.payload = text;
        }
    }
}
