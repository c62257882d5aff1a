/*
 * Describes one mobile carrier option with name, type, id, resource id and isAltteul flag.
 */
package model

data class MobileCarrierItem(
    val name: String,
    val carrierType: String,
    val id: Int,
    val resId: Int,
    val isAltteul: Boolean,
)
