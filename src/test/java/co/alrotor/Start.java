/*
 * Boots the full app under Robolectric against a local CloudServer, with the paired phone reported
 * as iOS. It launches the launcher activity, dismisses the pairing prompt and writes the drawn
 * watch screen as a PNG. Both system properties are set before Host.app() creates the application,
 * so the app sees them from its start. The main looper is idled after each step so the drawn
 * screen reflects it.
 */
package co.alrotor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.wearable.phone.PhoneDeviceType;
import android.view.View;

import cloud.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric, against the stand-in of the cloud server (stubs/cloud)
 * with the paired phone an iPhone, so the cloud jobs are offered: creates the app's own Alrotor (not
 * the tests' HostApplication), launches the manifest's launcher activity and saves the watch screen
 * to target/screenshot.png. Run by the README's start command; its name keeps it out of the test
 * suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Alrotor.class, qualifiers = "w227dp-h227dp-round")
public class Start {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // Port 0 lets the server pick a free port; its URL reaches the app through the
        // alrotor.cloudUrl property.
        CloudServer cloud = CloudServer.start(0);
        System.setProperty("alrotor.cloudUrl", cloud.url());
        System.setProperty(PhoneDeviceType.PROPERTY, String.valueOf(PhoneDeviceType.DEVICE_TYPE_IOS));
        System.out.println("Cloud stand-in: " + cloud.url());
        Alrotor app = Host.app();
        Host.bindServices();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class comes from the manifest's launch intent, so the run follows whatever
        // activity that intent names.
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // With no token yet, the match screen first asks to pair the watch: the referee says Later.
        activity.findViewById(R.id.flash_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        // Native graphics mode lets the decor view draw into a real ARGB bitmap of the screen's
        // laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
        cloud.stop();
    }
}
