/*
 * Holds an interacting-user count and a linked list of their entries; both default to empty.
 */
package cn.peldarel.adk.data

import cn.peldarel.devlib.data.CommonData

import java.util.LinkedList

class InteractUserList(var interactUserNum:Int = 0, var interactUserInfo: LinkedList<InteractUserItemData> = LinkedList<InteractUserItemData>()):CommonData()
