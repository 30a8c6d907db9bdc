package app.belnovia

/** The VPN connection's state; the screens switch on its ordinal, so the order is fixed. */
enum class ConnectionState { NOTCONNECT, CONNECTING, CONNECTED, STOPPING, STOPPED }
