/*
 * Copies one chosen document off the main thread: doInBackground opens it through the context's
 * ContentResolver and copies it with DiskTool.copyStream to a fixed target file. onPostExecute
 * then passes the path, or an empty string, to the AsyncResponse on the UI thread.
 */
package europe.de.ftdevelop.aviation.logbook;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;

import europe.de.ftdevelop.toolbox.DiskTool;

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
        try {
            // Only uris[0] is read; any further URIs passed to execute are ignored.
            return DiskTool.copyStream(mContext.getContentResolver().openInputStream(uris[0]), Ziel) ? Ziel.toString() : "";
        } catch (Exception e) {
            // Every exception ends in the same empty result as a failed copy. That includes an
            // empty uris array and a URI that cannot be opened.
            return "";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        mAsyncResponse.fileLoadFinish(result);
    }
}
