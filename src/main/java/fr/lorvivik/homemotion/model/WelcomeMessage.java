/*
 * Payload tagged WELCOME; the constructor's msg argument is not kept.
 */
package fr.lorvivik.homemotion.model;

public class WelcomeMessage implements Payload {

    public WelcomeMessage(String msg) {}

    @Override
    public MessageType getType() {
        return MessageType.WELCOME;
    }

}
