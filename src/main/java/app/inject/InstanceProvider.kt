package app.inject

/** A provider of one object of the graph. */
typealias InstanceProvider = javax.inject.Provider<Any>
