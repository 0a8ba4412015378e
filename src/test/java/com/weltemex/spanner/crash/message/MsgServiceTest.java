package com.weltemex.spanner.crash.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.weltemex.android.wo.Host;
import com.weltemex.woplayer.services.client.ResourceServiceClient;
import com.weltemex.woplayer.services.client.SysConfigServiceClient;
import com.weltemex.woplayer.services.pojo.ResourceListResp;
import com.weltemex.woplayer.services.pojo.SysConfigResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MsgServiceTest {

	private Object result;
	private String error;
	private boolean onMain;

	@Before
	public void setUp() {
		Host.bus();
	}

	@Test
	public void replyOfTheServiceClientReachesHandlerBackOnTheMainThread() {
		MsgService.registerHandler(Msg.MSG_AD_TIME, new Recorder<SysConfigResp>() {
			public SysConfigResp handleMsg(int type) {
				return new SysConfigServiceClient().getSysConfig();
			}
		});
		MsgService.sendMsg(new Msg(Msg.MSG_AD_TIME, Msg.PARAM_NET, null));
		Host.until(() -> result != null);
		SysConfigResp resp = (SysConfigResp) result;
		assertEquals("ok", resp.getStatus());
		assertEquals(3, resp.getScreenAdDisplayTime());
		assertEquals(5, resp.getLoginPopDisplayTime());
		assertTrue(onMain);
	}

	@Test
	public void pageOfAColumnIsParsedFromTheStandIn() {
		MsgService.registerHandler(Msg.MSG_AD_URL, new Recorder<ResourceListResp>() {
			public ResourceListResp handleMsg(int type) {
				return new ResourceServiceClient().queryResourcesPageListByColumnId("column",
						"ANDROID_FEATUREDFIRST_INDEX_CAROUSEL_ID", 0, "", 1, 2);
			}
		});
		MsgService.sendMsg(new Msg(Msg.MSG_AD_URL, Msg.PARAM_NET, null));
		Host.until(() -> result != null);
		ResourceListResp resp = (ResourceListResp) result;
		assertEquals(2, resp.getResources().size());
		assertEquals(2, resp.getTotalPage());
		assertEquals("流量月月送", resp.getResources().get(0).getName());
	}

	@Test
	public void exceptionInHandleMsgReachesHandlerException() {
		MsgService.registerHandler(Msg.MSG_AD_URL, new Recorder<ResourceListResp>() {
			public ResourceListResp handleMsg(int type) {
				return new ResourceServiceClient().queryResourcesPageListByColumnId(null, null, 0, null, 1, 2)
						.getResources().subList(0, 1).get(0).getId() == null ? null : null;
			}
		});
		MsgService.sendMsg(new Msg(Msg.MSG_AD_URL, Msg.PARAM_NET, null));
		Host.until(() -> error != null);
		assertTrue(error, error.startsWith("请求失败 "));
	}

	private abstract class Recorder<T> implements MsgHandler<T> {
		public void handlerBack(T obj, int type) {
			onMain = Looper.myLooper() == Looper.getMainLooper();
			result = obj;
		}

		public void handlerException(String message, int type) {
			error = message;
		}

		public int[] getHandleMsgType() {
			return null;
		}
	}
}
