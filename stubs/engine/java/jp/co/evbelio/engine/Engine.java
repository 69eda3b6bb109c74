/*
 * Engine stand-in: plays the part of the game's native script engine, which calls EmoActivity's
 * methods by name through JNI (private ones too). One call a line: a method name, then its
 * arguments separated by spaces; an argument in double quotes may hold spaces and commas
 * (\" and \\ inside quotes), and # starts a comment line.
 */
package jp.co.evbelio.engine;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import jp.co.evbelio.pongo_combo.EmoActivity;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class Engine {
    private final EmoActivity activity;
    private final ShadowEmoActivity shadow;
    private int outputs = 0;
    private Toast lastToast = null;
    private Dialog lastDialog = null;

    public Engine(EmoActivity activity) {
        this.activity = activity;
        this.shadow = Shadow.extract(activity);
    }

    /** Runs one script line and prints what it returned and what reached the engine. */
    public Object run(String line) throws Exception {
        List<String> words = split(line);
        if (words.isEmpty() || words.get(0).startsWith("#")) {
            return null;
        }
        System.out.println("> " + line.trim());
        int heard = shadow.getEngineCalls().size();
        Object result = call(words.get(0), words.subList(1, words.size()));
        settle();
        if (result instanceof byte[]) {
            File file = new File("target/engine-output", words.get(0) + "-" + (++outputs) + ".png");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write((byte[]) result);
            }
            System.out.println("= " + file.getPath());
        } else {
            System.out.println("= " + result);
        }
        List<String> calls = shadow.getEngineCalls();
        for (String call : calls.subList(heard, calls.size())) {
            System.out.println("  engine heard " + call);
        }
        showing();
        return result;
    }

    private Object call(String name, List<String> args) throws Exception {
        for (Method method : EmoActivity.class.getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                Object[] values = convert(method, args);
                if (values != null) {
                    method.setAccessible(true);
                    return method.invoke(activity, values);
                }
            }
        }
        throw new NoSuchMethodException(name + " taking " + args);
    }

    /** The arguments as the method's parameters take them, or null where they don't fit. */
    private static Object[] convert(Method method, List<String> args) {
        Class<?>[] types = method.getParameterTypes();
        int fixed = method.isVarArgs() ? types.length - 1 : types.length;
        if (args.size() < fixed || (!method.isVarArgs() && args.size() != fixed)) {
            return null;
        }
        Object[] values = new Object[types.length];
        try {
            for (int i = 0; i < fixed; i++) {
                values[i] = value(types[i], args.get(i));
            }
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (method.isVarArgs()) {
            if (types[fixed] != String[].class) {
                return null;
            }
            values[fixed] = args.subList(fixed, args.size()).toArray(new String[0]);
        }
        return values;
    }

    private static Object value(Class<?> type, String arg) {
        if (type == String.class) {
            return arg;
        } else if (type == int.class) {
            return Integer.parseInt(arg);
        } else if (type == long.class) {
            return Long.parseLong(arg);
        } else if (type == boolean.class && (arg.equals("true") || arg.equals("false"))) {
            return Boolean.parseBoolean(arg);
        }
        throw new IllegalArgumentException(type + " from " + arg);
    }

    static List<String> split(String line) {
        List<String> words = new ArrayList<String>();
        StringBuilder word = null;
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (quoted && c == '\\' && i + 1 < line.length()) {
                word.append(line.charAt(++i));
            } else if (c == '"') {
                quoted = !quoted;
                if (word == null) {
                    word = new StringBuilder();
                }
            } else if (!quoted && Character.isWhitespace(c)) {
                if (word != null) {
                    words.add(word.toString());
                }
                word = null;
            } else {
                if (word == null) {
                    word = new StringBuilder();
                }
                word.append(c);
            }
        }
        if (word != null) {
            words.add(word.toString());
        }
        return words;
    }

    /** Prints a toast or dialog that appeared since the last line. */
    private void showing() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            lastToast = toast;
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
            lastDialog = dialog;
            String text = "  dialog:";
            if (dialog instanceof AlertDialog) {
                AlertDialog alert = (AlertDialog) dialog;
                text += " " + shadowOf(alert).getTitle() + " | " + shadowOf(alert).getMessage();
                for (int which : Arrays.asList(AlertDialog.BUTTON_POSITIVE,
                        AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE)) {
                    if (alert.getButton(which) != null && alert.getButton(which).getText().length() > 0) {
                        text += " [" + alert.getButton(which).getText() + "]";
                    }
                }
            }
            System.out.println(text);
        }
    }

    /** Lets the main looper and the background tasks finish. */
    public static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 20000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
