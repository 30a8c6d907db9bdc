package app.belnovia

/** Module instance the graph is built with; it binds nothing of its own. */
class AppMetaSource
