/*
 * STAND-IN, not the product: starts the app in its host as Android does. Robolectric creates the
 * Application the manifest names and launches the manifest's launcher activity, with the stand-in
 * recorder bonded. It prints each screen it reaches and the texts on it, and goes on as a user
 * would: it agrees to the consent, follows the screens that open on top, taps the stand-in
 * recorder on Add device and Done on its detail, which restarts the app on the remote screen. It
 * saves a screenshot of the last screen to target/screen.png.
 * Run: mvn -B -q test -Dtest=Start
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.draratro.songpal.prirarel.R;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandInBluetoothDevice.class, qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        Host.prepare();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = open(launch);
        View accept = screen.findViewById(R.id.eula_accept_button);
        if (accept != null) {
            ((CheckBox) screen.findViewById(R.id.eula_agree_checkbox)).setChecked(true);
            accept.performClick();
        }
        screen = follow(screen);
        // Add device lists the bonded stand-in: the user taps it, then Done on its detail
        screen.findViewById(R.id.device_selection_card).performClick();
        screen = follow(screen);
        screen.findViewById(R.id.done_btn).performClick();
        screen = follow(screen);
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screen.png");
    }

    /** Follows each screen that opens on top, as the user sees it, until none comes for a second. */
    private static Activity follow(Activity screen) throws Exception {
        for (int quiet = 0; quiet < 10; quiet++) {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null) {
                    screen = open(next);
                    quiet = 0;
                }
            }
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return screen;
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Host.open(type, intent);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // the pages it shows load, and the user reads them
        Host.finishPageLoads();
        System.out.println("screen: " + type.getSimpleName());
        printTexts(activity.getWindow().getDecorView());
        return activity;
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
