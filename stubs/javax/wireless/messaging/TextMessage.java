// Stand-in for the WMA (JSR 120) TextMessage, which no registry serves: a text and its payload.
package javax.wireless.messaging;

public interface TextMessage {

    void setPayloadText(String text);

    String getPayloadText();
}
