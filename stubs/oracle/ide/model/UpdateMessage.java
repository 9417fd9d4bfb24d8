// Stand-in for the IDE's update messages: hands out a new id for each message name.
package oracle.ide.model;

public class UpdateMessage {
    private static int lastID;

    public static synchronized int newMessageID(String name) {
        return ++lastID;
    }
}
