/* Stand-in for Firebase Storage's StorageReference; see FirebaseStorage. */
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class StorageReference {
    private final String url;

    StorageReference(String url) {
        this.url = url;
    }

    public StorageReference child(String path) {
        return new StorageReference(url + "/" + path);
    }

    public Task<Uri> getDownloadUrl() {
        return Tasks.forResult(Uri.parse(url));
    }
}
