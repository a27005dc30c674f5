/*
 * Gson-mapped model of a login reply: a status code and description at the top, with a data block
 * holding the user record, the user's direct groups and linked apps. Every class is Serializable,
 * so a parsed reply can be put in an Intent or Bundle whole. The nested types are inner
 * (non-static) classes, so each instance keeps a reference to an enclosing IDSLoginResponse, and
 * building one by hand needs an outer object to create it from.
 */
package com.calbedor.nxnews.mine.ids;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Top-level reply; its fields have no initializers and stay null when their key is missing from
 * the JSON.
 */
public class IDSLoginResponse implements Serializable {

    /**
     * Stays null when the reply has no "data" key, so reading data.user needs a null check first.
     */
    @SerializedName("data")
    public Data data;
    /**
     * Boxed, so an absent code stays null instead of 0, and unboxing it without a check throws
     * NullPointerException.
     */
    @SerializedName("code")
    public Integer code;
    /**
     * Reads the top-level "desc" key; User has its own field mapped from a key of the same name.
     */
    @SerializedName("desc")
    public String desc;
    @SerializedName("serviceName")
    public String serviceName;


    /**
     * Entry of Data.coApps; coAppId is boxed like code, while the other fields are plain strings.
     */
    public class CoApp implements Serializable {
        @SerializedName("coAppUrl")
        public String coAppUrl;
        @SerializedName("coAppName")
        public String coAppName;
        @SerializedName("coAppId")
        public Integer coAppId;
        @SerializedName("coAppDisplayName")
        public String coAppDisplayName;
    }

    /**
     * Payload under the "data" key; its relationship field is separate from User.relationship,
     * which reads the same key name one level deeper.
     */
    public class Data implements Serializable {
        @SerializedName("relationship")
        public String relationship;
        @SerializedName("user")
        public User user;
        /**
         * Starts as an empty ArrayList for instances built with new; a "directGroups" array in the
         * reply replaces it.
         */
        @SerializedName("directGroups")
        public List<DirectGroup> directGroups = new ArrayList<>();
        @SerializedName("coSessionId")
        public String coSessionId;
        @SerializedName("sdToken")
        public String sdToken;
        @SerializedName("sourceName")
        public String sourceName;
        /**
         * Same pattern as directGroups, for the CoApp entries.
         */
        @SerializedName("coApps")
        public List<CoApp> coApps = new ArrayList<>();
    }


    /**
     * Element of Data.directGroups: id, email and display name, all kept as strings.
     */
    public class DirectGroup implements Serializable {

        @SerializedName("groupId")
        public String groupId;
        @SerializedName("groupEmail")
        public String groupEmail;
        @SerializedName("groupDisplayName")
        public String groupDisplayName;
    }

    /**
     * Account record under data.user. Every field is a String, including counts, dates and flags,
     * so Gson's string handling takes JSON numbers and booleans as their text, and callers must
     * parse them when they need a number or date.
     */
    public class User implements Serializable {
        @SerializedName("caStr")
        public String caStr;
        @SerializedName("terminal")
        public String terminal;
        @SerializedName("corpName")
        public String corpName;
        @SerializedName("pwdStatus")
        public String pwdStatus;
        @SerializedName("creditID")
        public String creditID;
        @SerializedName("userRole")
        public String userRole;
        @SerializedName("twoFAPolicy")
        public String twoFAPolicy;
        /**
         * Numeric text, e.g. "5" rather than 5; parse it with Integer.parseInt before comparing.
         */
        @SerializedName("maxLoginSessionNum")
        public String maxLoginSessionNum;
        @SerializedName("errorPasswordCounter")
        public String errorPasswordCounter;
        @SerializedName("sourceFrom")
        public String sourceFrom;
        @SerializedName("displayOrder")
        public String displayOrder;
        @SerializedName("createdDate")
        public String createdDate;
        @SerializedName("race")
        public String race;
        @SerializedName("desc")
        public String desc;
        @SerializedName("activateStatus")
        public String activateStatus;
        @SerializedName("nickName")
        public String nickName;
        @SerializedName("signature")
        public String signature;
        @SerializedName("passwordValidDays")
        public String passwordValidDays;
        @SerializedName("notAllowLoginByCA")
        public String notAllowLoginByCA;
        @SerializedName("lastLoginDate")
        public String lastLoginDate;
        @SerializedName("postCode")
        public String postCode;
        @SerializedName("lastErrorPasswordDate")
        public String lastErrorPasswordDate;
        @SerializedName("education")
        public String education;
        @SerializedName("convertUserName")
        public String convertUserName;
        @SerializedName("regIP")
        public String regIP;
        @SerializedName("regFromUrl")
        public String regFromUrl;
        @SerializedName("lastActivedTime")
        public String lastActivedTime;
        @SerializedName("passwordExpireTime")
        public String passwordExpireTime;
        /**
         * The Java name differs from the JSON key: the value is read from "IDSEXT_ISHOST".
         */
        @SerializedName("IDSEXT_ISHOST")
        public String isHost;
        @SerializedName("regCoApp")
        public String regCoApp;
        @SerializedName("labels")
        public String labels;
        @SerializedName("uniqueLogin")
        public String uniqueLogin;
        @SerializedName("notAllowLoginByUserPwd")
        public String notAllowLoginByUserPwd;
        @SerializedName("userSSN")
        public String userSSN;
        @SerializedName("regFrom")
        public String regFrom;
        @SerializedName("uuid")
        public String uuid;
        @SerializedName("marriage")
        public String marriage;
        @SerializedName("actived")
        public String actived;
        @SerializedName("loginAccountName")
        public String loginAccountName;
        @SerializedName("score")
        public String score;
        @SerializedName("address")
        public String address;
        /**
         * Kept as text, so an id of 42 in the reply becomes "42".
         */
        @SerializedName("userId")
        public String userId;
        @SerializedName("encryptPasswd")
        public String encryptPasswd;
        @SerializedName("relPerson")
        public String relPerson;
        @SerializedName("fax")
        public String fax;
        @SerializedName("groupName")
        public String groupName;
        @SerializedName("lastLoginUri")
        public String lastLoginUri;
        @SerializedName("headUrl")
        public String headUrl;
        @SerializedName("totalOnlineMinutes")
        public String totalOnlineMinutes;
        @SerializedName("dayLoginTimes")
        public String dayLoginTimes;
        @SerializedName("canApplyCoApp")
        public String canApplyCoApp;
        @SerializedName("userName")
        public String userName;
        @SerializedName("validEndTime")
        public String validEndTime;
        @SerializedName("profession")
        public String profession;
        @SerializedName("language")
        public String language;
        @SerializedName("integrity")
        public String integrity;
        @SerializedName("loginTimes")
        public String loginTimes;
        @SerializedName("lastLoginIp")
        public String lastLoginIp;
        @SerializedName("lastEditTime")
        public String lastEditTime;
        @SerializedName("lastUpdatedTime")
        public String lastUpdatedTime;
        @SerializedName("province")
        public String province;
        @SerializedName("resetPwdFirstTimeToday")
        public String resetPwdFirstTimeToday;
        @SerializedName("plainUserPwd")
        public String plainUserPwd;
        @SerializedName("trueName")
        public String trueName;
        @SerializedName("reversiblePasswd")
        public String reversiblePasswd;
        @SerializedName("email")
        public String email;
        @SerializedName("mobile")
        public String mobile;
        @SerializedName("city")
        public String city;
        @SerializedName("birthday")
        public String birthday;
        @SerializedName("expendScore")
        public String expendScore;
        @SerializedName("lockUntilThisTime")
        public String lockUntilThisTime;
        @SerializedName("realNameStatus")
        public String realNameStatus;
        @SerializedName("salt")
        public String salt;
        @SerializedName("level")
        public String level;
        @SerializedName("passwordResetTimes")
        public String passwordResetTimes;
        @SerializedName("nation")
        public String nation;
        @SerializedName("resetPwdTimesToday")
        public String resetPwdTimesToday;
        /**
         * Despite the name this is a String; a JSON number such as 1500000000000 arrives as its
         * digits, ready for Long.parseLong.
         */
        @SerializedName("createdDateAsLong")
        public String createdDateAsLong;
        @SerializedName("objectGUID")
        public String objectGUID;
        @SerializedName("lastErrorPasswordTime")
        public String lastErrorPasswordTime;
        @SerializedName("tel")
        public String tel;
        @SerializedName("gender")
        public String gender;
        @SerializedName("lastPasswordUpdatedTime")
        public String lastPasswordUpdatedTime;
        @SerializedName("lastLogoutDate")
        public String lastLogoutDate;
        /**
         * Reads the same key name as Data.relationship, but from inside the user object, so the
         * two values may differ.
         */
        @SerializedName("relationship")
        public String relationship;
        @SerializedName("lastName")
        public String lastName;
        @SerializedName("position")
        public String position;
        @SerializedName("firstName")
        public String firstName;
    }
}
