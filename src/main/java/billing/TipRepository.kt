/*
 * With no collector, tips are dropped; up to eight can queue for slow collectors.
 */
package billing

import kotlinx.coroutines.flow.MutableSharedFlow

/** Short messages for the user, shown as tips on the home screen. */
class TipRepository {
    val tipFlow = MutableSharedFlow<String>(extraBufferCapacity = 8)
}
