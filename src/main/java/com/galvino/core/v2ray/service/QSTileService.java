/*
 * Quick Settings tile that starts the proxy service and mirrors whether it is active. Each time
 * listening begins, the tile is shown as inactive, and a fresh ServiceReceiver with a soft
 * reference back to this service is registered for the activity action. After that, broadcast code
 * 1 is sent. Tapping an inactive tile starts the service if a config is selected, and tapping an
 * active one sends broadcast code 4.
 */
package com.galvino.core.v2ray.service;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;
import android.widget.Toast;

import bridge.ServiceReceiver;
import bridge.V2RayServiceManager;

import app.core.AppContextHolder;
import app.settings.V2raySettings;
import app.util2.ActivityUtils;

import java.lang.ref.SoftReference;

import kotlin.Lazy;

import libv2ray.V2RayPoint;


public final class QSTileService extends TileService {
    /**
     * Assigned in onStartListening and cleared in onStopListening, so it is null whenever the tile
     * is not listening.
     */
    public ServiceReceiver receiver;

    // 1: inactive, 2: active
    public final void updateTileState(int state) {
        if (state != 1) {
            if (state != 2) {
            } else {
                final Tile qsTile = this.getQsTile();
                if (qsTile != null) {
                    qsTile.setState(2);
                }
            }
        } else {
            final Tile tile = this.getQsTile();
            if (tile != null) {
                tile.setState(1);
            }
        }
        // updateTile runs for every input so the system redraws. getQsTile can return null, hence
        // the null checks.
        final Tile current = this.getQsTile();
        if (current != null) {
            current.updateTile();
        }
    }

    @Override
    public final void onClick() {
        super.onClick();
        final Tile qsTile = this.getQsTile();
        Integer state;
        if (qsTile != null) {
            state = qsTile.getState();
        } else {
            state = null;
        }
        // A null tile or any state other than 1 or 2 does nothing; state 2 sends broadcast code 4.
        if (state == null || state.intValue() != 1) {
            if (state != null && state.intValue() == 2) {
                Lazy<V2raySettings> settingsLazy = AppContextHolder.INSTANCE.getSettings();
                ActivityUtils.INSTANCE.sendServiceBroadcast(4, this);
            }
        } else if (AppContextHolder.INSTANCE.getSettings().getValue().getSelectedConfig() == null) {
            Toast.makeText(this, this.getResources().getText(2131886116), Toast.LENGTH_SHORT).show();
        } else {
            V2RayPoint point = V2RayServiceManager.v2rayPoint;
            // Only the start is requested here; this method does not change the tile's own state.
            V2RayServiceManager.start(this);
        }
    }

    @Override
    public final void onStartListening() {
        super.onStartListening();
        this.updateTileState(1);
        // The soft reference lets the receiver reach this service without holding it strongly.
        ServiceReceiver receiver = new ServiceReceiver(0);
        receiver.serviceRef = new SoftReference<>(this);
        this.receiver = receiver;
        IntentFilter filter = new IntentFilter("com.galvino.core.v2ray.action.activity");
        // From API 33 a receiver must declare its export flag, so it is registered as not
        // exported; older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= 33) this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else this.registerReceiver(receiver, filter);
        // Sent after registration, so broadcasts on the activity action that arrive from then on
        // are caught.
        ActivityUtils.INSTANCE.sendServiceBroadcast(1, this);
    }

    @Override
    public final void onStopListening() {
        super.onStopListening();
        // Relies on onStartListening having registered this receiver first; unregistering a
        // receiver that was never registered throws IllegalArgumentException.
        this.unregisterReceiver(this.receiver);
        this.receiver = null;
    }
}
