/*
 * Declares one method per backend request, each taking the request's fields followed by an
 * HttpResponseListener. Every field is passed as a String, including paging values such as page
 * and rows, flags such as type and status, and the coordinates in comfirmMylocation;
 * getCurrentLocation alone takes numeric doubles. Only imageUpload returns a value. complainList
 * and pointList are overloaded, so the compiler picks a version by argument count. Because
 * same-typed arguments are positional and field order differs between related methods, each call
 * must be matched to its exact signature.
 */
package com.branezo.tourist.util;

import com.branezo.tourist.util.WebService.HttpResponseListener;

import java.io.File;

/**
 * Webservice请求接口（WebserviceImpl实现）
 */
public interface WebserviceCommon {

    /**
     * Takes only an id card number and the listener; it returns nothing, so a reply can be handed
     * back only through the listener argument.
     */
    void isExit(String idCard, HttpResponseListener httpResponseListener);
    /**
     * Unlike the login methods, it carries the id card number along with the user name and
     * password.
     */
    void register(String userName, String passWord, String idCard, HttpResponseListener httpResponseListener);
    /**
     * Paging goes as page then rows, both as text, for example "1" and "10"; name follows them as
     * the last request field.
     */
    void guideItemList(String managerId, String type, String page, String rows, String name, HttpResponseListener httpResponseListener);
    void guideTrip(String managerId, String type, String itemId, HttpResponseListener httpResponseListener);
    void guideDetail(String managerId, HttpResponseListener httpResponseListener);
    void guideInfo(String managerId, HttpResponseListener httpResponseListener);
    void message(String managerId, String page, String rows, HttpResponseListener httpResponseListener);
    /**
     * Takes the new password twice, as newPassword and comfirmPassword; the signature itself
     * compares nothing.
     */
    void updatePassword(String managerId, String oldPassword, String newPassword, String comfirmPassword, HttpResponseListener httpResponseListener);
    /**
     * This complainList overload is chosen when three Strings come before the listener, and it is
     * keyed by managerId.
     */
    void complainList(String managerId, String page, String rows, HttpResponseListener httpResponseListener);
    void appraiseList(String itemId, String type, HttpResponseListener httpResponseListener);
    void appraiseDetail(String itemId, String scoreId, String type, HttpResponseListener httpResponseListener);
    void guideItemDetail(String managerId, String itemId, String type, HttpResponseListener httpResponseListener);
    void touristList(String itemId, String type, HttpResponseListener httpResponseListener);
    void lawDetail(String itemId, String type, String page, String rows, HttpResponseListener httpResponseListener);
    void alarmList(String itemId, String type, String page, String rows, HttpResponseListener httpResponseListener);
    /**
     * This complainList overload is chosen when four Strings precede the listener; it is keyed by
     * itemId and type instead of managerId.
     */
    void complainList(String itemId, String type, String page, String rows, HttpResponseListener httpResponseListener);
    /**
     * This is the only login variant with a type argument; lawLogin, guideLogin and managerLogin
     * take just the user name and password.
     */
    void login(String userName, String passWord, String type, HttpResponseListener httpResponseListener);
    /**
     * managerId comes fourth here, after name, status and type, unlike most methods where it comes
     * first; swapped Strings still compile.
     */
    void businessItemList(String name, String status, String type, String managerId, String page, String rows, HttpResponseListener httpResponseListener);
    void businessMessage(String type, String managerId, String page, String rows, String name, HttpResponseListener httpResponseListener);
    void aboutMyappraise(String type, String managerId, String page, String rows, HttpResponseListener httpResponseListener);
    void myDetail(String type, String managerId, HttpResponseListener httpResponseListener);
    void myInfo(String type, String managerId, HttpResponseListener httpResponseListener);
    /**
     * Has the same fields as updatePassword, plus type as the last field before the listener.
     */
    void businessUpdatePassword(String managerId, String oldPassword, String newPassword, String comfirmPassword, String type, HttpResponseListener httpResponseListener);
    void businessTouristAppraise(String status, String type, String managerId, String page, String rows, HttpResponseListener httpResponseListener);
    void myLocation(String type, String managerId, HttpResponseListener httpResponseListener);
    /**
     * Latitude and longitude go as Strings here, while getCurrentLocation takes them as doubles.
     */
    void comfirmMylocation(String type, String managerId, String lat, String lon, HttpResponseListener httpResponseListener);
    void isSign(String managerId, HttpResponseListener httpResponseListener);
    void infoList(String itemId, String type, HttpResponseListener httpResponseListener);
    /**
     * This is the only method with a return value, and it takes a File beside the image String.
     */
    String imageUpload(String image, File file, HttpResponseListener httpResponseListener);
    void signList(String managerId, String page, String rows, HttpResponseListener httpResponseListener);
    /**
     * In this overload type sits between page and rows; a call with four Strings resolves here
     * rather than to the three-String pointList.
     */
    void pointList(String managerId, String page, String type, String rows, HttpResponseListener httpResponseListener);
    void guideComplain(String managerId, String type, String page, String rows, HttpResponseListener httpResponseListener);
    void signSave(String managerId, String itemId, String img, String type, String tripId, String latitude, String longitude, HttpResponseListener httpResponseListener);
    void personateList(String managerId, String itemId, String type, HttpResponseListener httpResponseListener);
    void tourDetail(String itemId, String type, HttpResponseListener httpResponseListener);
    void lawLogin(String username, String password, HttpResponseListener httpResponseListener);
    void enforceLaw(String managerId, String name, String page, String rows, HttpResponseListener httpResponseListener);
    void signMessage(String managerId, String page, String rows, HttpResponseListener httpResponseListener);
    void alarmMessage(String managerId, String name, String page, String rows, HttpResponseListener httpResponseListener);
    void complainMessage(String managerId, String name, String page, String rows, HttpResponseListener httpResponseListener);
    void guideComplainMessage(String managerId, String name, String page, String rows, HttpResponseListener httpResponseListener);
    void lawMyDetail(String managerId, HttpResponseListener httpResponseListener);
    void lawMyInfo(String managerId, HttpResponseListener httpResponseListener);
    void lawUpdatePassword(String managerId, String oldPassword, String newPassword, String comfirmPassword, HttpResponseListener httpResponseListener);
    /**
     * The first field is named method, and status comes last.
     */
    void lawSelectAllItem(String method, String managerId, String page, String rows, String status, HttpResponseListener httpResponseListener);
    void lawTourDetail(String itemId, String type, HttpResponseListener httpResponseListener);
    void lawItemDetail(String itemId, String type, HttpResponseListener httpResponseListener);
    /**
     * Takes no request fields, like queryInlandRegion and queryForeignRegion.
     */
    void exceptionType(HttpResponseListener httpResponseListener);
    void exceptionForm(String managerId, String itemId, String remark, String itemType, String image, String name, String lawScoreId, String address, HttpResponseListener httpResponseListener);
    void lawSign(String managerId, String lat, String lon, String image, String address, HttpResponseListener httpResponseListener);
    void lawPass(String managerId, String itemId, String itemType, String address, HttpResponseListener httpResponseListener);
    void guideAppraise(String managerId, String type, String page, String rows, HttpResponseListener httpResponseListener);
    void reportList(String managerId, String page, String rows, HttpResponseListener httpResponseListener);
    /**
     * This three-String pointList has no type; a call with only managerId, page and rows resolves
     * here.
     */
    void pointList(String managerId, String page, String rows, HttpResponseListener httpResponseListener);
    void lawGuideInfo(String idCard, HttpResponseListener httpResponseListener);
    void guideLogin(String username, String password, HttpResponseListener httpResponseListener);
    void guideReportMatters(String managerId, String itemId, String type, String mattersType, String content, String images, String time, HttpResponseListener httpResponseListener);
    void guideReportList(String managerId, String page, String rows, HttpResponseListener httpResponseListener);
    void getEmergencyType(String managerId, HttpResponseListener httpResponseListener);
    /**
     * Takes ten Strings before the listener, the longest list in this interface, so an order
     * mistake in a caller compiles unnoticed.
     */
    void guideEmergencyReport(String managerId, String itemId, String type, String emergencyType, String content, String images, String time, String place, String people, String phone, HttpResponseListener httpResponseListener);
    void guideEmergencyList(String managerId, String type, String page, String rows, HttpResponseListener httpResponseListener);
    void guideEmergencyDetails(String infoId, HttpResponseListener httpResponseListener);
    /**
     * The coordinates are doubles here, so they need no text formatting before the call.
     */
    void getCurrentLocation(double lat, double lon, HttpResponseListener httpResponseListener);
    void checkVersion(String version, HttpResponseListener httpResponseListener);
    void managerLogin(String username, String password, HttpResponseListener httpResponseListener);
    /**
     * Takes nine String fields; startDate and endDate go as text, and the signature fixes no date
     * format.
     */
    void managerItemList(String managerId, String type, String page, String rows, String name, String itemType, String cityName, String startDate, String endDate, HttpResponseListener httpResponseListener);
    void managerInfo(String managerId, String type, String itemId, HttpResponseListener httpResponseListener);
    void managerTeamInfo(String managerId, String type, String itemId, HttpResponseListener httpResponseListener);
    void managerMine(String managerId, HttpResponseListener httpResponseListener);
    /**
     * Names the repeated new password againPassword, where the other password methods use
     * comfirmPassword.
     */
    void managerUpdatePwd(String managerId, String oldPassword, String newPassword, String againPassword, HttpResponseListener httpResponseListener);
    void managerMessageAudit(String managerId, String page, String rows, String name, HttpResponseListener httpResponseListener);
    void managerMessageDeal(String managerId, String page, String rows, String name, HttpResponseListener httpResponseListener);
    void managerCustomerRank(String managerId, String startDate, String endDate, HttpResponseListener httpResponseListener);
    void managerDestinationRank(String managerId, String startDate, String endDate, HttpResponseListener httpResponseListener);
    void managerTeamRank(String managerId, String startDate, String endDate, HttpResponseListener httpResponseListener);
    void queryInlandRegion(HttpResponseListener httpResponseListener);
    void queryForeignRegion(HttpResponseListener httpResponseListener);
    void saveBus(String itemId, String type, String itemNum, String bus, String driver, String phone, HttpResponseListener httpResponseListener);
    /**
     * Unlike saveBus, it is keyed by id rather than itemId and adds company.
     */
    void updateBus(String id, String type, String itemNum, String bus, String driver, String phone, String company, HttpResponseListener httpResponseListener);
}
