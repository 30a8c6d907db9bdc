/*
 * Common base of the server-list rows; each subclass fixes its own view type.
 */
package app.server.select

/**
 * Row of the server list; viewType is 1 for a group header, 2 for a server in a group and 3 for
 * a server outside groups.
 */
sealed class ListItem {
    abstract val viewType: Int
}
