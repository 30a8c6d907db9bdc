/*
 * Uploads a feedback image to Firebase Storage under feedback/ plus the file's name, then chains a
 * request for that object's download URL. The Observable only starts the upload when subscribed
 * and emits the Task at once, so callers must still listen to that Task for the URL or the
 * failure.
 */
package com.galvino.vpn.firebase

import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.firebase.storage.FirebaseStorage
import io.reactivex.Observable
import java.io.File

/** Feedback images in Firebase Storage: emits the download-URL task of the image's file. */
class StorageManager private constructor() {

    fun uploadImage(file: File): Observable<Task<Uri>> = Observable.fromCallable {
        // The path depends only on the file name, so two files with the same name land on the same
        // storage object.
        val ref = FirebaseStorage.getInstance().reference.child("feedback/" + file.name)
        ref.putFile(Uri.fromFile(file)).continueWithTask { ref.downloadUrl }
    }

    companion object {
        private val instance = StorageManager()

        @JvmStatic
        fun getInstance(): StorageManager = instance
    }
}
