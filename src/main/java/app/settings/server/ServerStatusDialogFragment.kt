/*
 * Shows a server status snapshot as a frameless dialog. The snapshot is read from the fragment
 * arguments. The dialog shows receive and send speeds as formatted bytes, the connection count,
 * CPU and memory load as percentages, and the time the snapshot was taken. The binding is inflated
 * in onCreateView and read in onViewCreated. Without a status argument the dialog dismisses itself
 * before touching any view.
 */
package app.settings.server

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.galvino.core.share.data.dto.remote.ServerStatus
import dagger.hilt.android.AndroidEntryPoint
import format.formatBytes
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import serverstatus.FragmentServerStatusBinding
import com.galvino.vpn.R

@AndroidEntryPoint
class ServerStatusDialogFragment : DialogFragment() {

    private var binding: FragmentServerStatusBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, 2131951909)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentServerStatusBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val serverStatus = (arguments?.getParcelable<ServerStatus>("com.galvino.core.KEY_SERVER_STATUS"))
        if (serverStatus == null) {
            dismiss()
            return
        }
        binding!!.tvRxSpeed.text = getString(
            R.string.title_rx_speed,
            serverStatus.rxSpeedByte?.formatBytes()
        )
        binding!!.tvTxSpeed.text = getString(
            R.string.title_tx_speed,
            serverStatus.txSpeedByte?.formatBytes()
        )
        binding!!.tvConnections.text = serverStatus.xrayConnections.toString()
        // Load is a fraction, so 0.237 becomes "23.7%". A null load sets null text, which leaves
        // the view blank.
        binding!!.tvCpuUsage.text = serverStatus.cpuLoad?.let {
            "%.1f%%".format(
                it * 100
            )
        }
        binding!!.tvMemoryUsage.text = serverStatus.memoryLoad?.let {
            "%.1f%%".format(
                it * 100
            )
        }
        // A missing timestamp falls back to 0, the epoch, shown in the device's time zone and
        // default locale.
        binding!!.tvUpdatedTime.text =
            SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault()).format(
                Date(
                    serverStatus.timestampMillis ?: 0L
                )
            )
        binding!!.ivClose.setOnClickListener {
            dismiss()
        }
    }

}
