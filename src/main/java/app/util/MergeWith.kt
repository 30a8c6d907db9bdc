/*
 * Builds a MediatorLiveData that recomputes the AND of all sources whenever any one changes; a
 * source with no value yet counts as false.
 */
package app.util

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

/** True while every one of [sources] is true; it follows each of them. */
fun mergeWith(vararg sources: LiveData<Boolean>): LiveData<Boolean> = MediatorLiveData<Boolean>().apply {
    sources.forEach { source -> addSource(source) { value = sources.all { it.value == true } } }
}
