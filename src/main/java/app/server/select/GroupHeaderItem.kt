package app.server.select

/**
 * List entry for a group heading; viewType is always VIEW_TYPE when built through the secondary
 * constructor.
 */
data class GroupHeaderItem(
    val title: String,
    val iconUrl: String,
    val isExpanded: Boolean, // Whether this group is expanded
    val serverSize: Int, // How many servers in this group
    override val viewType: Int,
) : ListItem() {

    /**
     * Takes serverSize first so it does not clash with the primary constructor's signature.
     */
    constructor(serverSize: Int, title: String, iconUrl: String, isExpanded: Boolean) : this(
        title,
        iconUrl,
        isExpanded,
        serverSize,
        VIEW_TYPE
    )

    companion object {
        const val VIEW_TYPE = 1
    }
}
