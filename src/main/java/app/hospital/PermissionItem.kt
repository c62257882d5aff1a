package app.hospital

/**
 * One row of the permission guide: its icon, title ("title(titleType)") and description.
 */
data class PermissionItem(
    val id: Int,
    val iconRes: Int,
    val title: String,
    val description: String
)
