/*
 * Engine stand-in: a Robolectric shadow of EmoActivity whose native callback and callSQFunction
 * are the engine's side. Each call is printed as a line and kept, so that tests can read what
 * reached the engine.
 */
package jp.co.evbelio.engine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.evbelio.pongo_combo.EmoActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(EmoActivity.class)
public class ShadowEmoActivity extends ShadowNativeActivity {
    private final List<String> engineCalls = Collections.synchronizedList(new ArrayList<String>());

    @Implementation
    public void callback(String type, String param, String param2, String param3) {
        heard("callback", type, param, param2, param3);
    }

    @Implementation
    public void callSQFunction(String id, String param, String param2, String param3) {
        heard("callSQFunction", id, param, param2, param3);
    }

    /** What reached the engine, a line each, such as callback("ECHO", "hi", "", ""). */
    public List<String> getEngineCalls() {
        return engineCalls;
    }

    private void heard(String name, String... args) {
        StringBuilder line = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            line.append(i == 0 ? "\"" : ", \"").append(args[i]).append('"');
        }
        String call = line.append(')').toString();
        System.out.println("engine <- " + call);
        engineCalls.add(call);
    }
}
