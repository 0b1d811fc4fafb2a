/*
 * Stand-in for the phone: Robolectric is the device. This class launches the app's screens as
 * the system would, plays the parts of the phone the app needs (the MediaStore of PhonePictures,
 * the Google account chooser answering the sign-in intent, the network switch) and acts as a
 * finger: tap, type, pick a row, scroll, go back. It lets the main looper and pending network
 * answers settle after each step and tells what the screen shows.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.drarerio.photos360.activities.MainActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class Device {
    private static final Properties SETTINGS = new Properties();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Intents the device handed to the world outside the app: chooser, browser, store, mail. */
    public final List<Intent> outsideIntents = new ArrayList<>();
    private int toldIntents;
    public String accountEmail = setting("account.email");
    public String accountName = setting("account.name");
    public String accountPhoto = setting("account.photo");

    public static String setting(String key) {
        if (SETTINGS.isEmpty()) {
            try (FileInputStream in = new FileInputStream("stubs/device/device.properties")) {
                SETTINGS.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("stubs/device/device.properties not found", e);
            }
        }
        return System.getProperty(key, SETTINGS.getProperty(key, ""));
    }

    /** Starts the server stand-in if none answers, installs the phone's parts, opens the app. */
    public static Device start() {
        StandInServer.ensureRunning(8080);
        Robolectric.setupContentProvider(PhonePictures.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Device device = new Device();
        device.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        return device;
    }

    public Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    private void launch(Intent intent) {
        Class<? extends Activity> screen;
        try {
            // An intent naming a class that is not in the app is only recorded in outsideIntents
            // and never started, whereas a real phone would pass it to another installed app or
            // throw ActivityNotFoundException.
            screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            outsideIntents.add(intent);
            return;
        }
        // FLAG_ACTIVITY_CLEAR_TASK is the only flag honoured: other launch flags and launch modes
        // are ignored, so every other launch pushes a new screen on top.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                stack.remove(stack.size() - 1).pause().stop().destroy();
            }
        } else if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        stack.add(Robolectric.buildActivity(screen, intent).setup());
    }

    /** Runs the main looper, with its clock, until it and the network answers have gone quiet. */
    public void settle() {
        int quiet = 0;
        for (int i = 0; i < 300 && quiet < 8; i++) {
            // Time on this device passes only inside settle, 100 ms of looper clock per round,
            // unlike a phone, where it runs on its own.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            View drawer = top().findViewById(com.drarerio.photos360.R.id.drawer_layout);
            if (drawer != null) {
                drawer.computeScroll(); // nothing draws here, so the drawer's slide is moved on by hand
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            quiet = shadowOf(Looper.getMainLooper()).isIdle() && !follow() ? quiet + 1 : 0;
        }
    }

    /** Hands on what the top screen started: the app's screens open, the chooser answers. */
    private boolean follow() {
        boolean moved = false;
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(top()).getNextStartedActivityForResult()) != null) {
            Intent intent = started.intent;
            // The account chooser answers at once, with no UI, from accountEmail, accountName and
            // accountPhoto; an empty email gives RESULT_CANCELED, as when a person backs out of a
            // real chooser.
            if (GoogleSignInApi.ACTION_SIGN_IN.equals(intent.getAction())) {
                Intent answer = null;
                if (!accountEmail.isEmpty()) {
                    answer = new Intent().putExtra(GoogleSignInApi.EXTRA_EMAIL, accountEmail)
                            .putExtra(GoogleSignInApi.EXTRA_DISPLAY_NAME, accountName)
                            .putExtra(GoogleSignInApi.EXTRA_PHOTO_URL, accountPhoto);
                }
                shadowOf(top()).receiveResult(intent, answer == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
            } else if (intent.getComponent() != null) {
                launch(intent);
            } else {
                outsideIntents.add(intent);
            }
            moved = true;
        }
        // A finishing screen is dropped only while another lies under it, so the last one stays on
        // the stack, finished, and top() still returns it, where Android would destroy it.
        while (stack.size() > 1 && top().isFinishing()) {
            stack.remove(stack.size() - 1).pause().stop().destroy();
            stack.get(stack.size() - 1).restart().resume();
            moved = true;
        }
        return moved;
    }

    /** The windows of the top screen, topmost (dialogs, popups) first, the screen itself last. */
    private List<View> windows() {
        View decor = top().getWindow().getDecorView();
        List<View> windows = new ArrayList<>();
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            Context owner = window.getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (owner == top() && window != decor) {
                windows.add(0, window);
            }
        }
        windows.add(decor);
        return windows;
    }

    private static String idName(View view) {
        try {
            return view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** Whether a later sibling with an opaque background hides the child wholly. */
    private static boolean covered(ViewGroup group, int child) {
        View under = group.getChildAt(child);
        for (int i = child + 1; i < group.getChildCount(); i++) {
            View over = group.getChildAt(i);
            if (over.isShown() && over.getBackground() != null && over.getBackground().getOpacity() == PixelFormat.OPAQUE
                    && over.getLeft() <= under.getLeft() && over.getTop() <= under.getTop()
                    && over.getRight() >= under.getRight() && over.getBottom() >= under.getBottom()) {
                return true;
            }
        }
        return false;
    }

    /** The views a person can see, in drawing order. */
    private static void collect(View view, List<View> into) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        into.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (!covered((ViewGroup) view, i)) {
                    collect(((ViewGroup) view).getChildAt(i), into);
                }
            }
        }
    }

    /** The shown view with that id name or text ("likeBtn", "Sign In"; "likeBtn[2]" the third). */
    public View find(String target) {
        return find(target, false);
    }

    private View find(String target, boolean tappable) {
        int nth = 0;
        if (target.matches(".*\\[\\d+]")) {
            nth = Integer.parseInt(target.substring(target.lastIndexOf('[') + 1, target.length() - 1));
            target = target.substring(0, target.lastIndexOf('['));
        }
        List<View> views = new ArrayList<>();
        for (View window : windows()) {
            collect(window, views);
        }
        for (View view : views) {
            boolean byText = view instanceof TextView && target.equals(((TextView) view).getText().toString());
            if ((byText || target.equals(idName(view))) && (!tappable || tapTarget(view) != null) && nth-- == 0) {
                return view;
            }
        }
        throw new AssertionError("nothing " + (tappable ? "to tap" : "shown") + " as '" + target + "' on " + screen());
    }

    /** What a finger on the view works: its own or its nearest ancestor's click, or its list row. */
    private static View tapTarget(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners() || (v.getParent() instanceof AdapterView && !(v.getParent() instanceof Spinner))) {
                return v;
            }
        }
        return null;
    }

    public void tap(String target) {
        View v = tapTarget(find(target, true));
        if (v.hasOnClickListeners()) {
            v.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        }
        settle();
    }

    public void type(String target, String text) {
        ((TextView) find(target)).setText(text);
        settle();
    }

    private ListView list() {
        List<View> views = new ArrayList<>();
        for (View window : windows()) {
            collect(window, views);
        }
        for (View view : views) {
            if (view instanceof ListView) {
                return (ListView) view;
            }
        }
        throw new AssertionError("no list on " + screen());
    }

    /** Picks row n of the list on screen. */
    public void row(int n) {
        ListView list = list();
        list.setSelection(n);
        settle();
        list.performItemClick(list.getChildAt(n - list.getFirstVisiblePosition()), n, list.getItemIdAtPosition(n));
        settle();
    }

    /** Scrolls the list on screen to its end, footer included. */
    public void scrollToEnd() {
        ListView list = list();
        list.setSelection(list.getCount() - 1);
        settle();
    }

    public void openDrawer() {
        ((DrawerLayout) top().findViewById(com.drarerio.photos360.R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        settle();
    }

    public void back() {
        top().onBackPressed();
        settle();
    }

    public static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the active network info changes: no connectivity broadcast or callback is sent, as
        // a real network switch would do.
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** One step as the start command takes it (see README). */
    public void step(String step) {
        String[] parts = step.split(":", 2);
        String arg = parts.length > 1 ? parts[1] : "";
        switch (parts[0]) {
            case "tap": tap(arg); break;
            case "type": type(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1)); break;
            case "row": row(Integer.parseInt(arg)); break;
            case "scroll": scrollToEnd(); break;
            case "drawer": openDrawer(); break;
            case "back": back(); break;
            case "offline": setOnline(false); break;
            case "online": setOnline(true); break;
            default: throw new IllegalArgumentException("unknown step " + step);
        }
    }

    private static void texts(View window, StringBuilder into) {
        List<View> views = new ArrayList<>();
        collect(window, views);
        for (View view : views) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                into.append(" | ").append(((TextView) view).getText());
            } else if (view instanceof SubsamplingScaleImageView && ((SubsamplingScaleImageView) view).hasImage()) {
                SubsamplingScaleImageView image = (SubsamplingScaleImageView) view;
                into.append(" | [picture ").append(image.getSWidth()).append('x').append(image.getSHeight()).append(']');
            } else if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
                if (bitmap != null && bitmap.getWidth() >= 100) {
                    into.append(" | [picture ").append(bitmap.getWidth()).append('x').append(bitmap.getHeight()).append(']');
                }
            }
        }
    }

    /** What a person sees: the top screen, its texts, an open dialog, the last toast and intents. */
    public String screen() {
        StringBuilder text = new StringBuilder("screen: ").append(top().getClass().getSimpleName())
                .append(top().isFinishing() ? " (finished: the app is closed)" : "");
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            text.append(i == windows.size() - 1 ? "\n  shows:" : "\n  over it:");
            texts(windows.get(i), text);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            text.append("\n  last toast: ").append(ShadowToast.getTextOfLatestToast());
        }
        for (Intent intent : outsideIntents.subList(toldIntents, outsideIntents.size())) {
            text.append("\n  sent out: ").append(intent.getAction()).append(' ')
                    .append(intent.getData() != null ? intent.getData() : "");
            Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            Intent shown = inner != null ? inner : intent;
            if (shown.getStringExtra(Intent.EXTRA_TEXT) != null) {
                text.append(shown.getStringExtra(Intent.EXTRA_TEXT).replace("\n", " "));
            }
        }
        toldIntents = outsideIntents.size();
        return text.toString();
    }

    /** Saves a picture of the screen, dialogs drawn over it in the middle. */
    public File savePicture(File file) throws IOException {
        View decor = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View window = windows.get(i);
            canvas.save();
            canvas.translate((decor.getWidth() - window.getWidth()) / 2f, window == decor ? 0 : (decor.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
