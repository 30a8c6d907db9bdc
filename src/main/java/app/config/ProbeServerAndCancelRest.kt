/*
 * Probes one server for its config, alongside sibling probes listed in the shared activeJobs. The
 * first non-null response is stored in the shared bestResult reference, and the other probes are
 * cancelled.
 */
package app.config

import com.galvino.core.share.data.dto.local.ProxyServer
import com.galvino.core.share.data.dto.remote.BaseResponse
import com.galvino.core.share.data.dto.remote.MainConfig
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlin.jvm.internal.Ref

class ProbeServerAndCancelRest(
    private val viewModel: ServerConfigViewModel,
    private val server: ProxyServer,
    private val activeJobs: ArrayList<Job>,
    private val bestResult: Ref.ObjectRef<BaseResponse<MainConfig>?>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val response: BaseResponse<MainConfig>? = viewModel.fetchBaseResponse(server)
            if (response != null) {
                // Locking the shared job list makes the null check and the write to bestResult a
                // single step, so two probes answering at once cannot both win.
                synchronized(activeJobs) {
                    // The first response wins; every other running probe is cancelled.
                    if (bestResult.element == null) {
                        for (job in activeJobs.filter { it != scope && it.isActive }) {
                            job.cancel()
                        }
                        bestResult.element = response
                    }
                }
            }
        } catch (e: CancellationException) {
        }
    }
}
