/*
 * Stand-in for the callback interface of the v2ray core AAR (gomobile-generated, not on any Maven
 * repository). Same methods and Java types as the generated interface: Go int64 is long, Go string
 * is String. The app implements it (app/vpn/util/ServiceUtils.kt) and hands it to
 * Libv2ray.newV2RayPoint; the stand-in V2RayPoint calls it the way the real core does.
 */
package libv2ray;

public interface V2RayVPNServiceSupportsSet {
    /** Status report from the core: 0 with "Running" after start, 0 with "Closed" after stop. */
    long onEmitStatus(long status, String message);

    /** Called before the core starts; non-zero aborts the start. */
    long prepare();

    /** Asks the VPN service to exclude socket fd from the tunnel (VpnService.protect). */
    boolean protect(long fd);

    /** Called once the core runs, so the VPN service can set up the tunnel; the argument is "". */
    long setup(String conf);

    /** Called when the core stops. */
    long shutdown();
}
