/*
 * Declares user operations: access keys, verify codes, redemption, recommendations, scores,
 * orders, subscriber and package info, sign-in, personal URLs, message lookup and mutex info. Most
 * calls return a plain GenericResp. Resource lists come back as ResourceListResp, scores as
 * ScoreInfoResp, subscriber data as SubscriberResp and package data as PackageResp. Paged calls
 * take a start and a size, named either page and recordCount or fromNum and sum.
 */
package com.weltemex.woplayer.services.interfaces;

import com.weltemex.spanner.services.common.GenericResp;
import com.weltemex.woplayer.services.pojo.PackageResp;
import com.weltemex.woplayer.services.pojo.ResourceListResp;
import com.weltemex.woplayer.services.pojo.ScoreInfoResp;
import com.weltemex.woplayer.services.pojo.SubscriberResp;

public interface UserOperationServices {
    GenericResp getAccessKey(String userName);

    GenericResp createVerifyCode(String password, String mdn, String msisdn);

    GenericResp doRedeem(String amount, String exchangeType, String accessToken, String mdn);
    
    /**
     * The only call here that takes no arguments.
     */
    GenericResp queryRedeemRecord();
    
    GenericResp recommendResources(String recipientMSISDN, String resId,
    		String senderMSISDN,String msgContent,String title);
    
    ResourceListResp queryUserRecommendPageList(String myMSISDN,
    		int page, int recordCount);	
    
    GenericResp deleteRecommend(String myMSISDN, String resId, String objectType);	
    
    GenericResp queryUserScoreCount(String mdn);

    ScoreInfoResp queryUserScoreInfoPageList(String accessToken,
    		int fromNum, int sum);    
    
    GenericResp createOrder(String mdn, String amount, String price,
    		String subject, String body);
    
    ResourceListResp queryOrderedResources(String mdn, String appType,
    		int fromNum, int sum);    
    
    
    SubscriberResp querySubscriberInfo(String mdn);
    
    GenericResp queryUserIfGet100M(String mdn);
    
    GenericResp cancelOrder(String orderId, String mdn);
    
    /**
     * This call and queryUserPackageFlowDetail are both keyed only by mdn and both return
     * PackageResp.
     */
    PackageResp queryUserPackageInfo(String mdn);
    
    PackageResp queryUserPackageFlowDetail(String mdn);
    
    GenericResp doUserSignIn(String mdn);
    
    GenericResp genPersonalUrl(String accessToken, String senderMdn);
    
    GenericResp getMessageContentByKey(String id);
    
    GenericResp queryUserMutexInfo(String accountType, String memberId);

}
