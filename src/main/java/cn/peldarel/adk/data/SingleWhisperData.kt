/*
 * Wraps a single WhisperData in the CommonData shape.
 */
package cn.peldarel.adk.data

import cn.peldarel.devlib.data.CommonData

class SingleWhisperData(var whisper: WhisperData): CommonData()
