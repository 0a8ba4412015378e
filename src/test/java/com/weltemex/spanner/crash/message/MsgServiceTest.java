/*
 * Registers a handler for MSG_AD_URL with MsgService, sends a Msg, and waits with Host.until
 * because the outcome arrives asynchronously. The first test covers the handler's success path,
 * which stores a URL in DataControlCenter. The second covers its failure path when CarrierServer
 * fails ResourceService. The third covers an exception thrown inside handleMsg reaching
 * handlerException.
 */
package com.weltemex.spanner.crash.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.weltemex.android.wo.Host;
import com.weltemex.android.wo.common.DataControlCenter;
import com.weltemex.android.wo.ui.handler.AdUrlMsgHandler;
import com.weltemex.woplayer.services.client.ResourceServiceClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.CarrierServer;

/** The bus as the program joins it: a ui/handler handler registered, a Msg sent, the SOAP client's reply handed back. */
@RunWith(RobolectricTestRunner.class)
public class MsgServiceTest {

	/**
	 * Set by the anonymous handler's handlerException. JUnit creates a fresh instance for each
	 * test, so it starts null, and the third test waits on exactly that.
	 */
	private String error;

	@Before
	public void setUp() {
		Host.bus();
		CarrierServer.reset();
		// adUrl is cleared so the first test can wait for it to become non-empty and the second
		// can check that it stayed empty.
		DataControlCenter.getInstance().adUrl = "";
		MsgService.registerHandler(Msg.MSG_AD_URL, new AdUrlMsgHandler(RuntimeEnvironment.getApplication(), "column",
				"ANDROID_ADVERTISEMENT_SCREENAD_ID", 0, "", 1, 1));
	}

	@Test
	public void theStandInsReplyReachesHandlerBackOnTheMainThread() {
		MsgService.sendMsg(new Msg(Msg.MSG_AD_URL, Msg.PARAM_NET, null));
		Host.until(() -> !DataControlCenter.getInstance().adUrl.isEmpty());
		assertEquals("http://api.service.example/ad/screen.html", DataControlCenter.getInstance().adUrl);
	}

	@Test
	public void aServerThatIsDownReachesTheHandlersFailBranch() {
		CarrierServer.fail("ResourceService");
		MsgService.sendMsg(new Msg(Msg.MSG_AD_URL, Msg.PARAM_NET, null));
		// A failed request shows a toast and leaves adUrl as setUp left it.
		Host.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
		assertEquals("", DataControlCenter.getInstance().adUrl);
	}

	@Test
	public void anExceptionInHandleMsgReachesHandlerException() {
		// Registered for the same message type after setUp's handler. Its handleMsg asks for an
		// unknown column and takes the first resource. Whatever that throws arrives in
		// handlerException as a message with the prefix the assertion checks.
		MsgService.registerHandler(Msg.MSG_AD_URL, new MsgHandler<Object>() {
			public Object handleMsg(int type) {
				return new ResourceServiceClient().queryResourcesPageListByColumnId("column", "NO_SUCH_COLUMN", 0, "", 1, 1)
						.getResources().get(0);
			}

			public void handlerBack(Object obj, int type) {
			}

			public void handlerException(String message, int type) {
				error = message;
			}

			public int[] getHandleMsgType() {
				return null;
			}
		});
		MsgService.sendMsg(new Msg(Msg.MSG_AD_URL, Msg.PARAM_NET, null));
		Host.until(() -> error != null);
		assertTrue(error, error.startsWith("请求失败 "));
	}
}
