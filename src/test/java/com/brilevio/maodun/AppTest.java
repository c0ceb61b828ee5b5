/*
 * Robolectric tests that feed WeChat-style intents to WXEntryActivity and check what reaches the
 * game. fromWeChat builds an intent by sending a bundle through MMessageActV2 and capturing the
 * activity that was started. toGame runs WXEntryActivity on that intent and collects what
 * UnitySendMessage logged under the Unity tag, as "object method msg". expect repeats a response
 * for four error codes.
 */
package com.brilevio.maodun;

import static com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.brilevio.maodun.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.*;

import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Returns a copy of the intent MMessageActV2.send started, with a wx_token_key extra added;
	 * fill writes the request or response into the bundle.
	 */
	private Intent fromWeChat(Consumer<Bundle> fill) {
		MMessageActV2.Args args = new MMessageActV2.Args();
		args.targetPkgName = app.getPackageName();
		args.bundle = new Bundle();
		fill.accept(args.bundle);
		MMessageActV2.send(app, args);
		return new Intent(shadowOf(app).getNextStartedActivity()).putExtra("wx_token_key", "com.tencent.mm.openapi.token");
	}

	private String toGame(Intent intent) {
		ShadowLog.clear();
		// Every run must leave the activity finishing; messages are joined with ", ", so an empty
		// result means nothing was sent.
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class, intent).create().get().isFinishing());
		return ShadowLog.getLogsForTag("Unity").stream().map(log -> log.msg).collect(Collectors.joining(", "));
	}

	private void expect(BaseResp resp, String... sent) {
		// sent[i] pairs with codes[i], so callers pass exactly four messages in this order; e.g.
		// ERR_COMM on a login must yield "WeChat LogIn REE_Unknow".
		int[] codes = {ERR_OK, ERR_USER_CANCEL, ERR_AUTH_DENIED, ERR_COMM};
		for (int i = 0; i < codes.length; i++) {
			resp.errCode = codes[i];
			assertEquals("WeChat " + sent[i], toGame(fromWeChat(resp::toBundle)));
		}
	}

	@Test
	public void launcherStartsMainActivity() throws Exception {
		PackageManager pm = app.getPackageManager();
		// Resolves the launcher activity declared for the package, so its theme, icon and label
		// can be checked.
		ActivityInfo info = pm.getActivityInfo(pm.getLaunchIntentForPackage("com.brilevio.maodun").getComponent(), 0);
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(MainActivity.class.getName(), info.name);
		assertEquals(R.style.UnityThemeSelector, info.getThemeResource());
		assertEquals(R.drawable.app_icon, info.getIconResource());
		assertEquals("Maodun", info.loadLabel(pm).toString());
	}

	@Test
	public void loginResultReachesGameAlone() {
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.code = "c0de";
		expect(resp, "LoginCallBack c0de", "LogIn ERR_USER_CANCEL", "LogIn ERR_AUTH_DENIED", "LogIn REE_Unknow");
	}

	@Test
	public void shareResultReachesGame() {
		expect(new SendMessageToWX.Resp(), "ShareBack OK", "ShareBack CANCEL", "ShareBack DENIED", "ShareBack UNKNOW");
	}

	@Test
	public void requestFromWeChatIsLoggedOnly() {
		assertEquals("", toGame(fromWeChat(new GetMessageFromWX.Req()::toBundle)));
		// The first Unity3d entry comes from this request only because toGame cleared the log.
		assertEquals("onReq:COMMAND_GETMESSAGE_FROM_WX", ShadowLog.getLogsForTag("Unity3d").get(0).msg);
	}

	@Test
	public void otherIntentFinishesSilently() {
		assertEquals("", toGame(new Intent()));
	}

	@Test
	public void callbackThroughNewIntentIsHandled() {
		// The activity starts with an empty intent and receives the share response later through
		// newIntent.
		Robolectric.buildActivity(WXEntryActivity.class, new Intent()).create().newIntent(fromWeChat(new SendMessageToWX.Resp()::toBundle));
		assertEquals("WeChat ShareBack OK", ShadowLog.getLogsForTag("Unity").get(0).msg);
	}
}
