/*
 * Holds the fields of one tracking event as a plain mutable bean that TaskRecordDao copies into
 * the TASDKData table and rebuilds from it. Each field carries a Gson @SerializedName equal to the
 * column name the DAO uses for it, so serializing a record with Gson yields the same short keys as
 * the table, with recordId written as "id". Every value except recordId and eventDuration is a
 * String, stored exactly as passed, with no parsing or checks. Most setters return the record so
 * calls can be chained, and toString prints the fields under the same short keys.
 */
package com.calbedor.tasdk.tracking.model;

import com.google.gson.annotations.SerializedName;

/**
 * Unset String fields stay null, while the numeric recordId and eventDuration default to 0; a
 * record read through queryAllRecords gets null back for any column stored as SQL NULL.
 */
public class TaskRecord {

    //数据库的记录ID
    @SerializedName("id")
    private int recordId;

    //appKey 创建时生成的taSDK key
    @SerializedName("ak")
    private String appKey;
    //appVersion 应用版本号
    @SerializedName("av")
    private String appVersion;
    //appName 应用名称
    @SerializedName("an")
    private String appName;
    //bundleId    APP应用包名
    @SerializedName("bid")
    private String bundleId;
    //channel 应用分发渠道
    @SerializedName("channel")
    private String channel;
    //country 国家
    @SerializedName("country")
    private String country;
    //carrier 运营商
    @SerializedName("carrier")
    private String carrier;
    //deviceModel   设备品牌型号
    @SerializedName("dm")
    private String deviceModel;
    //duration 停留时长
    @SerializedName("dur")
    private String duration;

    //vt 视频媒体类型
    @SerializedName("vt")
    private String videoType;

    //eventKey  事件编码
    @SerializedName("e_key")
    private String eventKey;
    //eventType 事件类型
    @SerializedName("e_type")
    private String eventType;
    //eventDuration 事件的时长
    @SerializedName("e_dur")
    private long eventDuration;
    //ipAddress    设备连接网络的 IP 地址
    @SerializedName("ip")
    private String ipAddress;
    //jailbreak   有无越狱
    @SerializedName("jb")
    private String jailbreak;
    //latitude  上报位置的纬度信息
    @SerializedName("lat")
    private String latitude;
    //longitude  上报位置的经度信息
    @SerializedName("lng")
    private String longitude;
    //language   客户端语言
    @SerializedName("lang")
    private String language;
    //mediaPlatformId   媒体平台 ID
    @SerializedName("mpId")
    private String mediaPlatformId;
    //networkType   网络类型
    @SerializedName("nt")
    private String networkType;
    //osName    系统类型
    @SerializedName("os")
    private String osName;
    //osVersion    运行系统的版本号
    @SerializedName("ov")
    private String osVersion;
    //protocolVersion   协议版本号
    @SerializedName("pv")
    private String protocolVersion;
    //referer   应用来源页
    @SerializedName("refer")
    private String referer;
    //sdkVersion    SDK 版本号
    @SerializedName("sv")
    private String sdkVersion;
    //screenHeight  屏幕高度
    @SerializedName("sh")
    private String screenHeight;
    //sw
    @SerializedName("sw")
    private String sessionWindow;

    //se_vt 视频媒体类型
    @SerializedName("se_vt")
    private String searchVideoType;
    //se_no 多渠道序号
    @SerializedName("se_no")
    private String searchNumber;
    //se_dur 时长
    @SerializedName("se_dur")
    private String searchDuration;
    //se_name 名称
    @SerializedName("se_name")
    private String searchName;
    //se_code 编码
    @SerializedName("se_code")
    private String searchCode;
    //se_ac 操作方式
    @SerializedName("se_ac")
    private String searchAction;
    //se_pt 页面来源
    @SerializedName("se_pt")
    private String searchPageType;
    //se_ot 搜索对象
    @SerializedName("se_ot")
    private String searchObjectType;
    //se_oid 渠道id
    @SerializedName("se_oid")
    private String searchObjectId;
    //se_osn 渠道名称
    @SerializedName("se_osn")
    private String searchObjectSourceName;
    //se_oids 多渠道id集合
    @SerializedName("se_oids")
    private String searchObjectIds;
    //se_csn 网站/频道名称
    @SerializedName("se_csn")
    private String searchChannelName;
    //se_sw 会话窗口
    @SerializedName("se_sw")
    private String searchSessionWindow;
    //se_oam
    @SerializedName("se_oam")
    private String searchObjectAmount;
    //se_ono 多渠道数量
    @SerializedName("se_ono")
    private String searchObjectNo;
    //se_pp 请求页码
    @SerializedName("se_pp")
    private String searchPagePosition;
    //se_ost 渠道类别
    @SerializedName("se_ost")
    private String searchObjectSourceType;
    //se_su 搜索是否成功
    @SerializedName("se_su")
    private String searchSuccess;
    //se_ex 扩展信息
    @SerializedName("se_ex")
    private String searchExtra;
    //se_soid 外部搜索ID
    @SerializedName("se_soid")
    private String searchSourceObjectId;
    //se_aoid 内部搜索ID
    @SerializedName("se_aoid")
    private String searchAppObjectId;
    //se_cid 频道ID
    @SerializedName("se_cid")
    private String searchChannelId;
    //tz 时区
    @SerializedName("tz")
    private String timeZone;
    //userId    App用户唯一性ID
    @SerializedName("uid")
    private String userId;
    //uuid  设备识别码
    @SerializedName("UUID")
    private String uuid;

    /**
     * Like most setters here it returns this, so calls chain, for example new
     * TaskRecord().setEventKey(k).setEventType(t); the value ends up in column e_type.
     */
    public TaskRecord setEventType(String e_type) {
        this.eventType = e_type;
        return this;
    }

    /**
     * insertRecord reads this for the e_key column; a key that was never set is null and is stored
     * as SQL NULL.
     */
    public String getEventKey() {
        return eventKey;
    }

    /**
     * Separate from setVideoType: this value goes under se_vt and the other under vt, and neither
     * setter touches the other field.
     */
    public TaskRecord setSearchVideoType(String se_vt) {
        this.searchVideoType = se_vt;
        return this;
    }

    public String getEventType() {
        return eventType;
    }

    /**
     * Returns a primitive, so an unset duration reads as 0, never null.
     */
    public long getEventDuration() {
        return eventDuration;
    }

    /**
     * Nothing parses or validates the argument: the string is kept exactly as passed, including
     * null or empty text, and the same holds for every String setter in the class.
     */
    public TaskRecord setSearchNumber(String se_no) {
        this.searchNumber = se_no;
        return this;
    }

    public TaskRecord setSearchDuration(String se_dur) {
        this.searchDuration = se_dur;
        return this;
    }

    public String getSearchVideoType() {
        return searchVideoType;
    }

    public TaskRecord setSearchName(String se_name) {
        this.searchName = se_name;
        return this;
    }

    public String getSearchNumber() {
        return searchNumber;
    }

    public TaskRecord setSearchCode(String se_code) {
        this.searchCode = se_code;
        return this;
    }

    public String getSearchDuration() {
        return searchDuration;
    }

    public TaskRecord setSearchAction(String se_ac) {
        this.searchAction = se_ac;
        return this;
    }

    public String getSearchName() {
        return searchName;
    }

    public TaskRecord setSearchPageType(String se_pt) {
        this.searchPageType = se_pt;
        return this;
    }

    public String getSearchCode() {
        return searchCode;
    }

    public TaskRecord setSearchObjectType(String se_ot) {
        this.searchObjectType = se_ot;
        return this;
    }

    public String getSearchAction() {
        return searchAction;
    }

    /**
     * se_oid and se_oids are distinct keys: this setter fills only se_oid, and setSearchObjectIds
     * fills se_oids. Any list held in se_oids keeps whatever text format the caller chose.
     */
    public TaskRecord setSearchObjectId(String se_oid) {
        this.searchObjectId = se_oid;
        return this;
    }

    public String getSearchPageType() {
        return searchPageType;
    }

    public TaskRecord setSearchObjectSourceName(String se_osn) {
        this.searchObjectSourceName = se_osn;
        return this;
    }

    public String getSearchObjectType() {
        return searchObjectType;
    }

    public TaskRecord setSearchObjectIds(String se_oids) {
        this.searchObjectIds = se_oids;
        return this;
    }

    public String getSearchObjectId() {
        return searchObjectId;
    }

    /**
     * Stored under se_cid, while the channel name goes to se_csn and setChannel fills the separate
     * top-level channel key; the three fields are independent.
     */
    public TaskRecord setSearchChannelId(String se_cid) {
        this.searchChannelId = se_cid;
        return this;
    }

    public String getSearchObjectSourceName() {
        return searchObjectSourceName;
    }

    public TaskRecord setSearchChannelName(String se_csn) {
        this.searchChannelName = se_csn;
        return this;
    }

    public String getSearchObjectIds() {
        return searchObjectIds;
    }

    /**
     * Fills se_sw, which is separate from the top-level sw set by setSessionWindow.
     */
    public TaskRecord setSearchSessionWindow(String se_sw) {
        this.searchSessionWindow = se_sw;
        return this;
    }

    public String getSearchChannelId() {
        return searchChannelId;
    }

    public TaskRecord setSearchObjectAmount(String se_oam) {
        this.searchObjectAmount = se_oam;
        return this;
    }

    public String getSearchChannelName() {
        return searchChannelName;
    }

    public TaskRecord setSearchObjectNo(String se_ono) {
        this.searchObjectNo = se_ono;
        return this;
    }

    public String getSearchSessionWindow() {
        return searchSessionWindow;
    }

    public TaskRecord setSearchPagePosition(String se_pp) {
        this.searchPagePosition = se_pp;
        return this;
    }

    public String getSearchObjectAmount() {
        return searchObjectAmount;
    }

    public TaskRecord setSearchSuccess(String se_su) {
        this.searchSuccess = se_su;
        return this;
    }

    public String getSearchObjectNo() {
        return searchObjectNo;
    }

    public TaskRecord setSearchExtra(String se_ex) {
        this.searchExtra = se_ex;
        return this;
    }

    public String getSearchPagePosition() {
        return searchPagePosition;
    }

    /**
     * Stored under vt, a top-level key next to the se_ fields, and printed by toString as the last
     * entry.
     */
    public TaskRecord setVideoType(String vt) {
        this.videoType = vt;
        return this;
    }

    public String getSearchSuccess() {
        return searchSuccess;
    }

    /**
     * The field is named referer, but its Gson key, its database column and its toString label are
     * all refer.
     */
    public TaskRecord setReferer(String refer) {
        this.referer = refer;
        return this;
    }

    public String getSearchExtra() {
        return searchExtra;
    }

    public String getVideoType() {
        return videoType;
    }

    /**
     * Returns void, unlike most setters, so it cannot appear in the middle of a chain; call it as
     * a separate statement or as the last call.
     */
    public void setSearchSourceObjectId(String se_soid) {
        this.searchSourceObjectId = se_soid;
    }

    public String getReferer() {
        return referer;
    }

    /**
     * Also returns void, with the same chaining limit as setSearchSourceObjectId; the value goes
     * under se_aoid.
     */
    public void setSearchAppObjectId(String se_aoid) {
        this.searchAppObjectId = se_aoid;
    }

    public String getSearchSourceObjectId() {
        return searchSourceObjectId;
    }

    /**
     * A third void setter; its value is written and read under se_ost.
     */
    public void setSearchObjectSourceType(String se_ost) {
        this.searchObjectSourceType = se_ost;
    }

    public String getSearchAppObjectId() {
        return searchAppObjectId;
    }

    /**
     * deleteRecords builds its id list from this value. It is 0 unless setRecordId ran, which
     * TaskRecordDao does only when a row is read back.
     */
    public int getRecordId() {
        return recordId;
    }

    /**
     * Has no effect on storage, because insertRecord never writes recordId; only the value set
     * while reading rows back decides which row a delete targets.
     */
    public TaskRecord setRecordId(int recordId) {
        this.recordId = recordId;
        return this;
    }

    public TaskRecord setOsName(String os) {
        this.osName = os;
        return this;
    }

    /**
     * Returns void and takes a primitive long; queryAllRecords fills it from e_dur with getLong,
     * and insertRecord writes it back as a number.
     */
    public void setEventDuration(long eventDuration) {
        this.eventDuration = eventDuration;
    }

    public String getSearchObjectSourceType() {
        return searchObjectSourceType;
    }

    public TaskRecord setOsVersion(String os_ver) {
        this.osVersion = os_ver;
        return this;
    }

    public String getOsName() {
        return osName;
    }

    /**
     * Written and read under the all-capital key UUID, both in Gson output and as a column name.
     */
    public TaskRecord setUuid(String UUID) {
        this.uuid = UUID;
        return this;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public TaskRecord setSdkVersion(String sv) {
        this.sdkVersion = sv;
        return this;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * Kept as a String under sh; nothing converts it to a number, so any unit or format in the
     * text is kept as passed.
     */
    public TaskRecord setScreenHeight(String sh) {
        this.screenHeight = sh;
        return this;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    /**
     * sw is a top-level key, distinct from se_sw, which setSearchSessionWindow fills.
     */
    public TaskRecord setSessionWindow(String sw) {
        this.sessionWindow = sw;
        return this;
    }

    public String getScreenHeight() {
        return screenHeight;
    }

    public TaskRecord setLanguage(String lang) {
        this.language = lang;
        return this;
    }

    public String getSessionWindow() {
        return sessionWindow;
    }

    public TaskRecord setCountry(String country) {
        this.country = country;
        return this;
    }

    public String getLanguage() {
        return language;
    }

    public TaskRecord setAppVersion(String appVer) {
        this.appVersion = appVer;
        return this;
    }

    public String getCountry() {
        return country;
    }

    public TaskRecord setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public String getAppVersion() {
        return appVersion;
    }

    /**
     * Stored as a String under jb rather than as a boolean, so whatever text the caller passes is
     * stored and sent.
     */
    public TaskRecord setJailbreak(String jailbreak) {
        this.jailbreak = jailbreak;
        return this;
    }

    public String getAppName() {
        return appName;
    }

    /**
     * Stored as passed under tz; no time-zone parsing or normalizing happens here.
     */
    public TaskRecord setTimeZone(String tz) {
        this.timeZone = tz;
        return this;
    }

    public String getJailbreak() {
        return jailbreak;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public TaskRecord setDeviceModel(String dm) {
        this.deviceModel = dm;
        return this;
    }

    public TaskRecord setCarrier(String carrier) {
        this.carrier = carrier;
        return this;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    /**
     * Stored as a String under ip, with no format check.
     */
    public TaskRecord setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
        return this;
    }

    public String getCarrier() {
        return carrier;
    }

    public TaskRecord setNetworkType(String nt) {
        this.networkType = nt;
        return this;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    /**
     * Written under ak, the first column insertRecord puts and the first key toString prints after
     * id.
     */
    public TaskRecord setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public String getNetworkType() {
        return networkType;
    }

    public TaskRecord setMediaPlatformId(String mpId) {
        this.mediaPlatformId = mpId;
        return this;
    }

    public String getAppKey() {
        return appKey;
    }

    public TaskRecord setBundleId(String bid) {
        this.bundleId = bid;
        return this;
    }

    public String getMediaPlatformId() {
        return mediaPlatformId;
    }

    public TaskRecord setUserId(String uid) {
        this.userId = uid;
        return this;
    }

    public String getBundleId() {
        return bundleId;
    }

    public TaskRecord setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public TaskRecord setDuration(String duration) {
        this.duration = duration;
        return this;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * Coordinates are Strings under lng and lat, so their precision and format are exactly what
     * the caller passes, and no range is checked.
     */
    public TaskRecord setLongitude(String longitude) {
        this.longitude = longitude;
        return this;
    }

    public String getDuration() {
        return duration;
    }

    public TaskRecord setLatitude(String lat) {
        this.latitude = lat;
        return this;
    }

    public String getLongitude() {
        return longitude;
    }

    /**
     * Stored under pv as plain text.
     */
    public TaskRecord setProtocolVersion(String pv) {
        this.protocolVersion = pv;
        return this;
    }

    public String getLatitude() {
        return latitude;
    }

    /**
     * Chainable like setEventType; the value goes under e_key.
     */
    public TaskRecord setEventKey(String eventKey) {
        this.eventKey = eventKey;
        return this;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    /**
     * Prints the record under the label Base, with each field tagged by its short key, string
     * values in single quotes and recordId unquoted. An unset appKey prints as ak='null', because
     * string concatenation turns null into the text null. eventDuration is the only field that is
     * not printed.
     */
    @Override
    public String toString() {
        return "Base{" +
                "id=" + recordId +
                ", ak='" + appKey + '\'' +
                ", av='" + appVersion + '\'' +
                ", an='" + appName + '\'' +
                ", bid='" + bundleId + '\'' +
                ", channel='" + channel + '\'' +
                ", country='" + country + '\'' +
                ", carrier='" + carrier + '\'' +
                ", dm='" + deviceModel + '\'' +
                ", dur='" + duration + '\'' +
                ", e_key='" + eventKey + '\'' +
                ", e_type='" + eventType + '\'' +
                ", ip='" + ipAddress + '\'' +
                ", jb='" + jailbreak + '\'' +
                ", lat='" + latitude + '\'' +
                ", lng='" + longitude + '\'' +
                ", lang='" + language + '\'' +
                ", mpId='" + mediaPlatformId + '\'' +
                ", nt='" + networkType + '\'' +
                ", os='" + osName + '\'' +
                ", ov='" + osVersion + '\'' +
                ", pv='" + protocolVersion + '\'' +
                ", refer='" + referer + '\'' +
                ", sv='" + sdkVersion + '\'' +
                ", sh='" + screenHeight + '\'' +
                ", sw='" + sessionWindow + '\'' +
                ", se_vt='" + searchVideoType + '\'' +
                ", se_no='" + searchNumber + '\'' +
                ", se_dur='" + searchDuration + '\'' +
                ", se_name='" + searchName + '\'' +
                ", se_code='" + searchCode + '\'' +
                ", se_ac='" + searchAction + '\'' +
                ", se_pt='" + searchPageType + '\'' +
                ", se_ot='" + searchObjectType + '\'' +
                ", se_oid='" + searchObjectId + '\'' +
                ", se_osn='" + searchObjectSourceName + '\'' +
                ", se_oids='" + searchObjectIds + '\'' +
                ", se_cid='" + searchChannelId + '\'' +
                ", se_csn='" + searchChannelName + '\'' +
                ", se_sw='" + searchSessionWindow + '\'' +
                ", se_oam='" + searchObjectAmount + '\'' +
                ", se_ono='" + searchObjectNo + '\'' +
                ", se_pp='" + searchPagePosition + '\'' +
                ", se_su='" + searchSuccess + '\'' +
                ", se_ex='" + searchExtra + '\'' +
                ", se_soid='" + searchSourceObjectId + '\'' +
                ", se_aoid='" + searchAppObjectId + '\'' +
                ", se_ost='" + searchObjectSourceType + '\'' +
                ", tz='" + timeZone + '\'' +
                ", uid='" + userId + '\'' +
                ", UUID='" + uuid + '\'' +
                ", vt='" + videoType + '\'' +
                '}';
    }
}
