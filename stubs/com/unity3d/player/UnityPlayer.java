// Stand-in for Unity's player, which is not rebuilt here: Unity's activity sets currentActivity,
// and a message to a scene object is only logged, tag "Unity", as gameObject.methodName(message).
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer
{
	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String methodName, String message)
	{
		Log.i("Unity", gameObject + "." + methodName + "(" + message + ")");
	}
}
