/*
 * Runs the main activity once under Robolectric and leaves its screen and data behind for the next
 * run. Before launch, external storage is pointed at target/sdcard and the saved app data is
 * copied into the sandbox's data directory. After launch, the test grants the permissions the
 * activity asked for, answers its permission callback and runs the queued main-thread work. It
 * then renders the window to a PNG and prints what the desktop shows. Only after all of that is
 * the data directory copied back to target/appdata.
 */
package europe.de.ftdevelop.aviation.logbook;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import dalvik.system.CloseGuard;
import europe.de.ftdevelop.stubs.SystemCalendarProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.FileVisitOption;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/**
 * The start (README): launches LogBook_MainPage as the launcher does, grants the storage
 * permissions it asks for, draws the desktop to target/screens/mainpage.png and prints its
 * buttons. The app's external storage is target/sdcard and its data (preferences, files) is kept
 * in target/appdata, so a second start is a second start and finds the logbook.db of the first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // The relative folder is made absolute here, so both storage roots name the same directory
        // whatever the working directory is later.
        ShadowEnvironment.setExternalStorageDirectory(new File("target/sdcard").getAbsoluteFile().toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(new File("target/sdcard").getAbsoluteFile().toPath());
        CloseGuard.setReporter((message, allocationSite) -> { }); // no reports of databases the app leaves open
        // The sandbox's data directory is filled from target/appdata before anything launches; on
        // the very first run target/appdata does not exist, and copy returns without doing
        // anything.
        Path data = RuntimeEnvironment.getApplication().getDataDir().toPath();
        Path kept = new File("target/appdata").getAbsoluteFile().toPath();
        copy(kept, data);
        Robolectric.setupContentProvider(SystemCalendarProvider.class, SystemCalendarProvider.AUTHORITY); // the phone's calendar
        File logbook = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("Database"), "logbook.db");
        // Checked before the launch, so the printout can tell a database found from a previous
        // start apart from one created during this start.
        boolean before = logbook.exists();

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LogBook_MainPage.class);
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // permission request and layout have happened by the next line.
        LogBook_MainPage page = Robolectric.buildActivity(LogBook_MainPage.class, launch).setup().get();

        // the user allows storage access; Android hands the answer to the activity
        PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
        // This assumes the activity asked for a permission during setup; with no request,
        // getLastRequestedPermission gives null and this line throws.
        shadowOf(page.getApplication()).grantPermissions(request.requestedPermissions);
        // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so each
        // requested permission is reported as granted.
        page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        // Work the permission answer posted to the main thread runs now, before the screen is
        // drawn.
        shadowOf(Looper.getMainLooper()).idle();

        View screen = page.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which comes from the w360dp-h640dp-mdpi
        // qualifiers; at mdpi one dp is one pixel, giving 360 by 640. The NATIVE graphics mode
        // lets draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/screens/mainpage.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        System.out.println(page.getTitle());
        StringBuilder buttons = new StringBuilder();
        // getTouchables gives the focusable or clickable views in tree order; only Buttons are
        // printed, as [text] in that order.
        for (View v : screen.getTouchables())
            if (v instanceof Button)
                buttons.append(" [").append(((Button) v).getText()).append("]");
        System.out.println("Desktop:" + buttons);
        System.out.println("logbook.db: " + logbook + (before ? " (found from a previous start)" : logbook.exists() ? " (created)" : " (missing)"));
        System.out.println("Screen: " + png.getAbsolutePath());
        // The latest dialog is printed only if it is still showing, so one that was opened and
        // dismissed during the run is left out.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing())
            System.out.println("Dialog: " + shadowOf(dialog).getTitle());
        // Copied back last, so the database and preferences this start wrote are there for the
        // next start.
        copy(data, kept);
    }

    /**
     * Files.walk lists a directory before its contents, so each target directory exists before
     * files are copied into it. The root relativizes to an empty path, so the first step creates
     * the target folder itself. Files already in the target are overwritten, and files that exist
     * only in the target are kept.
     */
    private static void copy(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from))
            return;
        try (Stream<Path> files = Files.walk(from, FileVisitOption.FOLLOW_LINKS)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                Path t = to.resolve(from.relativize(f).toString());
                if (Files.isDirectory(f))
                    Files.createDirectories(t);
                else
                    Files.copy(f, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
