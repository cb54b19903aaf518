package europe.de.ftdevelop.aviation.logbook;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the logbook.db document the user chose into LogBook_MainPage.MainDatabaseDirectory and
 * reports the copied file to AsyncResponse.fileLoadFinish ("" when the copy failed).
 */
public class FileLoader extends AsyncTask<Uri, Void, String> {

    public interface AsyncResponse {
        void fileLoadFinish(String result);
    }

    private Context mContext;
    private AsyncResponse mAsyncResponse;

    public FileLoader(Context context, AsyncResponse asyncResponse) {
        mContext = context;
        mAsyncResponse = asyncResponse;
    }

    @Override
    protected String doInBackground(Uri... uris) {
        File Ziel = new File(LogBook_MainPage.MainDatabaseDirectory, "logbook.db");
        try (InputStream in = mContext.getContentResolver().openInputStream(uris[0]);
             OutputStream out = new FileOutputStream(Ziel)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0)
                out.write(buffer, 0, n);
        } catch (Exception e) {
            return "";
        }
        return Ziel.toString();
    }

    @Override
    protected void onPostExecute(String result) {
        mAsyncResponse.fileLoadFinish(result);
    }
}
