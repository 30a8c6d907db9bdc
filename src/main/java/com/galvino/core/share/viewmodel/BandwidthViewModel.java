/*
 * Runs a bandwidth monitoring job only while the observed lifecycle is resumed and the VPN state
 * is CONNECTED. Resume starts the job if those conditions hold and none is running. Pause, or a
 * state other than CONNECTED at the moment of the check, cancels it. At most one job exists at a
 * time.
 */
package com.galvino.core.share.viewmodel;

import aa.JobHandle;
import aa.JobUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import b3.VpnCore;
import b3.VpnState;

import l3.BandwidthMonitorTask;

import p8.Utils;

import n8.CoreUtils;

import s7.ViewModelScopes;

public final class BandwidthViewModel extends ViewModel implements LifecycleEventObserver {
    /**
     * Non-null only while monitoring runs; it is reset to null on every stop.
     */
    public JobHandle bandwidthJob;
    public final VpnCore vpnCore;

    public BandwidthViewModel(SavedStateHandle handle, VpnCore vpnCore) {
        Utils.checkNotNullParameter("handle", handle);
        Utils.checkNotNullParameter("vpnCore", vpnCore);
        this.vpnCore = vpnCore;
    }

    @Override
    public final void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        // Only pause and resume matter; all other events leave the job as it is.
        switch (event) {
            case ON_PAUSE:
                updateBandwidthMonitoring(false);
                break;
            case ON_RESUME:
                updateBandwidthMonitoring(true);
                break;
            default:
                break;
        }
    }

    public final void updateBandwidthMonitoring(boolean active) {
        VpnCore core = this.vpnCore;
        // The VPN state is read only here, so a connection made while resumed does not start
        // monitoring until this method runs again.
        if (!active || core.state.getValue() != VpnState.CONNECTED) {
            JobHandle job = this.bandwidthJob;
            if (job != null) {
                JobUtils.cancel(job);
            }
            this.bandwidthJob = null;
        } else if (this.bandwidthJob == null) {
            this.bandwidthJob = CoreUtils.launch(ViewModelScopes.getViewModelScope(this), null, new BandwidthMonitorTask(this, null), 3);
        }
    }
}
