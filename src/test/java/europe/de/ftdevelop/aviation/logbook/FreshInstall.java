package europe.de.ftdevelop.aviation.logbook;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.io.File;
import java.nio.file.Files;

/**
 * Each test starts as on a fresh install: the app's data folder, a fixed path that is a real one under
 * Robolectric (/data/data/<package>/databases/...), is there and empty. Registered for surefire in pom.xml.
 */
public class FreshInstall extends RunListener {
    public static final File APP = new File("/data/data/europe.de.ftdevelop.aviation.logbook");

    @Override
    public void testStarted(Description test) {
        delete(APP);
        APP.mkdirs();
    }

    private static void delete(File f) {
        File[] in = Files.isSymbolicLink(f.toPath()) ? null : f.listFiles();
        if (in != null)
            for (File c : in)
                delete(c);
        f.delete();
    }
}
