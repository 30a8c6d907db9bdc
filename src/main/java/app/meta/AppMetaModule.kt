package app.meta

/** Module instance the graph is built with; it binds nothing of its own. */
class AppMetaModule
