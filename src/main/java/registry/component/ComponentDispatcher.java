/*
 * One class implementing many callback and factory interfaces, with the int type fixed at
 * construction deciding what create and then return. create maps a type code to a registrar
 * method, a VersionPublisher or a scheduled executor. apply serializes an EventPayload into a byte
 * array through the shared event encoder. The remaining callbacks either do nothing or pass their
 * argument straight to a single static method.
 */
package registry.component;

import content.ContentBinding;

import callbacks.ResultHandler;

import common.EventEncoders;

import errors.ErrorHandler;

import inject.PendingRequest;
import inject.RequestHandler;

import payload.EventPayload;

import network.NetworkStateHandler;

import version.VersionEntry;
import version.VersionPublisher;
import version.VersionRegistry;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.google.firebase.datatransport.TransportRegistrar;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;
import com.google.firebase.sessions.FirebaseSessionsRegistrar;
import com.unity3d.services.ads.token.INativeTokenGeneratorListener;
import com.unity3d.services.ads.token.InMemoryTokenStorage;
import com.unity3d.services.core.webview.bridge.IInvocationCallbackInvoker;
import com.unity3d.services.core.webview.bridge.Invocation;
import com.unity3d.services.core.webview.bridge.SharedInstances;
import com.vungle.ads.internal.util.f_2;

import transport.FailureListener;
import transport.PayloadTransformer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;

import components.ComponentKey;
import components.InstanceFactory;

public final class ComponentDispatcher implements InstanceFactory, ResultHandler, Continuation, ErrorHandler, PayloadTransformer, INativeTokenGeneratorListener, IInvocationCallbackInvoker, f_2, FailureListener, RequestHandler {

    /**
     * Selects the behaviour of create and then; every other method ignores it.
     */
    public final int type;

    public ComponentDispatcher(int type) {
        this.type = type;
    }

    @Override
    public void onError(Exception e) {
        // intentionally empty
    }

    @Override
    public Object apply(Object obj) {
        EventPayload payload = (EventPayload) obj;
        NetworkStateHandler encoder = EventEncoders.encoder;
        // A fresh in-memory stream is created on each call, so separate calls never share an
        // output buffer.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            encoder.write(payload, stream);
        } catch (IOException e) {
            // failures are ignored; whatever was written is returned
        }
        return stream.toByteArray();
    }

    @Override
    public void onRequest(PendingRequest request) {
        // intentionally empty
    }

    @Override
    public Object create(ContentBinding container) {
        switch (this.type) {
            case 0:
                return TransportRegistrar.c(container);
            case 1:
                return TransportRegistrar.b(container);
            case 2:
                return TransportRegistrar.a(container);
            case 5:
                return FirebaseInstallationsRegistrar.a(container);
            case 11:
                // Gets the set of VersionEntry components from the container by key before the
                // publisher is built.
                Set entries = container.setOf(ComponentKey.of(VersionEntry.class));
                // lazily create the shared registry
                if (VersionRegistry.instance == null) {
                    synchronized (VersionRegistry.class) {
                        // Checked again under the class lock, so threads that race past the first
                        // check still create only one registry.
                        if (VersionRegistry.instance == null) {
                            VersionRegistry.instance = new VersionRegistry(0);
                        }
                    }
                }
                // Each call builds a new VersionPublisher, but all of them share the one registry
                // instance.
                return new VersionPublisher(entries, VersionRegistry.instance);
            case 13:
                return FirebaseSessionsRegistrar.f(container);
            case 14:
                return FirebaseSessionsRegistrar.e(container);
            case 15:
                return FirebaseSessionsRegistrar.d(container);
            case 16:
                return FirebaseSessionsRegistrar.c(container);
            case 17:
                return FirebaseSessionsRegistrar.a(container);
            case 18:
                return FirebaseSessionsRegistrar.b(container);
            // Unlisted codes fall here: 3, 4, 6 through 10, 12, negatives and anything above 18.
            // The value from ExecutorsRegistrar.a is cast to ScheduledExecutorService, and a value
            // of another type throws ClassCastException.
            default:
                return (ScheduledExecutorService) ExecutorsRegistrar.a.get();
        }
    }

    @Override
    public void invokeCallback(Invocation invocation) {
        SharedInstances.a(invocation);
    }

    @Override
    public void onReady(String str) {
        // The token string is passed through unchanged.
        InMemoryTokenStorage.a(str);
    }

    @Override
    public ObjectInputStream provideObjectInputStream(InputStream inputStream) throws IOException {
        return com.vungle.ads.internal.util.g_2.a(inputStream);
    }

    @Override
    public Object then(Task task) {
        // Type 7 yields 403, boxed as an Integer, whatever the task; every other type yields -1.
        // For example, a dispatcher built with 7 returns 403, and one built with 0 returns -1.
        switch (this.type) {
            case 7:
                return 403;
            default:
                return -1;
        }
    }
}
