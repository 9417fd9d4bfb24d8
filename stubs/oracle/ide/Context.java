// Stand-in for the IDE's context: the event that raised an action and named properties.
package oracle.ide;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

public class Context {
    private EventObject event;
    private final Map<String, Object> properties = new HashMap<>();

    public static Context newIdeContext(Object view, EventObject event) {
        Context context = new Context();
        context.setEvent(event);
        return context;
    }

    public EventObject getEvent() {
        return event;
    }

    public void setEvent(EventObject event) {
        this.event = event;
    }

    public Object getProperty(String name) {
        return properties.get(name);
    }

    public void setProperty(String name, Object value) {
        properties.put(name, value);
    }
}
