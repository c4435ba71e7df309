/*
 * Framework response message carrying an activity-state data object, always tagged with command id
 * 2007000.
 */
package cn.peldarel.adk.core.message;

import cn.peldarel.adp.framework.message.CustomResponsedMessage;
import cn.peldarel.devlib.data.ActivityStateData;

public class ActivityStateMessage extends CustomResponsedMessage<ActivityStateData>
{

	public ActivityStateMessage(ActivityStateData data) {
		super(2007000, data);
	}
}
