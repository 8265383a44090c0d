/*
 * A task that calls a game JS function through the Cocos2dx bridge. JSONObject.quote escapes
 * param, so quotes or line breaks inside it cannot break the built call.
 */
package event;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

/**
 * Calls the JS function named eventName, with param quoted as its one JS string argument, or with
 * no argument when param is null.
 */
public class EventRunnable implements Runnable {
    private final String eventName;
    private final String param;

    public EventRunnable(String eventName) {
        this(eventName, null);
    }

    public EventRunnable(String eventName, String param) {
        this.eventName = eventName;
        this.param = param;
    }

    @Override
    public void run() {
        // Example: eventName Ev.On with param {"code":1} evaluates Ev.On("{\"code\":1}").
        Cocos2dxJavascriptJavaBridge.evalString(
                eventName + "(" + (param != null ? JSONObject.quote(param) : "") + ")");
    }
}
