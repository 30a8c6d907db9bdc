package app.settings.server;

// This continuation object holds the reference to the host (ConfigOwner) whose data needs refreshing
public final class RefreshContinuation extends z5.l_2 implements G5.p_2 {

    // The object that owns the data to be refreshed
    public final ConfigOwner host;

    public RefreshContinuation(ConfigOwner config, x5.d_2 continuation) {
        // Call super constructor with continuation parameters
        // The '2' is the number of parameters the lambda takes
        super(2, continuation);

        // Store reference to the owner object
        this.host = config;
    }

    /**
     * The incoming result is ignored. Each call yields a fresh instance bound to the same host.
     */
    @Override
    public final x5.d_2 create(Object result, x5.d_2 continuation) {
        // Create a new instance of this continuation with the given continuation
        return new RefreshContinuation(this.host, continuation);
    }

    /**
     * The first argument is only cast and then ignored by create(). The second becomes the
     * continuation.
     */
    @Override
    public final Object invoke(Object host, Object serverConfig) {
        // Delegate to create() and then execute the continuation
        RefreshContinuation function2 = (RefreshContinuation) create((P5.F_2) host, (x5.d_2) serverConfig);

        // Return Unit after running the body
        t5.w_2 result = t5.w_2.a;
        // The body's return value is discarded, and Unit is returned regardless.
        function2.invokeSuspend(result);
        return result;
    }

    /**
     * This never suspends. It returns Unit after exactly one refreshStatusCounts() call on host.
     */
    @Override
    public final Object invokeSuspend(Object param) {
        // Fetches the suspension marker; the result is not used
        y5.b_2.e();

        // Throw on failure if the result represents an error state
        s6.d_2.l0(param);

        // The actual work: refresh status counts on the host object
        host.refreshStatusCounts();

        return t5.w_2.a;
    }
}
