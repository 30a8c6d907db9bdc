package app.belnovia

/** The VPN connection as the service last reported it. */
enum class ConnectionState { NOTCONNECT, CONNECTED, STOPPING, STOPPED }
