/*
 * Holds app-wide constants as static fields: size steps, string separators, URL scheme prefixes,
 * page size, timeout, numeric type and state codes, HTTP status values and server URLs. The static
 * block runs once when the class is initialized, after the field initializers, and builds the
 * search, brand-update and version-check URLs from accountUrl and apiUrl. Every field except
 * imageUrl is public and non-final, so any code can reassign it, but a URL already built keeps the
 * base text it read when the class was initialized.
 */
package com.a.http;

public final class ApiConfig {
    /**
     * Ascending size steps of 240, 320 and 480; large is exactly twice small.
     */
    public static int sizeSmall = 240;
    public static int sizeMedium = 320;
    public static int sizeLarge = 480;
    /**
     * Two-character delimiters kept as plain strings; neither '~' nor '#' is a regex
     * metacharacter, so String.split can use them without escaping.
     */
    public static String tildeSeparator = "~~";
    public static String hashSeparator = "##";
    public static String resScheme = "res://";
    public static String httpScheme = "http://";
    public static int pageSize = 10;
    /**
     * Type codes run consecutively from 0 through 4, with typeNone as 0.
     */
    public static int typeNone = 0;
    public static int typeOne = 1;
    public static int typeTwo = 2;
    public static int typeThree = 3;
    public static int typeFour = 4;
    public static int timeoutMillis = 10000;
    /**
     * The state codes are 0, 2 and 3; no state uses 1, so code must not treat them as consecutive.
     */
    public static int stateIdle = 0;
    public static int stateLoading = 2;
    public static int stateDone = 3;
    /**
     * Base URL that ends in a slash; every query built from it appends "?" straight after that
     * slash.
     */
    public static String accountUrl = "http://client.shop.example/";
    /**
     * Built once from accountUrl when the class is initialized; reassigning accountUrl later
     * leaves apiUrl unchanged.
     */
    public static String apiUrl = (new StringBuilder(accountUrl)).append("").toString();
    /**
     * Private base for image requests, read only inside this class's static block.
     */
    private static String imageUrl = "http://image.shop.example/";
    /**
     * Unlike accountUrl and imageUrl it has no trailing slash, so a path appended to it needs its
     * own leading slash.
     */
    public static String webHost = "http://m.shop.example";
    /**
     * statusOk matches the standard HTTP 200 success code; the other three are separate named ints
     * compared by value.
     */
    public static int statusOk = 200;
    public static int statusCode207 = 207;
    public static int statusCode208 = 208;
    public static int statusCode211 = 211;
    /**
     * These four stay null until the static block assigns them, and Java completes that block
     * before any outside code can read a static field of this class.
     */
    public static String jingpinSearchUrl;
    public static String shipingouwuSearchUrl;
    public static String versionCheckUrl;
    public static String brandUpdateUrl;

    static {
        // At this point the field initializers have already run, so accountUrl, apiUrl and
        // imageUrl hold their values when each URL is concatenated.
        new StringBuilder(String.valueOf(accountUrl)).append("?m=wap&a=do_client_login&gettuiyou=1").toString();
        new StringBuilder(String.valueOf(accountUrl)).append("?m=wap&a=do_client_logout&").toString();
        new StringBuilder(String.valueOf(accountUrl)).append("?m=wap&a=do_client_regist&").toString();
        // From here on, parameters are separated by the literal text "&amp;"; the three queries
        // above use a bare "&".
        new StringBuilder(String.valueOf(accountUrl)).append("do_client_location_aware.php?m=wap&amp;nearby=1&amp;gettribe=2&amp;talktome=1&amp;").toString();
        new StringBuilder(String.valueOf(apiUrl)).append("?m=wap&amp;a=do_client_tuitui_action&amp;mode=post&amp;").toString();
        new StringBuilder(String.valueOf(apiUrl)).append("?m=wap&amp;a=do_client_tribe_action&amp;mode=").toString();
        new StringBuilder(String.valueOf(apiUrl)).append("?m=wap&amp;a=do_client_tuitui_action&amp;mode=yellowcard&amp;").toString();
        new StringBuilder(String.valueOf(apiUrl)).append("?m=wap&amp;a=do_client_tuitui_action&amp;mode=userblock&amp;").toString();
        new StringBuilder(String.valueOf(apiUrl)).append("?m=wap&amp;a=do_client_config_userinfo&amp;").toString();
        new StringBuilder(String.valueOf(imageUrl)).append("imgavatar.php?myid=%d&amp;filename=%s&amp;w=%d&amp;h=%d").toString();
        new StringBuilder(String.valueOf(apiUrl)).append("?m=wap&amp;a=do_client_get_mediadata&amp;gettype=imagehot&amp;outformat=json&amp;").toString();
        new StringBuilder(String.valueOf(apiUrl)).append("?m=wap&amp;a=do_client_get_mediadata&amp;gettype=imagetimeline&amp;outformat=json&amp;").toString();
        new StringBuilder(String.valueOf(apiUrl)).append("?m=wap&amp;a=do_client_get_mediadata&amp;gettype=imagenearby&amp;outformat=json&amp;").toString();
        new StringBuilder(String.valueOf(apiUrl)).append("?m=wap&amp;a=do_client_get_mediadata&amp;gettype=imagereply&amp;outformat=json&amp;").toString();
        new StringBuilder(String.valueOf(apiUrl)).append("?m=wap&amp;a=do_client_get_content&amp;gettype=imagelike&amp;outformat=json&amp;").toString();
        new StringBuilder(String.valueOf(apiUrl)).append("?m=wap&amp;a=do_client_get_message&amp;gettype=tribemessage&amp;outformat=json&amp;").toString();
        new StringBuilder(String.valueOf(apiUrl)).append("?m=wap&amp;a=do_client_get_message&amp;gettype=tribetagmessage&amp;outformat=json&amp;").toString();
        new StringBuilder(String.valueOf(apiUrl)).append("?m=wap&amp;a=do_client_get_content&amp;gettype=deletemessage&amp;outformat=json&amp;").toString();
        new StringBuilder(String.valueOf(apiUrl)).append("?m=wap&amp;a=do_client_get_content&amp;gettype=snsrenzheng&amp;outformat=xml&amp;").toString();
        new StringBuilder(String.valueOf(apiUrl)).append("?m=wap&amp;a=do_client_user_profile&amp;gettype=getuserprofile&amp;outformat=json&amp;").toString();
        new StringBuilder(String.valueOf(apiUrl)).append("?m=wap&amp;a=do_client_user_profile&amp;gettype=getfriendprofile&amp;outformat=json&amp;").toString();
        new StringBuilder(String.valueOf(apiUrl)).append("?m=wap&amp;a=do_client_user_profile&amp;outformat=json&amp;").toString();
        new StringBuilder(String.valueOf(apiUrl)).append("?m=wap&amp;a=do_client_zhaopengyou&amp;gettype=userfriend&amp;outformat=xml&amp;").toString();
        new StringBuilder(String.valueOf(apiUrl)).append("?m=wap&amp;a=do_client_zhaopengyou&amp;gettype=getzhaopengyou&amp;outformat=json&amp;").toString();
        new StringBuilder(String.valueOf(apiUrl)).append("?m=wap&amp;a=do_client_zhaopengyou&amp;gettype=addfriend&amp;outformat=json&amp;").toString();
        new StringBuilder(String.valueOf(apiUrl)).append("?m=wap&amp;a=do_client_zhaopengyou&amp;gettype=deletefriend&amp;outformat=json&amp;").toString();

        new StringBuilder(String.valueOf(accountUrl)).append(
                "do_client_location_position.php?m=wap&amp;outformat=json&amp;").toString();

        new StringBuilder(String.valueOf(apiUrl)).append(
                "?m=wap&amp;a=do_client_dianhua_update&amp;gettype=dianhuacreate&amp;outformat=json&amp;").toString();

        new StringBuilder(String.valueOf(apiUrl)).append(
                "?m=wap&amp;a=do_client_dianhua_update&amp;gettype=dianhuareport&amp;outformat=json&amp;").toString();

        new StringBuilder(String.valueOf(apiUrl)).append(
                "?m=wap&amp;a=do_client_dianhua_search&amp;gettype=dianhuasearch&amp;outformat=json&amp;").toString();

        new StringBuilder(String.valueOf(apiUrl)).append(
                "?m=wap&amp;a=do_client_dianhua_update&amp;gettype=dianhuaupdate&amp;outformat=json&amp;").toString();

        new StringBuilder(String.valueOf(apiUrl)).append(
                "?m=wap&amp;a=do_client_pinpai_search&amp;gettype=pinpaisearch&amp;outformat=json&amp;").toString();

        new StringBuilder(String.valueOf(apiUrl)).append(
                "?m=wap&amp;a=do_client_zhekou_search&amp;gettype=zhekousearch&amp;outformat=json&amp;searchtype=action_zhekou_search&amp;").toString();

        new StringBuilder(String.valueOf(apiUrl)).append(
                "?m=wap&amp;a=do_client_pinpai_update&amp;gettype=pinpaibrandcreate&amp;outformat=json&amp;").toString();

        new StringBuilder(String.valueOf(apiUrl)).append(
                "?m=wap&amp;a=do_client_pinpai_update&amp;gettype=pinpaibrandreport&amp;outformat=json&amp;").toString();

        // Ends in "&amp;", so callers append further parameters directly after it.
        brandUpdateUrl = new StringBuilder(String.valueOf(apiUrl)).append(
                "?m=wap&amp;a=do_client_pinpai_update&amp;gettype=pinpaibrandupdate&amp;outformat=json&amp;").toString();


        new StringBuilder(String.valueOf(apiUrl)).append(
                "?m=wap&amp;a=do_client_pinpai_update&amp;gettype=pinpaishopcreate&amp;outformat=json&amp;").toString();

        new StringBuilder(String.valueOf(apiUrl)).append(
                "?m=wap&amp;a=do_client_pinpai_update&amp;gettype=pinpaishopreport&amp;outformat=json&amp;").toString();

        // The search type sits in the query twice, as gettype and as searchtype, and the URL ends
        // in "&amp;" for further parameters.
        jingpinSearchUrl = new StringBuilder(String.valueOf(apiUrl)).append(
                "?m=wap&amp;a=do_client_jingpin_search&amp;gettype=jingpinsearch&amp;outformat=json&amp;searchtype=action_jingpin_search&amp;").toString();

        // Follows the same pattern as jingpinSearchUrl: the action name appears in the a, gettype
        // and searchtype parameters.
        shipingouwuSearchUrl = new StringBuilder(String.valueOf(apiUrl)).append(
                "?m=wap&amp;a=do_client_shipingouwu_search&amp;gettype=shipingouwusearch&amp;outformat=json&amp;searchtype=action_shipingouwu_search&amp;").toString();


        // Built from accountUrl rather than apiUrl, and unlike the search URLs it carries no
        // gettype parameter; the trailing "&amp;" lets callers add more parameters.
        versionCheckUrl = new StringBuilder(String.valueOf(accountUrl)).append(
                "?m=wap&amp;a=do_client_check_version&amp;outformat=json&amp;").toString();


        new StringBuilder(String.valueOf(apiUrl)).append("?m=wap3&amp;a=page_p_tribe_home&amp;").toString();
        new StringBuilder(String.valueOf(apiUrl)).append("?m=wap3&amp;a=page_f_friend").toString();
    }
}
