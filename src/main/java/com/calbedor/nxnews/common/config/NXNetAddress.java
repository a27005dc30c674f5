/*
 * Collects the app's server endpoints and page links as string constants, most built by joining a
 * base host with a path. Interface fields are implicitly public static final, and every operand
 * here is a literal or another such constant, so each value is a compile-time constant. Some end
 * in an open query parameter such as pageIndex= or keyword=, and the caller appends the value.
 * Others hold %s or %d slots for String.format. The rest are complete addresses.
 */
package com.calbedor.nxnews.common.config;

public interface NXNetAddress {
    String APP_NAME = "NXWZ";

    /**
     * Ends with a slash, and the constants that join it add paths with no leading slash, so this
     * trailing slash must stay.
     */
    String BASE_URL = "http://app.newsportal.example/";
    String REGISTER_LINK = "http://app.newsportal.example/ningxia/fz/201701/t20170107_1831070.html";
    String USER_SERVICE_AGREEMENT_URL = "http://app.newsportal.example/ningxia/fz/201707/t20170710_1854575.html";
    /**
     * Ends at the phoneNumber parameter, so the caller appends the number, as in SEND_MESSAGE +
     * number.
     */
    String SEND_MESSAGE = BASE_URL + "sms/sendMessage?phoneNumber=";
    String VERIFY_NUM = BASE_URL + "sms/verify";
    /**
     * The search term is joined right after keyword=, so any URL encoding must already be applied
     * to it.
     */
    String SEARCH_URL = "http://app.newsportal.example/subSiteSearch/servlet/scyl_search?keyword=";
    String PAPER_LIST_URL = BASE_URL + "zyzx/navigation/base";
    String FINDRECENTDATA_URL = BASE_URL + "zyzx/jtcpg/findRecentData";
    String FINDTIMEHASDATA_URL = BASE_URL + "zyzx/jtcpg/findTimeHasData";
    /**
     * Template for String.format with two %s slots, filled in order with the guid and then the
     * indexName; isDetail is fixed to true.
     */
    String URL_PAPER_DETAIL = "http://app.newsportal.example/ningxia/fz/dbxl/index.html?guid=%s&indexName=%s&isDetail=true";
    String BD_URL = BASE_URL + "ningxia/bd/index.json";
    String JT_WEIXIN = BASE_URL + "ningxia/jtmt/jtwx/index.json";
    String JT_WEIBO = BASE_URL + "ningxia/jtmt/jtwb/index.json";
    String AD_URL = BASE_URL + "ningxia/gg/index.json";
    /**
     * The caller appends the isProduct value; userId is fixed.
     */
    String WEIBO_LIST = BASE_URL + "zyzx/wb/navigation?userId=admin&isProduct=";
    /**
     * The caller appends the area value after areaBelong=.
     */
    String LOCAL_WEIBO = BASE_URL + "zyzx/wb/newData?userId=admin&areaBelong=";
    /**
     * Differs from ONLINE_WECHAT_GOV only in the isOfficial value, 2 here against 1 there.
     */
    String ONLINE_WECHAT_OWN = "http://app.newsportal.example/zyzx/wx/navigation/?userId=admin&isOfficial=2";//online公众号接口--本媒体
    String ONLINE_WECHAT_GOV = "http://app.newsportal.example/zyzx/wx/navigation/?userId=admin&isOfficial=1";//online公众号接口--政务
    String ONE_DAY_PAPER_URL = BASE_URL + "zyzx/szb/findBm";//一天内的报纸
    String IDS_URL = "http://app.newsportal.example/ids/";
    String GLOBAL_CONFIG_URL = "http://app.newsportal.example/ningxia/fz/fjpz/";

    //互动
    String INTERACTION_URL = BASE_URL + "NBHD/openComment.do";
    String INTERACTION_LIKE_URL = BASE_URL + "NBHD/openCount.do";
    String ACTIVITY_URL = BASE_URL + "NBHD/activityjoin.do";

    //报料
    String UPLOAD_IMG = BASE_URL + "NBHD/openUpload.do?method=uploadImage";
    String WRITE_NEWS_URL = BASE_URL + "NBHD/openWeb.do?method=saveAppData";

    // 下载地址
    String SHARE_LINK = "http://app.newsportal.example/ningxia/download/";
    String UPDATE_LINK = "http://app.newsportal.example/ningxia/download/apk.json";
    // 锻铸公告地址
    String NOTICE_LINK = "http://app.newsportal.example/ningxia/fz/201701/t20170107_1831068.html";
    // 关于地址
    String ABOUT_US_LINK = "http://app.newsportal.example/ningxia/fz/201701/t20170107_1831069.html";
    // 权威认证和签名字段
    String APP_KEY = "YOUR_APP_KEY";
    // 政务天下
    String WZ_BASE_URL = "http://wz.newsportal.example/";

    //关于问政信息部分的地址
    // 网络问政列表
    String POLITICS_URL = WZ_BASE_URL + "NBHD/nbhd/openGovmsgbox.do?method=listGovmsgboxs&siteId=299&pageIndex=";
    // 图片上传地址
    String POLITICS_UPLOAD_IMG =  WZ_BASE_URL+"NBHD/nbhd/appUpload.do?method=doImgUpload";
    //我的问政列表
    String MY_QUESTION_LIST_URL = WZ_BASE_URL + "NBHD/nbhd/mygovmsgbox.do?method=listGovmsgboxs&appKey=" + APP_KEY + "&status=-1&userName=%s&pageIndex=%d";
    // 留言详情
    String QUESTION_DETAIL_URL = WZ_BASE_URL + "NBHD/web/nbhd/govmsgbox/govmsgboxDetail.html?metadataid=";
    //部门列表
    String QUESTION_LIST_URL = WZ_BASE_URL + "NBHD/nbhd/openGovmsgbox.do?method=appGovmsgboxList&deptId=%s&siteId=299&pageIndex=%d";
    String ASK_ADDRESS_LIST_URL = WZ_BASE_URL + "NBHD/nbhd/openDistrict.do?method=listDistricts&districtType=1";
    /**
     * The caller appends the district code after the open districtCode= parameter.
     */
    String DEPARTMENT_LIST_URL = WZ_BASE_URL + "NBHD/nbhd/openCompany.do?method=listDistrictCompanyReply&districtCode=";
    // 提交问题
    String COMMIT_QUESTION_URL = WZ_BASE_URL + "NBHD/nbhd/mygovmsgbox.do?method=saveGovmsgbox";
    // 签到链接
    String SIGN_IN = "http://app.newsportal.example/ningxia/qd/index.html";
    //问问问号  活动链接
    String TI_WEN_WEN_HAO = "http://app.newsportal.example/ningxia/fz/201708/t20170817_1861177.html";

    //积分活动部分的地址
    String JF_BASE_URL = BASE_URL + "IGI/";
    //积分规则
    String JF_RULE = "http://app.newsportal.example/ningxia/fz/201710/t20171023_2347051.html";
    //积分记录
    String JF_RECORD = BASE_URL + "IGI/point/record";
    //添加积分
    String JF_ADD_URL = BASE_URL + "IGI/point/add";
    //填写邀请码
    String JF_USE_CODE = BASE_URL + "IGI/point/checkinvitecode";
    //获取邀请码
    String JF_GET_CODE = BASE_URL + "IGI/point/queryinvitecode";
}
