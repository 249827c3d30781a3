package com.calvenix.bestmehndidesigns.Activity.Ringtone.Ashync;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads a url into Ringtones/ of the app's files, a folder the FileProvider's paths expose,
 * under a name made from the title. onStart runs before, onEnd with the file after; a failed
 * download ends without onEnd.
 */
public class DownloadRingtone extends AsyncTask<String, Void, File> {

    public interface ContactListenner {
        void onStart();

        void onEnd(File file);
    }

    private final ContactListenner listener;
    private final File folder;
    private final String title;

    public DownloadRingtone(ContactListenner listener, Context context, String title) {
        this.listener = listener;
        this.folder = new File(context.getFilesDir(), "Ringtones");
        this.title = title;
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
    }

    @Override
    protected File doInBackground(String... urls) {
        File file = new File(folder, title.replaceAll("[^\\p{L}\\p{N} _-]", "_") + ".mp3");
        folder.mkdirs();
        try (InputStream in = new URL(urls[0]).openStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
            return null;
        }
    }

    @Override
    protected void onPostExecute(File file) {
        if (file != null) {
            listener.onEnd(file);
        }
    }
}
