/*
 * Serializable pair of a video file path and a play time.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class VideoRecord implements Serializable {

	public String videoPath;
	public int playTime;
	
}
