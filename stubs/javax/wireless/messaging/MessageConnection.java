// Stand-in for the WMA (JSR 120) MessageConnection, which no registry serves: the members AdLoader
// calls. org.microemu.cldc.sms.Connection implements it for sms:// addresses.
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {

    String TEXT_MESSAGE = "text";

    TextMessage newMessage(String type);

    void send(TextMessage message) throws IOException;
}
