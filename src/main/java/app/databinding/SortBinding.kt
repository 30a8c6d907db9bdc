package app.databinding

import android.widget.TextView

/** The header texts that show the current server sort and group sort. */
class SortBinding(val serverSortText: TextView, val groupSortText: TextView)
