package app.server.select

/** A region not chosen in the picker; subtitle is its icon URL. */
data class UnselectedApp(
    val title: String,
    val subtitle: String,
)
