/*
 * Stand-in for the v2ray core instance class of the v2ray core AAR (gomobile-generated; not on any
 * Maven repository). It keeps the real class's lifecycle and callback order, but runs no core and
 * carries no traffic: runLoop only checks the config, calls the callback (prepare, setup,
 * onEmitStatus "Running") and marks itself running; stopLoop undoes that. Made by
 * Libv2ray.newV2RayPoint.
 */
package libv2ray;

import org.json.JSONObject;

public final class V2RayPoint {
    private final V2RayVPNServiceSupportsSet supportSet;
    private final boolean isAndroid;
    private volatile boolean isRunning;
    private volatile String configureFileContent = "";
    private volatile String domainName = "";

    V2RayPoint(V2RayVPNServiceSupportsSet supportSet, boolean isAndroid) {
        this.supportSet = supportSet;
        this.isAndroid = isAndroid;
    }

    /** The core's JSON config (for example coreconfig.ConfigBuilder's output); set before runLoop. */
    public String getConfigureFileContent() {
        return configureFileContent;
    }

    public void setConfigureFileContent(String content) {
        configureFileContent = content == null ? "" : content;
    }

    /** "address:port" of the server, informational (the real core uses it for its own lookups). */
    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String name) {
        domainName = name == null ? "" : name;
    }

    public boolean getIsRunning() {
        return isRunning;
    }

    /**
     * Starts the "core". Order as in the real core: prepare() (non-zero aborts), then running, then
     * setup(""), then onEmitStatus(0, "Running"). Throws if the config is not JSON with an
     * "outbounds" array, or if prepare() or setup() refuses. A second call while running does nothing.
     * preferIPv6 is not used.
     */
    public synchronized void runLoop(boolean preferIPv6) throws Exception {
        if (isRunning) return;
        if (new JSONObject(configureFileContent).optJSONArray("outbounds") == null) {
            throw new Exception("config has no outbounds");
        }
        if (supportSet != null && supportSet.prepare() != 0) {
            throw new Exception("prepare failed");
        }
        isRunning = true;
        if (supportSet != null) {
            if (supportSet.setup("") != 0) {
                isRunning = false;
                throw new Exception("setup failed");
            }
            supportSet.onEmitStatus(0, "Running");
        }
    }

    /** Stops the "core": not running, then shutdown(), then onEmitStatus(0, "Closed"). */
    public synchronized void stopLoop() throws Exception {
        if (!isRunning) return;
        isRunning = false;
        if (supportSet != null) {
            supportSet.shutdown();
            supportSet.onEmitStatus(0, "Closed");
        }
    }

    /**
     * Delay of the running connection. Stand-in: Libv2ray.measureOutboundDelay on this instance's
     * config (a timed TCP connect to the proxy server; url not used); -1 when not running or on
     * failure.
     */
    public long measureDelay(String url) throws Exception {
        if (!isRunning) return -1;
        return Libv2ray.measureOutboundDelay(configureFileContent, url);
    }

    /**
     * Traffic counter (tag e.g. "proxy", direct "uplink"/"downlink"), reset by each read in the real
     * core. Stand-in: always 0, because no traffic passes through it.
     */
    public long queryStats(String tag, String direct) {
        return 0;
    }
}
