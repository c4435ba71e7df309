package cn.peldarel.adk.data

import java.io.Serializable

/**
 * 转跳使用的存储数据,简单包装一下
 */
class ProfileJumpData(var user: UserProfileData, var from: Int = 0) : Serializable
