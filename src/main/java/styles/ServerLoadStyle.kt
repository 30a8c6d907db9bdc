package styles

/** Background, label and text colour resources for one server-load level. */
class ServerLoadStyle(val bgRes: Any, val textRes: Any, val textColorRes: Any)
