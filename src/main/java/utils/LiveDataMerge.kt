/*
 * ORs two Boolean LiveData through a mediator that updates only while observed. A source with no
 * value counts as false, and the result stays unset until either source emits.
 */
package utils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

/** True while this or [other] is true; it follows both. */
fun LiveData<Boolean>.merge(other: LiveData<Boolean>): LiveData<Boolean> {
    val first = this
    return MediatorLiveData<Boolean>().apply {
        addSource(first) { value = first.value == true || other.value == true }
        addSource(other) { value = first.value == true || other.value == true }
    }
}
