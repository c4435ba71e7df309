/*
 * A selectable choice with an id and a display value; it starts unselected.
 */
package cn.peldarel.adk.data

class ChoiceItemData(
    var id: String = "",
    var itemValue: String = "",
    var isSelected: Boolean = false
) {

}
