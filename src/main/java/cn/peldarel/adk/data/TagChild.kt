/*
 * Pairs a numeric option ID with its string value for one tag option.
 */
package cn.peldarel.adk.data

class TagChild(
    var optionID: Int,
    var optionVal: String
)
