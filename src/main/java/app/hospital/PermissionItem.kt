package app.hospital

/**
 * One row of the permission guide: an icon, a title and what the permission is for.
 */
class PermissionItem(val id: Int, val iconRes: Int, val title: String, val description: String)
