package europe.de.ftdevelop.aviation.logbook;

import android.app.Application;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The app as Robolectric hosts it (robolectric.properties), made before each test and the start:
 * it starts as on a fresh install, its fixed data folder /data/data/<package>/ (a real path here)
 * there and empty. On a device that folder's databases/ and shared_prefs/ are the ones the Context
 * hands out (getDatabasePath, deleteDatabase, getSharedPreferences); here the host's data folder
 * gets a link each to them, so both ways reach the same files.
 */
public class FreshInstall extends Application {
    public static final File APP = new File("/data/data/europe.de.ftdevelop.aviation.logbook");

    @Override
    public void onCreate() {
        super.onCreate();
        delete(APP);
        try {
            for (String folder : new String[]{"databases", "shared_prefs"}) {
                File fixed = new File(APP, folder), own = new File(getDataDir(), folder);
                fixed.mkdirs();
                delete(own);
                Files.createSymbolicLink(own.toPath(), fixed.toPath());
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void delete(File f) {
        File[] in = Files.isSymbolicLink(f.toPath()) ? null : f.listFiles();
        if (in != null)
            for (File c : in)
                delete(c);
        f.delete();
    }
}
