/*
 * The start: launches EmoActivity under Robolectric as Android does (create, start, resume, with
 * Log lines printed), then plays the engine's part with the script that -Dengine.script names
 * (see README), and closes the activity down.
 */
package jp.co.evbelio.engine;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import jp.co.evbelio.pongo_combo.EmoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class EngineStart {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        ActivityController<EmoActivity> controller =
                Robolectric.buildActivity(EmoActivity.class).create().start().resume().visible();
        Engine.settle();
        Engine engine = new Engine(controller.get());
        for (String line : Files.readAllLines(
                Paths.get(System.getProperty("engine.script")), StandardCharsets.UTF_8)) {
            try {
                engine.run(line);
            } catch (Exception e) {
                System.out.println("! " + e);
            }
        }
        controller.pause().stop().destroy();
    }
}
