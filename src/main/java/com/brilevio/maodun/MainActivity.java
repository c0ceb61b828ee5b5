/*
 * Launcher activity for the Unity game; SendMsgToUnity passes a method name and message to the
 * game object named WeChat.
 */
package com.brilevio.maodun;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity {
	public static final String WXAPPID = "wx0000000000000000";
	private static final String UNITY_OBJECT = "WeChat";

	public static void SendMsgToUnity(String method, String msg) {
		UnityPlayer.UnitySendMessage(UNITY_OBJECT, method, msg);
	}
}
