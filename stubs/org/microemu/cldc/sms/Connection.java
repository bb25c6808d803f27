// Stand-in for a phone's SMS sender: MicroEmulator opens this class for sms:// addresses. It sends
// nothing and prints the number and the text it would send.
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection {

    private String address;

    public javax.microedition.io.Connection open(String name) throws IOException {
        address = name.substring("sms://".length());
        return this;
    }

    public TextMessage newMessage(String type) {
        return new TextMessage() {
            private String text;

            public void setPayloadText(String text) {
                this.text = text;
            }

            public String getPayloadText() {
                return text;
            }
        };
    }

    public void send(TextMessage message) {
        System.out.println("SMS to " + address + ": " + message.getPayloadText());
    }

    public void close() {
    }
}
