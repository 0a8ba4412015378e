/*
 * Holds the endpoint URLs of the backend web services as string constants. Every value shares one
 * host and path prefix and differs only in the final service name, so moving the backend means
 * editing each string.
 */
package com.weltemex.android.wo.common;

/**
 * 常用URL映射关系
 * 
 */
public class UrlConstant {
    
    /**
     * All endpoints are plain http URLs, so requests to them are not encrypted in transit.
     */
    public static final String SYSCONFIG_SERVICE =  "http://api.backend.example/WWJServiceCXF/SysConfigService";
  
    public static final String RESOURCE_SERVICE =  "http://api.backend.example/WWJServiceCXF/ResourceService";

    public static final String ACCOUNT_SERVICE =  "http://api.backend.example/WWJServiceCXF/AccountService";

    public static final String ACTIVITY_SERVICE =  "http://api.backend.example/WWJServiceCXF/ActivityService";

    public static final String COLLECTION_SERVICE =  "http://api.backend.example/WWJServiceCXF/CollectionService";
    
    public static final String COLUMN_SERVICE =  "http://api.backend.example/WWJServiceCXF/ColumnService";
    
    public static final String COMMENT_SERVICE =  "http://api.backend.example/WWJServiceCXF/CommentService";

    public static final String USEROPERATION_SERVICE =  "http://api.backend.example/WWJServiceCXF/UserOperationService";

    public static final String FRIEND_SERVICE =  "http://api.backend.example/WWJServiceCXF/FriendService";
    
    public static final String MESSAGE_SERVICE =  "http://api.backend.example/WWJServiceCXF/MessageService";
    
    public static final String MCLOUD_SERVICE =  "http://api.backend.example/WWJServiceCXF/McloudService";
    
    public static final String MCLOUD_EX_SERVICE =  "http://api.backend.example/WWJServiceCXF/McloudExService";
    
    public static final String UPDATE_SERVICE =  "http://api.backend.example/WWJServiceCXF/UpdateService";
    
    public static final String STATISTICS_SERVICE =  "http://api.backend.example/WWJServiceCXF/StatisticsService";
    
    /**
     * This constant points at the ComplexService path, not at a path named after login.
     */
    public static final String SENOIR_LOGIN_SERVICE =  "http://api.backend.example/WWJServiceCXF/ComplexService";
}
