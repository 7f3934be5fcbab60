/*
 * LOGIN payload carrying one login string, fixed at construction since there is no setter.
 */
package fr.lorvivik.homemotion.model;

public class DataLogin implements Payload {

    private String login;

    public DataLogin(String login) {
        this.login = login;
    }

    public String getLogin() {
        return login;
    }

    @Override
    public MessageType getType() {
        return MessageType.LOGIN;
    }
}
