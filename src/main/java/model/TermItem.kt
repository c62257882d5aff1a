package model

/**
 * isChecked is part of equals and hashCode, so toggling it changes a stored item's hash.
 */
data class TermItem(
    val index: Int,
    val title: String,
    val order: Int = 0,
    val url: String,
    val isRequired: Boolean,
    var isChecked: Boolean = false // 직접 체크상태 변경 허용
)
