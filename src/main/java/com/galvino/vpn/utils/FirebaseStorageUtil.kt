/*
 * Turns a Firebase Storage object name into a main config. It blocks on the download-URL task
 * inside fromCallable on the app thread pool, then passes that URL to the SS controller's
 * getMainConfigMulti and emits its result.
 */
package com.galvino.vpn.utils

import com.galvino.vpn.App
import com.galvino.vpn.http.ApiFactory
import com.galvino.vpn.model.MainConfig
import com.google.android.gms.tasks.Tasks
import com.google.firebase.storage.FirebaseStorage
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

object FirebaseStorageUtil {
    /** The main config kept in Firebase Storage under the name, read from its download URL. */
    @JvmStatic
    fun getContent(name: String): Observable<MainConfig> = Observable
        .fromCallable { Tasks.await(FirebaseStorage.getInstance().reference.child(name).downloadUrl).toString() }
        .flatMap { ApiFactory.getSSController().getMainConfigMulti(it) }
        .subscribeOn(Schedulers.from(App.threadPool))
}
