/*
 * A Msg is one node of the work queue that MsgService drains. type picks the handler registered
 * for that code. intParam and objParam carry the payload, and next links the node into MsgQueue.
 * The MSG_ codes run from 0 to 43 with no repeats, so each code maps to exactly one entry in the
 * handler table. QUIT (-1) is read by the worker loop itself and is never dispatched.
 */
package com.weltemex.spanner.crash.message;

public class Msg {

	/**
	 * 结束消息处理线程
	 */
	public static final int QUIT = -1;
	public static final int MSG_GENERIC = 0;
	public static final int MSG_QUERY_FRIEND= 1;
	public static final int MSG_ADD_FRIEND = 2;
	public static final int MSG_ACTIVITY_NOW = 3;			//最新活动
	public static final int MSG_ACTIVITY_PAST = 4;			//已过期活动
	public static final int MSG_COLLECTION_LIST = 5;
	public static final int MSG_RECOMMEND_LIST = 6;
	public static final int MSG_BOOKED_LIST = 7;
	public static final int MSG_CANCEL_BOOKED = 8;
	public static final int MSG_COIN_NUMBER = 9;
	public static final int MSG_PACKAGE_LIST = 10;
	public static final int MSG_SIGN_IN =11;
	public static final int MSG_ACTIVITY_COUNT = 12;
	public static final int MSG_LOGIN = 13;
	public static final int MSG_CANCEL_COLLECTION = 14;/*取消收藏*/
	public static final int MSG_HOME_DETAIL = 15;
	public static final int MSG_REMOVE_RECOMMENDED = 16;		//取消推荐
	public static final int MSG_QUERY_FRIEND_REFRESH = 17;
	public static final int MSG_ORDER = 18;					// order
	public static final int MSG_ABOUT_SHARE = 19;			//分享
	public static final int MSG_UPLOAD_CONTACT = 20;			//上传联系人
	public static final int MSG_DOWNLOAD_CONTACT = 21;			//下载联系人
	public static final int MSG_AD_TIME = 22;
	public static final int MSG_AD_URL = 23;				//广告url
	public static final int MSG_POP_URL = 24;				//弹出广告
	public static final int MSG_COMMEND = 25;
	public static final int MSG_ENTERTAIN_VIDEO = 26;		//影视娱乐
	public static final int MSG_ENTERTAIN_INFORMATION = 27;		//资讯
	public static final int MSG_ENTERTAIN_IMAGE = 28;
	public static final int MSG_ENTERTAIN_APP = 29;			//应用
	public static final int MSG_ENTERTAIN_MUSIC = 30;		//音乐
	public static final int MSG_ENTERTAIN_NOVEL = 31;		//小说
	public static final int MSG_ENTERTAIN_FLOW = 32;			//流量
	public static final int MSG_ENTERTAIN_NOTE = 33;			//记事本
	public static final int MSG_ENTERTAIN_BUS = 34;			//汽车票
	public static final int MSG_DISCOVERY_FLOW = 35;				//为你推荐 流量
	public static final int MSG_DISCOVERY_DISCOUNT = 36;		//为你推荐 优惠
	public static final int MSG_DISCOVERY_PLAY = 37;			//为你推荐 娱乐
	public static final int MSG_DISCOVERY_MAGIC = 38;
	public static final int MSG_HORSELAMP_WEIXIN_100 = 39;			//weixin 100元
	public static final int MSG_HORSELAMP = 40;			//跑马灯
	public static final int MSG_HOTFOLW = 41;
	public static final int MSG_HORSELAMP_WEIXIN_RES = 42;
	/**
	 * The codes stay contiguous, so a new type should take 44 to avoid replacing the handler of an
	 * existing code in MsgService's table.
	 */
	public static final int MSG_ADD_COMMENT = 43;			// posting a comment
	/**
	 * 内、外部数据用途
	 */
	public static final int PARAM_GENERIC = 10000;
	/**
	 * The PARAM_ values start at 10000, well clear of the message type range of -1 to 43.
	 */
	public static final int PARAM_NET = 10001;

	public int type;
	public int intParam;
	public Object objParam;
	/**
	 * Only MsgQueue writes next, to chain nodes in FIFO order. appendTail sets it on the current
	 * tail, and delFront follows it to find the new head.
	 */
	public Msg next;
	
	public Msg(int type, int intParam, Object objParam) {
		this.type = type;
		this.intParam = intParam;
		this.objParam = objParam;
		// next starts as null so that a freshly appended tail ends the chain, and delFront can
		// detect the empty queue.
		this.next = null;
	}
}
