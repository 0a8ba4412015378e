/*
 * Implements the user-operation service interface as a SOAP client built on kSOAP2. Each public
 * operation creates a KSoapInvoker for one named operation in NAME_SPACE, adds its arguments as
 * named properties and calls the same service endpoint. It then either returns a fresh response
 * holding the invoker's exception text, or converts the returned SoapObject through the
 * package-private soap2* helpers, which copy properties by name into model and response objects.
 * No state is kept between calls. Every method adds all properties before getDataFromService and
 * checks getServceException before it reads getResponseObject.
 */
package com.weltemex.woplayer.services.client;

import com.weltemex.spanner.services.common.GenericResp;
import com.weltemex.spanner.soap.KSoapInvoker;
import com.weltemex.woplayer.model.Resource;
import com.weltemex.woplayer.model.ScoreInfo;
import com.weltemex.woplayer.model.SubscriberInfo;
import com.weltemex.woplayer.services.interfaces.UserOperationServices;
import com.weltemex.woplayer.services.pojo.PackageResp;
import com.weltemex.woplayer.services.pojo.ResourceListResp;
import com.weltemex.woplayer.services.pojo.ScoreInfoResp;
import com.weltemex.woplayer.services.pojo.SubscriberResp;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/**
 * Every public method follows one template: build the invoker, add properties, invoke, stop on a
 * non-null exception string, otherwise hand the response to one of the soap2* converters; the
 * class holds no fields besides the namespace, so instances can be shared between callers.
 */
public class UserOperationServicesClient implements UserOperationServices
{
    /**
     * Namespace passed with every operation name when building an invoker, so all operations here
     * are addressed within this single namespace.
     */
    public static final String NAME_SPACE           = "http://impl.services.woplayer.weltemex.com/";
    /**
     * Sends the operation with no properties at all; on failure only msg is filled, so unlike most
     * methods below the status of the returned object is left as a new GenericResp has it rather
     * than set to "fail".
     */
    @Override
    public GenericResp queryRedeemRecord() {
        GenericResp result = new GenericResp();
        KSoapInvoker invoker = new KSoapInvoker(NAME_SPACE, "queryRedeemRecord");
        
        // Every method in this class targets this same endpoint string; the second argument is
        // passed as null in each call.
        invoker.getDataFromService("http://apps.operator.example/WWJServiceCXF/UserOperationService", null);
        // A non-null string signals the call failed; in that case the response object is never
        // read and the error text becomes the message.
        String e = invoker.getServceException();
        if (e != null) {
            result.setMsg(e.toString());
            return result;
        }
        
        // On success the fresh result built at the top is discarded and replaced by the converted
        // response, so any field not present in the SOAP reply stays at the converter's defaults.
        SoapObject object = invoker.getResponseObject();
        result = soap2GenericResp(object);
        return result;
    }
    
    /**
     * The urlToGen argument goes out under the wire name "type", not under its parameter name, so
     * the server sees token plus type.
     */
    @Override
    public GenericResp genPersonalUrl(String token, String urlToGen){
        GenericResp result = new GenericResp();
        KSoapInvoker invoker = new KSoapInvoker(NAME_SPACE, "genPersonalUrl");
        invoker.addProperty("token", token);
        invoker.addProperty("type", urlToGen);
        invoker.getDataFromService("http://apps.operator.example/WWJServiceCXF/UserOperationService", null);
        String e = invoker.getServceException();
        if (e != null) {
            result.setStatus("fail");
            result.setMsg(e.toString());
            return result;
        }
        
        SoapObject object = invoker.getResponseObject();
        result = soap2GenericResp(object);
        return result;
    }
    
    /**
     * Converts through soap2PackageResp, so the result may carry a list of packages, a
     * packagesName, status and msg; the same conversion serves queryUserPackageFlowDetail.
     */
    @Override
    public PackageResp queryUserPackageInfo(String token){
        PackageResp result = new PackageResp();
        KSoapInvoker invoker = new KSoapInvoker(NAME_SPACE, "queryUserPackageInfo");
        invoker.addProperty("token", token);
        invoker.getDataFromService("http://apps.operator.example/WWJServiceCXF/UserOperationService", null);
        String e = invoker.getServceException();
        if (e != null) {
            result.setStatus("fail");
            result.setMsg(e.toString());
            return result;
        }
        
        SoapObject object = invoker.getResponseObject();
        result = soap2PackageResp(object);
        return result;
    }
    
    /**
     * The friend argument is sent under the property name "type", alongside token and recommendId.
     */
    @Override
    public GenericResp deleteRecommend(String token, String recommendId, String friend){
        GenericResp result = new GenericResp();
        KSoapInvoker invoker = new KSoapInvoker(NAME_SPACE, "deleteRecommend");
        invoker.addProperty("token", token);
        invoker.addProperty("recommendId", recommendId);
        invoker.addProperty("type", friend);
        invoker.getDataFromService("http://apps.operator.example/WWJServiceCXF/UserOperationService", null);
        String e = invoker.getServceException();
        if (e != null) {
            result.setStatus("fail");
            result.setMsg(e.toString());
            return result;
        }
        
        SoapObject object = invoker.getResponseObject();
        result = soap2GenericResp(object);
        return result;
    }
    
    /**
     * Paging goes out as "page" and "size"; the reply's paging fields (currPage, totalPage,
     * pageSize, totalRecord) are read back by soap2ResourceListResp along with the resource list.
     */
    @Override
    public ResourceListResp queryOrderedResources(String token, String channelType, int page, int size){
        ResourceListResp result = new ResourceListResp();
        KSoapInvoker invoker = new KSoapInvoker(NAME_SPACE, "queryOrderedResources");
        invoker.addProperty("token", token);
        invoker.addProperty("channelType", channelType);
        invoker.addProperty("page", page);
        invoker.addProperty("size", size);
        invoker.getDataFromService("http://apps.operator.example/WWJServiceCXF/UserOperationService", null);
        String e = invoker.getServceException();
        if (e != null) {
            result.setStatus("fail");
            result.setMsg(e.toString());
            return result;
        }
        
        SoapObject object = invoker.getResponseObject();
        result = soap2ResourceListResp(object);
        return result;
    }
    
    /**
     * Five string properties are sent in this order: token, resourceId, resourceType, columnId,
     * verifyCode; the reply is reduced to status and msg.
     */
    @Override
    public GenericResp createOrder(String token, String resourceId, String resourceType, String columnId, String verifyCode){
        GenericResp result = new GenericResp();
        KSoapInvoker invoker = new KSoapInvoker(NAME_SPACE, "createOrder");
        invoker.addProperty("token", token);
        invoker.addProperty("resourceId", resourceId);
        invoker.addProperty("resourceType", resourceType);
        invoker.addProperty("columnId", columnId);
        invoker.addProperty("verifyCode", verifyCode);
        invoker.getDataFromService("http://apps.operator.example/WWJServiceCXF/UserOperationService", null);
        String e = invoker.getServceException();
        if (e != null) {
            result.setStatus("fail");
            result.setMsg(e.toString());
            return result;
        }
        
        SoapObject object = invoker.getResponseObject();
        result = soap2GenericResp(object);
        return result;
    }
    
    /**
     * Identifies the order by token and resourceId only; the reply is reduced to status and msg.
     */
    @Override
    public GenericResp cancelOrder(String token, String resourceId){
        GenericResp result = new GenericResp();
        KSoapInvoker invoker = new KSoapInvoker(NAME_SPACE, "cancelOrder");
        invoker.addProperty("token", token);
        invoker.addProperty("resourceId", resourceId);
        invoker.getDataFromService("http://apps.operator.example/WWJServiceCXF/UserOperationService", null);
        String e = invoker.getServceException();
        if (e != null) {
            result.setStatus("fail");
            result.setMsg(e.toString());
            return result;
        }
        
        SoapObject object = invoker.getResponseObject();
        result = soap2GenericResp(object);
        return result;
    }
    
    /**
     * Sends only the token; any content of the reply other than status and msg is dropped by
     * soap2GenericResp.
     */
    @Override
    public GenericResp doUserSignIn(String token){
        GenericResp result = new GenericResp();
        KSoapInvoker invoker = new KSoapInvoker(NAME_SPACE, "doUserSignIn");
        invoker.addProperty("token", token);
        invoker.getDataFromService("http://apps.operator.example/WWJServiceCXF/UserOperationService", null);
        String e = invoker.getServceException();
        if (e != null) {
            result.setStatus("fail");
            result.setMsg(e.toString());
            return result;
        }
        
        SoapObject object = invoker.getResponseObject();
        result = soap2GenericResp(object);
        return result;
    }
    
    /**
     * Unlike the other lookups this one is keyed by a mobile string and sends no token; the reply
     * is parsed by soap2SubscriberResp, which fills info only if an "info" child is present.
     */
    @Override
    public SubscriberResp querySubscriberInfo(String mobile){
        SubscriberResp result = new SubscriberResp();
        KSoapInvoker invoker = new KSoapInvoker(NAME_SPACE, "querySubscriberInfo");
        invoker.addProperty("mobile", mobile);
        invoker.getDataFromService("http://apps.operator.example/WWJServiceCXF/UserOperationService", null);
        String e = invoker.getServceException();
        if (e != null) {
            result.setStatus("fail");
            result.setMsg(e.toString());
            return result;
        }
        
        SoapObject object = invoker.getResponseObject();
        result = soap2SubscriberResp(object);
        return result;
    }
    
    /**
     * Because soap2GenericResp copies only status and msg, any count the server returns reaches
     * the caller only if it is carried in one of those two fields.
     */
    @Override
    public GenericResp queryUserScoreCount(String token){
        GenericResp result = new GenericResp();
        KSoapInvoker invoker = new KSoapInvoker(NAME_SPACE, "queryUserScoreCount");
        invoker.addProperty("token", token);
        invoker.getDataFromService("http://apps.operator.example/WWJServiceCXF/UserOperationService", null);
        String e = invoker.getServceException();
        if (e != null) {
            result.setStatus("fail");
            result.setMsg(e.toString());
            return result;
        }
        
        SoapObject object = invoker.getResponseObject();
        result = soap2GenericResp(object);
        return result;
    }
    
    /**
     * The page size goes out as lowercase "pagesize", unlike queryOrderedResources which sends
     * "size"; the reply uses the same resource-list parser as that method.
     */
    @Override
    public ResourceListResp queryUserRecommendPageList(String token, int page, int pageSize){
        ResourceListResp result = new ResourceListResp();
        KSoapInvoker invoker = new KSoapInvoker(NAME_SPACE, "queryUserRecommendPageList");
        invoker.addProperty("token", token);
        invoker.addProperty("page", page);
        invoker.addProperty("pagesize", pageSize);
        invoker.getDataFromService("http://apps.operator.example/WWJServiceCXF/UserOperationService", null);
        String e = invoker.getServceException();
        if (e != null) {
            result.setStatus("fail");
            result.setMsg(e.toString());
            return result;
        }
        
        SoapObject object = invoker.getResponseObject();
        result = soap2ResourceListResp(object);
        return result;
    }
    
    /**
     * Sends the same token, page and pagesize properties as queryUserRecommendPageList, but parses
     * the reply with soap2ScoreInfoResp into a list of ScoreInfo entries.
     */
    @Override
    public ScoreInfoResp queryUserScoreInfoPageList(String token, int page, int pageSize){
        ScoreInfoResp result = new ScoreInfoResp();
        KSoapInvoker invoker = new KSoapInvoker(NAME_SPACE, "queryUserScoreInfoPageList");
        invoker.addProperty("token", token);
        invoker.addProperty("page", page);
        invoker.addProperty("pagesize", pageSize);
        invoker.getDataFromService("http://apps.operator.example/WWJServiceCXF/UserOperationService", null);
        String e = invoker.getServceException();
        if (e != null) {
            result.setStatus("fail");
            result.setMsg(e.toString());
            return result;
        }
        
        SoapObject object = invoker.getResponseObject();
        result = soap2ScoreInfoResp(object);
        return result;
    }
    
    /**
     * The resource identifier is sent as "resourcesId" (plural), while createOrder and cancelOrder
     * send "resourceId"; friend is sent under its own name here.
     */
    @Override
    public GenericResp recommendResources(String token, String resourcesId, String columnId, String resourceType, String friend){
        GenericResp result = new GenericResp();
        KSoapInvoker invoker = new KSoapInvoker(NAME_SPACE, "recommendResources");
        invoker.addProperty("token", token);
        invoker.addProperty("resourcesId", resourcesId);
        invoker.addProperty("columnId", columnId);
        invoker.addProperty("resourceType", resourceType);
        invoker.addProperty("friend", friend);
        invoker.getDataFromService("http://apps.operator.example/WWJServiceCXF/UserOperationService", null);
        String e = invoker.getServceException();
        if (e != null) {
            result.setStatus("fail");
            result.setMsg(e.toString());
            return result;
        }
        
        SoapObject object = invoker.getResponseObject();
        result = soap2GenericResp(object);
        return result;
    }
    
    /**
     * The result carries only status and msg, as soap2GenericResp reads no other field from the
     * reply.
     */
    @Override
    public GenericResp getAccessKey(String token){
        GenericResp result = new GenericResp();
        KSoapInvoker invoker = new KSoapInvoker(NAME_SPACE, "getAccessKey");
        invoker.addProperty("token", token);
        invoker.getDataFromService("http://apps.operator.example/WWJServiceCXF/UserOperationService", null);
        String e = invoker.getServceException();
        if (e != null) {
            result.setStatus("fail");
            result.setMsg(e.toString());
            return result;
        }
        
        SoapObject object = invoker.getResponseObject();
        result = soap2GenericResp(object);
        return result;
    }
    
    /**
     * Sends no token; the request identifies its target by account, type and objId.
     */
    @Override
    public GenericResp createVerifyCode(String account, String type, String objId){
        GenericResp result = new GenericResp();
        KSoapInvoker invoker = new KSoapInvoker(NAME_SPACE, "createVerifyCode");
        invoker.addProperty("account", account);
        invoker.addProperty("type", type);
        invoker.addProperty("objId", objId);
        invoker.getDataFromService("http://apps.operator.example/WWJServiceCXF/UserOperationService", null);
        String e = invoker.getServceException();
        if (e != null) {
            result.setStatus("fail");
            result.setMsg(e.toString());
            return result;
        }
        
        SoapObject object = invoker.getResponseObject();
        result = soap2GenericResp(object);
        return result;
    }
    
    /**
     * Walks every top-level property once. Each one named "packages" is converted and appended, so
     * repeated elements build the list in reply order. Scalar fields are overwritten if repeated,
     * so the last one wins; unknown names are ignored. For example, properties packages, packages,
     * status, msg give a two-item list plus status and msg.
     */
    PackageResp soap2PackageResp(SoapObject object)
    {
        PackageResp result = new PackageResp();
        List<com.weltemex.woplayer.model.Package> packages = new ArrayList<com.weltemex.woplayer.model.Package>();

        // One PropertyInfo is reused for every index; getPropertyInfo refills it each time, so its
        // name always reflects the current property.
        PropertyInfo info = new PropertyInfo();
        for (int i = 0; i < object.getPropertyCount(); i++) {
            object.getPropertyInfo(i, info);
            // The cast below throws ClassCastException if a "packages" property is not a nested
            // SoapObject.
            if (info.getName().equals("packages"))
                packages.add(soap2Package((SoapObject) object
                        .getProperty(i)));
            else if (info.getName().equals("packagesName"))
                result.setPackagesName(object.getPropertyAsString(i));
            else if (info.getName().equals("status"))
                result.setStatus(object.getPropertyAsString(i));
            else if (info.getName().equals("msg"))
                result.setMsg(object.getPropertyAsString(i));
        }
        // The list is set even when no "packages" property was seen, so callers receive an empty
        // list rather than having setPackages skipped.
        result.setPackages(packages);
        return result;
    }
    
    /**
     * total, used and remain are parsed with Integer.parseInt, so a non-numeric or empty value
     * throws NumberFormatException and aborts the whole conversion; a missing field simply leaves
     * the setter uncalled.
     */
    com.weltemex.woplayer.model.Package soap2Package(SoapObject object)
    {
        com.weltemex.woplayer.model.Package item = new com.weltemex.woplayer.model.Package();
        PropertyInfo info = new PropertyInfo();
        for (int i = 0; i < object.getPropertyCount(); i++) {
            object.getPropertyInfo(i, info);
            if (info.getName().equals("name"))
                item.setName(object.getPropertyAsString(i));
            else if (info.getName().equals("total"))
                item.setTotal(Integer.parseInt(object.getPropertyAsString(i)));
            else if (info.getName().equals("unit"))
                item.setUnit(object.getPropertyAsString(i));
            else if (info.getName().equals("used"))
                item.setUsed(Integer.parseInt(object.getPropertyAsString(i)));
            else if (info.getName().equals("remain"))
                item.setRemain(Integer.parseInt(object.getPropertyAsString(i)));
        }
        return item;
    }
    
    /**
     * Same walk as soap2PackageResp: every "resources" child becomes one Resource appended in
     * reply order, while the four paging counts are parsed as ints and throw NumberFormatException
     * on non-numeric text.
     */
    ResourceListResp soap2ResourceListResp(SoapObject object)
    {
        ResourceListResp result = new ResourceListResp();
        List<Resource> resources = new ArrayList<Resource>();

        PropertyInfo info = new PropertyInfo();
        for (int i = 0; i < object.getPropertyCount(); i++) {
            object.getPropertyInfo(i, info);
            // A reply with three "resources" properties and totalRecord "3" yields three items and
            // totalRecord 3; the counts are copied as sent and are not checked against the list
            // size.
            if (info.getName().equals("resources"))
                resources.add(soap2Resource((SoapObject) object
                        .getProperty(i)));
            else if (info.getName().equals("currPage"))
                result.setCurrPage(Integer.parseInt(object.getPropertyAsString(i)));
            else if (info.getName().equals("totalPage"))
                result.setTotalPage(Integer.parseInt(object.getPropertyAsString(i)));
            else if (info.getName().equals("pageSize"))
                result.setPageSize(Integer.parseInt(object.getPropertyAsString(i)));
            else if (info.getName().equals("totalRecord"))
                result.setTotalRecord(Integer.parseInt(object.getPropertyAsString(i)));
            else if (info.getName().equals("status"))
                result.setStatus(object.getPropertyAsString(i));
            else if (info.getName().equals("msg"))
                result.setMsg(object.getPropertyAsString(i));
        }
        // Always set, so an empty reply produces an empty list with the paging fields left unset.
        result.setResources(resources);
        return result;
    }
    
    /**
     * Shared by every operation whose interface returns GenericResp; only "status" and "msg" are
     * copied and every other property in the reply is ignored.
     */
    GenericResp soap2GenericResp(SoapObject object)
    {
        GenericResp result = new GenericResp();

        PropertyInfo info = new PropertyInfo();
        for (int i = 0; i < object.getPropertyCount(); i++)
        {
            object.getPropertyInfo(i, info);
            if (info.getName().equals("status"))
                result.setStatus(object.getPropertyAsString(i));
            else if (info.getName().equals("msg"))
                result.setMsg(object.getPropertyAsString(i));
        }
        return result;
    }
    
    /**
     * info is set only when an "info" property appears; if it appears more than once, the last
     * occurrence replaces the earlier ones.
     */
    SubscriberResp soap2SubscriberResp(SoapObject object)
    {
        SubscriberResp result = new SubscriberResp();
        PropertyInfo info = new PropertyInfo();
        for (int i = 0; i < object.getPropertyCount(); i++)
        {
            object.getPropertyInfo(i, info);
            if (info.getName().equals("info"))
                result.setInfo(soap2SubscriberInfo((SoapObject) object.getProperty(i)));
            else if (info.getName().equals("status"))
                result.setStatus(object.getPropertyAsString(i));
            else if (info.getName().equals("msg"))
                result.setMsg(object.getPropertyAsString(i));
        }
        return result;
    }
    
    /**
     * Collects each "scoreInfo" child into a list in reply order; the paging counts are parsed as
     * ints exactly as in soap2ResourceListResp.
     */
    ScoreInfoResp soap2ScoreInfoResp(SoapObject object)
    {
        ScoreInfoResp result = new ScoreInfoResp();
        List<ScoreInfo> resources = new ArrayList<ScoreInfo>();

        PropertyInfo info = new PropertyInfo();
        for (int i = 0; i < object.getPropertyCount(); i++) {
            object.getPropertyInfo(i, info);
            if (info.getName().equals("currPage"))
                result.setCurrPage(Integer.parseInt(object.getPropertyAsString(i)));
            else if (info.getName().equals("totalPage"))
                result.setTotalPage(Integer.parseInt(object.getPropertyAsString(i)));
            else if (info.getName().equals("pageSize"))
                result.setPageSize(Integer.parseInt(object.getPropertyAsString(i)));
            else if (info.getName().equals("totalRecord"))
                result.setTotalRecord(Integer.parseInt(object.getPropertyAsString(i)));
            else if (info.getName().equals("scoreInfo"))
                resources.add(soap2ScoreInfo((SoapObject) object.getProperty(i)));
            else if (info.getName().equals("status"))
                result.setStatus(object.getPropertyAsString(i));
            else if (info.getName().equals("msg"))
                result.setMsg(object.getPropertyAsString(i));
        }
        result.setScoreInfo(resources);
        return result;
    }
    
    /**
     * Maps one resource element. Repeated "urls" properties are gathered into one list in order,
     * so urls u1, u2 give a list of two. The five count and id fields use Long.parseLong and throw
     * NumberFormatException on non-numeric text, while all other fields are copied as strings.
     */
    Resource soap2Resource(SoapObject object)
    {
        Resource item = new Resource();
        List<String> urls = new ArrayList<String>();

        PropertyInfo info = new PropertyInfo();
        for (int i = 0; i < object.getPropertyCount(); i++) {
            object.getPropertyInfo(i, info);
            if (info.getName().equals("name"))
                item.setName(object.getPropertyAsString(i));
            else if (info.getName().equals("id"))
                item.setId(object.getPropertyAsString(i));
            else if (info.getName().equals("recommendId"))
                item.setRecommendId(object.getPropertyAsString(i));
            else if (info.getName().equals("type"))
                item.setType(object.getPropertyAsString(i));
            else if (info.getName().equals("content"))
                item.setContent(object.getPropertyAsString(i));
            else if (info.getName().equals("provider"))
                item.setProvider(object.getPropertyAsString(i));
            else if (info.getName().equals("logo"))
                item.setLogo(object.getPropertyAsString(i));
            else if (info.getName().equals("url"))
                item.setUrl(object.getPropertyAsString(i));
            else if (info.getName().equals("subTitle"))
                item.setSubTitle(object.getPropertyAsString(i));
            else if (info.getName().equals("charge"))
                item.setCharge(object.getPropertyAsString(i));
            else if (info.getName().equals("rating"))
                item.setRating(object.getPropertyAsString(i));
            else if (info.getName().equals("urls"))
                urls.add(object.getPropertyAsString(i));
            else if (info.getName().equals("updateTime"))
                item.setUpdateTime(object.getPropertyAsString(i));
            else if (info.getName().equals("commentCount"))
                item.setCommentCount(Long.parseLong(object.getPropertyAsString(i)));
            else if (info.getName().equals("orderCount"))
                item.setOrderCount(Long.parseLong(object.getPropertyAsString(i)));
            else if (info.getName().equals("collectCount"))
                item.setCollectCount(Long.parseLong(object.getPropertyAsString(i)));
            else if (info.getName().equals("collectionId"))
                item.setCollectionId(Long.parseLong(object.getPropertyAsString(i)));
            else if (info.getName().equals("columnId"))
                item.setColumnId(Long.parseLong(object.getPropertyAsString(i)));
        }
        // The urls list is attached even when empty, after all properties have been read.
        item.setUrls(urls);
        return item;
    }
    
    /**
     * Copies four string fields; names other than type, areaCode, areaName and zipCode are
     * ignored.
     */
    SubscriberInfo soap2SubscriberInfo(SoapObject object)
    {
        SubscriberInfo item = new SubscriberInfo();
        PropertyInfo info = new PropertyInfo();
        for (int i = 0; i < object.getPropertyCount(); i++) {
            object.getPropertyInfo(i, info);
            if (info.getName().equals("type"))
                item.setType(object.getPropertyAsString(i));
            else if (info.getName().equals("areaCode"))
                item.setAreaCode(object.getPropertyAsString(i));
            else if (info.getName().equals("areaName"))
                item.setAreaName(object.getPropertyAsString(i));
            else if (info.getName().equals("zipCode"))
                item.setZipCode(object.getPropertyAsString(i));
        }
        return item;
    }
    
    /**
     * timestamp and source are kept as strings and score is parsed as an int, so a score of "15"
     * becomes 15 and a non-numeric score throws NumberFormatException.
     */
    ScoreInfo soap2ScoreInfo(SoapObject object)
    {
        ScoreInfo item = new ScoreInfo();
        PropertyInfo info = new PropertyInfo();
        for (int i = 0; i < object.getPropertyCount(); i++) {
            object.getPropertyInfo(i, info);
            if (info.getName().equals("timestamp"))
                item.setTimestamp(object.getPropertyAsString(i));
            else if (info.getName().equals("source"))
                item.setSource(object.getPropertyAsString(i));
            else if (info.getName().equals("score"))
                item.setScore(Integer.parseInt(object.getPropertyAsString(i)));
        }
        return item;
    }

    /**
     * Sends token, objId, type and verifyCode; as in queryRedeemRecord, the failure path sets only
     * msg and leaves status unset.
     */
    @Override
    public GenericResp doRedeem(String token, String objId,String type, String verifyCode) {
        GenericResp result = new GenericResp();
        KSoapInvoker invoker = new KSoapInvoker(NAME_SPACE, "doRedeem");
        invoker.addProperty("token", token);
        invoker.addProperty("objId", objId);
        invoker.addProperty("type", type);
        invoker.addProperty("verifyCode", verifyCode);
        
        invoker.getDataFromService("http://apps.operator.example/WWJServiceCXF/UserOperationService", null);
        String e = invoker.getServceException();
        if (e != null) {
            result.setMsg(e.toString());
            return result;
        }
        
        SoapObject object = invoker.getResponseObject();
        result = soap2GenericResp(object);
        return result;
    }

	/**
	 * The request carries a single fixed "key" property with a constant value, so every call asks
	 * the server for the same message entry; the failure path sets only msg.
	 */
	@Override
	public GenericResp getMessageContentByKey(String token) {
		GenericResp result = new GenericResp();
		KSoapInvoker invoker = new KSoapInvoker(NAME_SPACE,
				"getMessageContentByKey");
		invoker.addProperty("key", "CLIENT_SHARE_TO_FRIEND_CONTENT");
		invoker.getDataFromService("http://apps.operator.example/WWJServiceCXF/UserOperationService",
				null);
		String e = invoker.getServceException();
		if (e != null) {
			result.setMsg(e.toString());
			return result;
		}

		SoapObject object = invoker.getResponseObject();
		result = soap2GenericResp(object);
		return result;
	}

    /**
     * Sends token and resourceId and returns only status and msg from the reply.
     */
    @Override
    public GenericResp queryUserMutexInfo(String token, String resourceId) {
        GenericResp result = new GenericResp();
        KSoapInvoker invoker = new KSoapInvoker(NAME_SPACE, "queryUserMutexInfo");
        invoker.addProperty("token", token);
        invoker.addProperty("resourceId", resourceId);
        invoker.getDataFromService("http://apps.operator.example/WWJServiceCXF/UserOperationService", null);
        String e = invoker.getServceException();
        if (e != null) {
            result.setStatus("fail");
            result.setMsg(e.toString());
            return result;
        }
        
        SoapObject object = invoker.getResponseObject();
        result = soap2GenericResp(object);
        return result;
    }

    /**
     * Shares soap2PackageResp with queryUserPackageInfo, so both replies are expected in the same
     * packages, packagesName, status and msg shape.
     */
    @Override
    public PackageResp queryUserPackageFlowDetail(String token) {
        PackageResp result = new PackageResp();
        KSoapInvoker invoker = new KSoapInvoker(NAME_SPACE, "queryUserPackageFlowDetail");
        invoker.addProperty("token", token);
        invoker.getDataFromService("http://apps.operator.example/WWJServiceCXF/UserOperationService", null);
        String e = invoker.getServceException();
        if (e != null) {
            result.setStatus("fail");
            result.setMsg(e.toString());
            return result;
        }
        
        SoapObject object = invoker.getResponseObject();
        result = soap2PackageResp(object);
        return result;
    }

    /**
     * Sends only the token; the answer is available to the caller only through the status and msg
     * fields of the reply.
     */
    @Override
    public GenericResp queryUserIfGet100M(String token) {
        GenericResp result = new GenericResp();
        KSoapInvoker invoker = new KSoapInvoker(NAME_SPACE, "queryUserIfGet100M");
        invoker.addProperty("token", token);
        invoker.getDataFromService("http://apps.operator.example/WWJServiceCXF/UserOperationService", null);
        String e = invoker.getServceException();
        if (e != null) {
            result.setStatus("fail");
            result.setMsg(e.toString());
            return result;
        }
        
        SoapObject object = invoker.getResponseObject();
        result = soap2GenericResp(object);
        return result;
    }
    
}
