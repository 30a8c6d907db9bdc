/*
 * Bound service that hands a RealTestBinder to clients and initialises the v2ray native
 * environment when created.
 */
package com.galvino.core.v2ray.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import bridge.RealTestBinder;

import go.Seq;

import libv2ray.Libv2ray;

import utils.V2RayUtils;

public final class V2RayTestService extends Service {

    public final RealTestBinder binder;

    public V2RayTestService() {
        RealTestBinder st = new RealTestBinder();
        // Attaches the binder as its own local implementation of this descriptor, so a
        // queryLocalInterface call with the same descriptor returns it directly.
        st.attachInterface(st, "com.galvino.core.bridge.IRealTest");
        this.binder = st;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // The Go mobile bridge gets an Android context before the first library call; initV2Env
        // then receives the asset path and the device key.
        Seq.setContext(this);
        Libv2ray.initV2Env(
                V2RayUtils.getAssetPath(this),
                V2RayUtils.getDeviceKey());
    }
}
