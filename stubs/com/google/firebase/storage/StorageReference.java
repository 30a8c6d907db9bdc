/* Stand-in for Firebase Storage's StorageReference; see FirebaseStorage. */
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class StorageReference {
    private final String url;

    StorageReference(String url) {
        this.url = url;
    }

    public StorageReference child(String path) {
        return new StorageReference(url + "/" + path);
    }

    /** Sends the file's bytes to this reference's URL by PUT; the task fails when the backend refuses. */
    public Task<Void> putFile(Uri file) {
        // The upload finishes before this returns, unlike the SDK's UploadTask, which runs in the
        // background.
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(Files.readAllBytes(Paths.get(file.getPath())));
            }
            int code = connection.getResponseCode();
            connection.disconnect();
            return code / 100 == 2 ? Tasks.forResult(null) : Tasks.forException(new IOException("upload refused: " + code));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    public Task<Uri> getDownloadUrl() {
        // The URL is made without asking the backend, so this succeeds even for a file never
        // uploaded, unlike the SDK.
        return Tasks.forResult(Uri.parse(url));
    }
}
