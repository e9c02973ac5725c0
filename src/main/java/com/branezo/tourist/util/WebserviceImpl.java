/*
 * Turns each call on the WebserviceCommon interface into a form-style request to the tourism
 * backend. The pattern is the same in almost every method: build a fresh HashMap of string
 * parameters, create a new WebService bound to the caller's HttpResponseListener, and post the map
 * to a relative endpoint. The endpoints are rest/guide, rest/item, rest/business, rest/sign,
 * rest/law, rest/matters, rest/emergency and rest/management. The "method" entry picks the server
 * operation within that endpoint, and "format" asks for JSON. Results reach the caller only
 * through the listener; imageUpload is the one method that returns a value. The only shared state
 * the class reads is MyApplication.propertiesmap, which decides whether some requests carry an
 * extra areacode parameter.
 */
package com.branezo.tourist.util;

import com.branezo.tourist.MyApplication;
import com.branezo.tourist.util.WebService.HttpResponseListener;

import java.io.File;
import java.util.HashMap;

/**
 * Webservice请求的具体实现类
 */
public class WebserviceImpl implements WebserviceCommon {

    @Override
    public void isExit(String idCard, HttpResponseListener httpResponseListener) {
        // A new WebService is created on every call, so each request owns its own listener;
        // concurrent calls from different screens do not share response handling through this
        // class.
        WebService webService = new WebService(httpResponseListener);
        // The map starts empty on every call, so no parameter leaks from one request into the
        // next. HashMap gives no ordering guarantee for parameter order in the posted body or in
        // any logged toString output.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", "isexit");
        map.put("format", "json");
        map.put("idCard", idCard);
        // Both conditions must hold: projectType must equal the string "2", and Utils.isnotNull
        // must accept the configured areacode. The literal "2".equals form also tolerates a
        // missing projectType entry. The configured areacode only gates this step; the value
        // actually sent is the literal 511600.
        if ("2".equals(MyApplication.propertiesmap.get("projectType")) && Utils.isnotNull(MyApplication.propertiesmap.get("areacode"))) {
            map.put("areacode", "511600");
        }
        // This account-existence check and register both go to rest/guide. The server tells them
        // apart only by the "method" value, "isexit" versus "register".
        webService.post("rest/guide", map);
    }

    @Override
    public void register(String userName, String passWord, String idCard, HttpResponseListener httpResponseListener) {
        // Registration sends the credentials as plain map entries, under the keys "username" and
        // "password" (lowercase), next to the idCard.
        WebService webService = new WebService(httpResponseListener);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", "register");
        map.put("format", "json");
        map.put("idCard", idCard);
        map.put("username", userName);
        map.put("password", passWord);
        // This is the same projectType and areacode gate as in isExit. Keeping the two in step
        // means an existence check and the registration that follows it reach the server with the
        // same area parameter.
        if ("2".equals(MyApplication.propertiesmap.get("projectType")) && Utils.isnotNull(MyApplication.propertiesmap.get("areacode"))) {
            map.put("areacode", "511600");
        }
        webService.post("rest/guide", map);
    }

    /**
     * 导游带团团队列表(根据type查看相应团队列表)
     */
    @Override
    public void guideItemList(String managerId, String type, String page, String rows, String name, HttpResponseListener httpResponseListener) {
        // Posts "guide.itemlist" to rest/item. page and rows are passed through as strings exactly
        // as given, so any numeric validation is up to the caller or the server.
        WebService webService = new WebService(httpResponseListener);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", "guide.itemlist");
        map.put("format", "json");
        map.put("managerId", managerId);
        map.put("type", type);
        map.put("page", page);
        map.put("rows", rows);
        // name must be non-null, because equals is called on it. An empty string leaves the "name"
        // key out entirely rather than sending an empty filter.
        if (!name.equals("")) {
            map.put("name", name);
        }
        // Logs the whole parameter map through LogUtil.e just before posting. The keys appear in
        // HashMap iteration order, not the order in which they were put.
        LogUtil.e("map" + map.toString());
        webService.post("rest/item", map);
    }

    @Override
    public void guideTrip(String managerId, String type, String itemId, HttpResponseListener httpResponseListener) {
        // Fetches the trip for one team. The type value is forwarded unchanged alongside managerId
        // and itemId on rest/item.
        WebService webService = new WebService(httpResponseListener);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", "guide.trip");
        map.put("format", "json");
        map.put("managerId", managerId);
        map.put("type", type);
        map.put("itemId", itemId);
        webService.post("rest/item", map);
    }

    /**
     * 导游详细信息
     */
    @Override
    public void guideDetail(String managerId, HttpResponseListener httpResponseListener) {
        // guideDetail and guideInfo differ only in the "method" value ("guide.detail" versus
        // "guide.info"). Both post to rest/guide with just managerId.
        WebService webService = new WebService(httpResponseListener);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", "guide.detail");
        map.put("format", "json");
        map.put("managerId", managerId);
        webService.post("rest/guide", map);
    }

    @Override
    public void guideInfo(String managerId, HttpResponseListener httpResponseListener) {
        WebService webService = new WebService(httpResponseListener);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", "guide.info");
        map.put("format", "json");
        map.put("managerId", managerId);
        webService.post("rest/guide", map);
    }

    @Override
    public void message(String managerId, String page, String rows, HttpResponseListener httpResponseListener) {
        // Unlike businessMessage, this "message" request goes to rest/item and takes no type or
        // name filter, only paging.
        WebService webService = new WebService(httpResponseListener);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", "message");
        map.put("format", "json");
        map.put("managerId", managerId);
        map.put("page", page);
        map.put("rows", rows);
        webService.post("rest/item", map);
    }

    @Override
    public void updatePassword(String managerId, String oldPassword, String newPassword, String comfirmPassword, HttpResponseListener httpResponseListener) {
        // The guide-side password change puts all three password strings into the map under the
        // key "comfirmPassword", spelled as the server expects. Any check that the new and confirm
        // values match is not done here.
        WebService webService = new WebService(httpResponseListener);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", "update.password");
        map.put("format", "json");
        map.put("managerId", managerId);
        map.put("oldPassword", oldPassword);
        map.put("newPassword", newPassword);
        map.put("comfirmPassword", comfirmPassword);
        webService.post("rest/guide", map);
    }

    @Override
    public void complainList(String managerId, String page, String rows, HttpResponseListener httpResponseListener) {
        // This three-argument overload posts "complain.list" to rest/guide, keyed by managerId.
        // The five-argument overload further down uses the same method name on rest/item, keyed by
        // itemId and type.
        WebService webService = new WebService(httpResponseListener);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", "complain.list");
        map.put("format", "json");
        map.put("managerId", managerId);
        map.put("page", page);
        map.put("rows", rows);
        webService.post("rest/guide", map);
    }

    @Override
    public void appraiseList(String itemId, String type, HttpResponseListener httpResponseListener) {
        // Lists evaluations for one team on rest/guide. Only itemId and type are sent, with no
        // paging parameters.
        WebService webService = new WebService(httpResponseListener);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", "appraise.list");
        map.put("format", "json");
        map.put("itemId", itemId);
        map.put("type", type);
        webService.post("rest/guide", map);
    }

    @Override
    public void appraiseDetail(String itemId, String scoreId, String type, HttpResponseListener httpResponseListener) {
        // Requires scoreId in addition to itemId and type to pick a single evaluation record.
        WebService webService = new WebService(httpResponseListener);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", "appraise.detail");
        map.put("format", "json");
        map.put("itemId", itemId);
        map.put("scoreId", scoreId);
        map.put("type", type);
        webService.post("rest/guide", map);
    }

    @Override
    public void guideItemDetail(String managerId, String itemId, String type, HttpResponseListener httpResponseListener) {
        // Requests team detail and logs the parameter map before posting to rest/item.
        WebService webService = new WebService(httpResponseListener);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", "guide.itemdetail");
        map.put("format", "json");
        map.put("managerId", managerId);
        map.put("itemId", itemId);
        map.put("type", type);
        LogUtil.e(map.toString());
        webService.post("rest/item", map);
    }

    @Override
    public void touristList(String itemId, String type, HttpResponseListener httpResponseListener) {
        // Sends just itemId and type. The tourist list is fetched in a single request with no page
        // or rows.
        WebService webService = new WebService(httpResponseListener);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", "tourist.list");
        map.put("format", "json");
        map.put("itemId", itemId);
        map.put("type", type);
        webService.post("rest/item", map);
    }

    @Override
    public void lawDetail(String itemId, String type, String page, String rows, HttpResponseListener httpResponseListener) {
        // lawDetail, alarmList and the five-argument complainList share one shape: itemId, type,
        // page and rows posted to rest/item. Only the "method" value differs.
        WebService webService = new WebService(httpResponseListener);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", "law.detail");
        map.put("format", "json");
        map.put("itemId", itemId);
        map.put("type", type);
        map.put("page", page);
        map.put("rows", rows);
        webService.post("rest/item", map);
    }

    @Override
    public void alarmList(String itemId, String type, String page, String rows, HttpResponseListener httpResponseListener) {
        // Paged alarm records for a team, with the same parameter set as lawDetail.
        WebService webService = new WebService(httpResponseListener);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", "alarm.list");
        map.put("format", "json");
        map.put("itemId", itemId);
        map.put("type", type);
        map.put("page", page);
        map.put("rows", rows);
        webService.post("rest/item", map);
    }

    @Override
    public void complainList(String itemId, String type, String page, String rows, HttpResponseListener httpResponseListener) {
        // This overload is keyed by team (itemId and type) rather than by managerId. Choosing the
        // wrong overload changes both the endpoint and the meaning of the id.
        WebService webService = new WebService(httpResponseListener);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", "complain.list");
        map.put("format", "json");
        map.put("itemId", itemId);
        map.put("type", type);
        map.put("page", page);
        map.put("rows", rows);
        webService.post("rest/item", map);
    }

    // 登录(根据type)
    @Override
    public void login(String userName, String passWord, String type, HttpResponseListener httpResponseListener) {
        // A login on rest/business. The type value tells the server which kind of business account
        // is logging in; the same "login" method name on rest/law, rest/guide and rest/management
        // reaches different account sets.
        WebService webService = new WebService(httpResponseListener);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", "login");
        map.put("format", "json");
        map.put("username", userName);
        map.put("password", passWord);
        // The areacode gate runs before "type" is put into the map. The order does not matter
        // here, because the two keys are distinct.
        if ("2".equals(MyApplication.propertiesmap.get("projectType")) && Utils.isnotNull(MyApplication.propertiesmap.get("areacode"))) {
            map.put("areacode", "511600");
        }
        map.put("type", type);
        webService.post("rest/business", map);
    }

    // 获取团队列表(根据type)
    @Override
    public void businessItemList(String name, String status, String type, String managerId, String page, String rows, HttpResponseListener httpResponseListener) {
        // Parameter order is name, status, type, managerId, page, rows. Because every parameter is
        // a String, the compiler cannot catch swapped arguments, so callers must match this order
        // exactly.
        WebService webService = new WebService(httpResponseListener);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", "item.list");
        map.put("format", "json");
        map.put("status", status);
        map.put("type", type);
        map.put("managerId", managerId);
        map.put("page", page);
        map.put("rows", rows);
        // The name filter is added only when it is non-empty. A null name throws before the
        // request is built.
        if (!name.equals("")) {
            map.put("name", name);
        }
        webService.post("rest/business", map);
    }

    @Override
    public void businessMessage(String type, String managerId, String page, String rows, String name, HttpResponseListener httpResponseListener) {
        // The business message list puts name last in its signature, unlike businessItemList where
        // it comes first, and treats an empty name the same way.
        WebService webService = new WebService(httpResponseListener);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", "message");
        map.put("format", "json");
        map.put("type", type);
        map.put("managerId", managerId);
        map.put("page", page);
        map.put("rows", rows);
        if (!name.equals("")) {
            map.put("name", name);
        }
        webService.post("rest/business", map);
    }

    @Override
    public void aboutMyappraise(String type, String managerId, String page, String rows,
                                HttpResponseListener httpResponseListener) {
        // Paged evaluations about the current business account, selected by type and managerId.
        WebService webService = new WebService(httpResponseListener);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", "about.myappraise");
        map.put("format", "json");
        map.put("type", type);
        map.put("managerId", managerId);
        map.put("page", page);
        map.put("rows", rows);
        webService.post("rest/business", map);
    }

    @Override
    public void myDetail(String type, String managerId, HttpResponseListener httpResponseListener) {
        // myDetail and myInfo share the same parameters. Only the "method" value ("my.detail"
        // versus "my.info") separates them on rest/business.
        WebService webService = new WebService(httpResponseListener);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", "my.detail");
        map.put("format", "json");
        map.put("type", type);
        map.put("managerId", managerId);
        webService.post("rest/business", map);
    }

    @Override
    public void myInfo(String type, String managerId, HttpResponseListener httpResponseListener) {
        // Sends type and managerId to "my.info". The law-side lawMyInfo omits type and goes to
        // rest/law.
        WebService webService = new WebService(httpResponseListener);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", "my.info");
        map.put("format", "json");
        map.put("type", type);
        map.put("managerId", managerId);
        webService.post("rest/business", map);
    }

    /**
     * 修改密码(managerId oldPassword newPassword comfirmPassword type)
     */
    @Override
    public void businessUpdatePassword(String managerId, String oldPassword, String newPassword, String comfirmPassword, String type,
                                       HttpResponseListener httpResponseListener) {
        // Same keys as the guide-side updatePassword plus "type", and it goes to rest/business.
        // The endpoint decides which account store is updated.
        WebService webService = new WebService(httpResponseListener);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", "update.password");
        map.put("format", "json");
        map.put("managerId", managerId);
        map.put("oldPassword", oldPassword);
        map.put("newPassword", newPassword);
        map.put("comfirmPassword", comfirmPassword);
        map.put("type", type);
        webService.post("rest/business", map);
    }

    @Override
    public void businessTouristAppraise(String status, String type, String managerId, String page, String rows, HttpResponseListener httpResponseListener) {
        // The status value filters tourist evaluations alongside type, managerId and paging.
        WebService webService = new WebService(httpResponseListener);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", "tourist.appraise");
        map.put("format", "json");
        map.put("status", status);
        map.put("type", type);
        map.put("managerId", managerId);
        map.put("page", page);
        map.put("rows", rows);
        webService.post("rest/business", map);
    }

    @Override
    public void myLocation(String type, String managerId, HttpResponseListener httpResponseListener) {
        // Asks for the account's stored location and is the one rest/business call here that
        // applies the projectType and areacode gate. The map is logged after the gate, so the log
        // shows whether areacode was added.
        WebService webService = new WebService(httpResponseListener);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", "my.location");
        map.put("format", "json");
        map.put("type", type);
        map.put("managerId", managerId);
        if ("2".equals(MyApplication.propertiesmap.get("projectType")) && Utils.isnotNull(MyApplication.propertiesmap.get("areacode"))) {
            map.put("areacode", "511600");
        }
        LogUtil.e(map.toString());
        webService.post("rest/business", map);
    }

    @Override
    public void comfirmMylocation(String type, String managerId, String lat, String lon, HttpResponseListener httpResponseListener) {
        // lat and lon are posted under the full key names "latitude" and "longitude", as strings
        // exactly as the caller formatted them.
        WebService webService = new WebService(httpResponseListener);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", "comfirm.mylocation");
        map.put("format", "json");
        map.put("type", type);
        map.put("managerId", managerId);
        map.put("latitude", lat);
        map.put("longitude", lon);
        webService.post("rest/business", map);
    }

    /**
     * 签到状态查询
     */
    @Override
    public void isSign(String managerId, HttpResponseListener httpResponseListener) {
        // Queries sign-in state on rest/sign with "method" set to "sign". lawSign uses the same
        // method name on rest/law with extra fields.
        WebService webService = new WebService(httpResponseListener);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", "sign");
        map.put("format", "json");
        map.put("managerId", managerId);
        webService.post("rest/sign", map);
    }

    /**
     * 信息列表
     */
    @Override
    public void infoList(String itemId, String type, HttpResponseListener httpResponseListener) {
        // Lists information entries for a team on rest/sign, keyed by itemId and type.
        WebService webService = new WebService(httpResponseListener);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", "info.list");
        map.put("format", "json");
        map.put("itemId", itemId);
        map.put("type", type);
        webService.post("rest/sign", map);
    }

    /**
     * 上传图片
     */
    @Override
    public String imageUpload(String image, File file, HttpResponseListener httpResponseListener) {
        // The returned string comes directly from the static WebService.uploadFile for the given
        // file. The caller gets it as the method's result rather than through the listener.
        new WebService(httpResponseListener);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", "upload");
        map.put("format", "json");
        return WebService.uploadFile(file);
    }

    @Override
    public void signList(String managerId, String page, String rows, HttpResponseListener httpResponseListener) {
        // Paged sign-in history for one manager. Note that the method name "signList" uses camel
        // case rather than the dotted style most other calls use.
        WebService webService = new WebService(httpResponseListener);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", "signList");
        map.put("format", "json");
        map.put("managerId", managerId);
        map.put("page", page);
        map.put("rows", rows);
        webService.post("rest/sign", map);
    }

    @Override
    public void pointList(String managerId, String page, String type, String rows, HttpResponseListener httpResponseListener) {
        // In this overload the type argument sits between page and rows in the signature. It is
        // still sent under its own key, so the position only matters to callers.
        WebService webService = new WebService(httpResponseListener);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", "point.list");
        map.put("format", "json");
        map.put("managerId", managerId);
        map.put("type", type);
        map.put("page", page);
        map.put("rows", rows);
        webService.post("rest/guide", map);
    }

    @Override
    public void guideComplain(String managerId, String type, String page, String rows, HttpResponseListener httpResponseListener) {
        // Paged complaints against a guide, filtered by type, on rest/item.
        WebService webService = new WebService(httpResponseListener);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", "guide.complain");
        map.put("format", "json");
        map.put("managerId", managerId);
        map.put("page", page);
        map.put("rows", rows);
        map.put("type", type);
        webService.post("rest/item", map);
    }

    @Override
    public void signSave(String managerId, String itemId, String img, String type, String tripId, String latitude, String longitude, HttpResponseListener httpResponseListener) {
        // Records one sign-in. img is sent as a string, so any image must already have been
        // uploaded and referenced by the string the caller passes. tripId links the sign-in to a
        // trip within itemId.
        WebService webService = new WebService(httpResponseListener);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", "sign.save");
        map.put("format", "json");
        map.put("type", type);
        map.put("managerId", managerId);
        map.put("itemId", itemId);
        map.put("img", img);
        map.put("tripId", tripId);
        map.put("latitude", latitude);
        map.put("longitude", longitude);
        webService.post("rest/sign", map);
    }

    @Override
    public void personateList(String managerId, String itemId, String type, HttpResponseListener httpResponseListener) {
        // Fetches the personate list for a team on rest/guide. This call needs managerId, itemId
        // and type together.
        WebService webService = new WebService(httpResponseListener);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", "personate.list");
        map.put("format", "json");
        map.put("managerId", managerId);
        map.put("type", type);
        map.put("itemId", itemId);
        webService.post("rest/guide", map);
    }

    @Override
    public void tourDetail(String itemId, String type, HttpResponseListener httpResponseListener) {
        // The type argument is sent under the key "itemType", not "type". lawTourDetail sends the
        // same two values to rest/law.
        WebService webService = new WebService(httpResponseListener);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", "tour.detail");
        map.put("format", "json");
        map.put("itemType", type);
        map.put("itemId", itemId);
        webService.post("rest/business", map);
    }

    /**
     * 执法人员登陆
     */
    @Override
    public void lawLogin(String username, String password, HttpResponseListener httpResponseListener) {
        // Law-enforcement login on rest/law. It applies the same projectType and areacode gate as
        // the guide and business logins, and it has no type parameter.
        WebService webService = new WebService(httpResponseListener);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", "login");
        map.put("format", "json");
        map.put("username", username);
        map.put("password", password);
        if ("2".equals(MyApplication.propertiesmap.get("projectType")) && Utils.isnotNull(MyApplication.propertiesmap.get("areacode"))) {
            map.put("areacode", "511600");
        }
        webService.post("rest/law", map);
    }

    @Override
    public void enforceLaw(String managerId, String name, String page, String rows, HttpResponseListener httpResponseListener) {
        // The name filter goes in first and the area gate second. Neither depends on the other, so
        // a search can carry both "name" and "areacode".
        WebService webService = new WebService(httpResponseListener);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", "enforce.law");
        map.put("format", "json");
        map.put("managerId", managerId);
        map.put("page", page);
        map.put("rows", rows);
        if (!name.equals("")) {
            map.put("name", name);
        }
        if ("2".equals(MyApplication.propertiesmap.get("projectType")) && Utils.isnotNull(MyApplication.propertiesmap.get("areacode"))) {
            map.put("areacode", "511600");
        }
        webService.post("rest/law", map);
    }

    @Override
    public void signMessage(String managerId, String page, String rows, HttpResponseListener httpResponseListener) {
        // Paged sign-in messages for a law-enforcement account.
        WebService webService = new WebService(httpResponseListener);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", "sign.message");
        map.put("format", "json");
        map.put("managerId", managerId);
        map.put("page", page);
        map.put("rows", rows);
        webService.post("rest/law", map);
    }

    @Override
    public void alarmMessage(String managerId, String name, String page, String rows, HttpResponseListener httpResponseListener) {
        // alarmMessage, complainMessage and guideComplainMessage share one shape: managerId,
        // paging and an optional name, posted to rest/law.
        WebService webService = new WebService(httpResponseListener);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", "alarm.message");
        map.put("format", "json");
        map.put("managerId", managerId);
        map.put("page", page);
        map.put("rows", rows);
        if (!name.equals("")) {
            map.put("name", name);
        }
        webService.post("rest/law", map);
    }

    @Override
    public void complainMessage(String managerId, String name, String page, String rows, HttpResponseListener httpResponseListener) {
        // Complaint messages for law enforcement. An empty name means no name filter.
        WebService webService = new WebService(httpResponseListener);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", "complain.message");
        map.put("format", "json");
        map.put("managerId", managerId);
        map.put("page", page);
        map.put("rows", rows);
        if (!name.equals("")) {
            map.put("name", name);
        }
        webService.post("rest/law", map);
    }

    @Override
    public void guideComplainMessage(String managerId, String name, String page, String rows,
                                     HttpResponseListener httpResponseListener) {
        // The server method name "guidecomplain.message" has no dot between its first two words,
        // unlike most names here.
        WebService webService = new WebService(httpResponseListener);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", "guidecomplain.message");
        map.put("format", "json");
        map.put("managerId", managerId);
        map.put("page", page);
        map.put("rows", rows);
        if (!name.equals("")) {
            map.put("name", name);
        }
        webService.post("rest/law", map);
    }

    @Override
    public void lawMyDetail(String managerId, HttpResponseListener httpResponseListener) {
        // Law-side profile detail keyed only by managerId.
        WebService webService = new WebService(httpResponseListener);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", "my.detail");
        map.put("format", "json");
        map.put("managerId", managerId);
        webService.post("rest/law", map);
    }

    @Override
    public void lawMyInfo(String managerId, HttpResponseListener httpResponseListener) {
        // Law-side profile info. It mirrors lawMyDetail apart from the "method" value.
        WebService webService = new WebService(httpResponseListener);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", "my.info");
        map.put("format", "json");
        map.put("managerId", managerId);
        webService.post("rest/law", map);
    }

    @Override
    public void lawUpdatePassword(String managerId, String oldPassword, String newPassword, String comfirmPassword,
                                  HttpResponseListener httpResponseListener) {
        // Same password keys as the guide-side updatePassword, routed to rest/law.
        WebService webService = new WebService(httpResponseListener);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", "update.password");
        map.put("format", "json");
        map.put("managerId", managerId);
        map.put("oldPassword", oldPassword);
        map.put("newPassword", newPassword);
        map.put("comfirmPassword", comfirmPassword);
        webService.post("rest/law", map);
    }

    @Override
    public void lawSelectAllItem(String method, String managerId, String page, String rows, String status,
                                 HttpResponseListener httpResponseListener) {
        // The caller supplies the "method" value itself, so this one entry point can reach any
        // rest/law operation that accepts managerId, page, rows and status.
        WebService webService = new WebService(httpResponseListener);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", method);
        map.put("format", "json");
        map.put("managerId", managerId);
        map.put("page", page);
        map.put("rows", rows);
        map.put("status", status);
        webService.post("rest/law", map);
    }

    @Override
    public void lawTourDetail(String itemId, String type, HttpResponseListener httpResponseListener) {
        // Like tourDetail, the type is sent as "itemType". Only the endpoint, rest/law, differs.
        WebService webService = new WebService(httpResponseListener);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", "tour.detail");
        map.put("format", "json");
        map.put("itemId", itemId);
        map.put("itemType", type);
        webService.post("rest/law", map);
    }

    @Override
    public void lawItemDetail(String itemId, String type, HttpResponseListener httpResponseListener) {
        // Team detail for law enforcement, again carrying type under "itemType".
        WebService webService = new WebService(httpResponseListener);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", "item.detail");
        map.put("format", "json");
        map.put("itemId", itemId);
        map.put("itemType", type);
        webService.post("rest/law", map);
    }

    @Override
    public void exceptionType(HttpResponseListener httpResponseListener) {
        // Carries no parameters beyond "method" and "format". It fetches the list of exception
        // types, presumably for use when filling in exceptionForm.
        WebService webService = new WebService(httpResponseListener);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", "exception.type");
        map.put("format", "json");
        webService.post("rest/law", map);
    }

    @Override
    public void exceptionForm(String managerId, String itemId, String remark, String itemType, String image, String name, String lawScoreId,
                              String address, HttpResponseListener httpResponseListener) {
        // Files an exception report. image is sent as a string, and lawScoreId links the report to
        // a score record. The whole map, including remark and address, is logged before the post.
        WebService webService = new WebService(httpResponseListener);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", "exception.form");
        map.put("format", "json");
        map.put("managerId", managerId);
        map.put("itemId", itemId);
        map.put("remark", remark);
        map.put("itemType", itemType);
        map.put("image", image);
        map.put("name", name);
        map.put("lawScoreId", lawScoreId);
        map.put("address", address);
        LogUtil.e("异常填报---->" + map.toString());
        webService.post("rest/law", map);
    }

    @Override
    public void lawSign(String managerId, String lat, String lon, String image, String address, HttpResponseListener httpResponseListener) {
        // lat and lon go out as "latitude" and "longitude", while the address goes under
        // "lawAddress" rather than "address".
        WebService webService = new WebService(httpResponseListener);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", "sign");
        map.put("format", "json");
        map.put("managerId", managerId);
        map.put("latitude", lat);
        map.put("longitude", lon);
        map.put("image", image);
        map.put("lawAddress", address);
        webService.post("rest/law", map);
    }

    @Override
    public void lawPass(String managerId, String itemId, String itemType, String address,
                        HttpResponseListener httpResponseListener) {
        // Marks a team inspection as passed. This call uses the plain key "address", unlike
        // lawSign, and logs the map before posting.
        WebService webService = new WebService(httpResponseListener);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", "pass");
        map.put("format", "json");
        map.put("managerId", managerId);
        map.put("itemId", itemId);
        map.put("itemType", itemType);
        map.put("address", address);
        LogUtil.e("检查通过---->" + map.toString());
        webService.post("rest/law", map);
    }

    @Override
    public void guideAppraise(String managerId, String type, String page, String rows, HttpResponseListener httpResponseListener) {
        // Paged evaluations of a guide, filtered by type, on rest/item.
        WebService webService = new WebService(httpResponseListener);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", "guide.appraise");
        map.put("format", "json");
        map.put("managerId", managerId);
        map.put("page", page);
        map.put("rows", rows);
        map.put("type", type);
        webService.post("rest/item", map);
    }

    @Override
    public void reportList(String managerId, String page, String rows, HttpResponseListener httpResponseListener) {
        // Paged list of the guide's submitted reports on rest/guide. The separate guideReportList
        // reads from rest/matters instead.
        WebService webService = new WebService(httpResponseListener);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", "report.list");
        map.put("format", "json");
        map.put("managerId", managerId);
        map.put("page", page);
        map.put("rows", rows);
        webService.post("rest/guide", map);
    }

    @Override
    public void pointList(String managerId, String page, String rows, HttpResponseListener httpResponseListener) {
        // This overload always sends type "1". For example, pointList("7", "1", "20", listener)
        // posts managerId 7, page 1, rows 20 and type 1.
        WebService webService = new WebService(httpResponseListener);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", "point.list");
        map.put("format", "json");
        map.put("managerId", managerId);
        map.put("page", page);
        map.put("rows", rows);
        map.put("type", "1");
        webService.post("rest/guide", map);
    }

    @Override
    public void lawGuideInfo(String idCard, HttpResponseListener httpResponseListener) {
        // Looks up a guide by ID card number on rest/law and logs the idCard value before sending.
        WebService webService = new WebService(httpResponseListener);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", "guide.info");
        map.put("format", "json");
        map.put("idCard", idCard);
        LogUtil.e("idCard" + idCard);
        webService.post("rest/law", map);
    }

    @Override
    public void guideLogin(String username, String password, HttpResponseListener httpResponseListener) {
        // Guide login on rest/guide, with the same area gate as the other logins.
        WebService webService = new WebService(httpResponseListener);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", "login");
        map.put("format", "json");
        map.put("username", username);
        map.put("password", password);
        if ("2".equals(MyApplication.propertiesmap.get("projectType")) && Utils.isnotNull(MyApplication.propertiesmap.get("areacode"))) {
            map.put("areacode", "511600");
        }
        webService.post("rest/guide", map);
    }

    /**
     * 事项上报
     */
    @Override
    public void guideReportMatters(String managerId, String itemId, String type, String mattersType, String content, String images,
                                   String time, HttpResponseListener httpResponseListener) {
        // Submits a matter report to rest/matters. images and time are forwarded as strings in
        // whatever format the caller built them.
        WebService webService = new WebService(httpResponseListener);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", "report");
        map.put("format", "json");
        map.put("managerId", managerId);
        map.put("itemId", itemId);
        map.put("type", type);
        map.put("mattersType", mattersType);
        map.put("content", content);
        map.put("images", images);
        map.put("time", time);
        webService.post("rest/matters", map);
    }

    /**
     * 获取事项上报列表
     */
    @Override
    public void guideReportList(String managerId, String page, String rows, HttpResponseListener httpResponseListener) {
        // rest/matters and rest/emergency both use the plain method names "report" and "list". The
        // endpoint alone tells matter reports apart from emergency events.
        WebService webService = new WebService(httpResponseListener);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", "list");
        map.put("format", "json");
        map.put("managerId", managerId);
        map.put("page", page);
        map.put("rows", rows);
        webService.post("rest/matters", map);
    }

    /**
     * 获取应急事件类型
     */
    @Override
    public void getEmergencyType(String managerId, HttpResponseListener httpResponseListener) {
        // Fetches emergency event types. Only managerId is sent.
        WebService webService = new WebService(httpResponseListener);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", "type");
        map.put("format", "json");
        map.put("managerId", managerId);
        webService.post("rest/emergency", map);
    }

    /**
     * 上报应急事件
     */
    @Override
    public void guideEmergencyReport(String managerId, String itemId, String type, String emergencyType, String content, String images,
                                     String time, String place, String people, String phone, HttpResponseListener httpResponseListener) {
        // Several arguments are renamed on the wire: time becomes "aroseDate", place becomes
        // "aroseAddress", and people becomes "reportUser". Changing these keys breaks the server
        // mapping.
        WebService webService = new WebService(httpResponseListener);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", "report");
        map.put("format", "json");
        map.put("managerId", managerId);
        map.put("itemId", itemId);
        map.put("type", type);
        map.put("emergencyType", emergencyType);
        map.put("content", content);
        map.put("images", images);
        map.put("aroseDate", time);
        map.put("aroseAddress", place);
        map.put("reportUser", people);
        map.put("phone", phone);
        webService.post("rest/emergency", map);
    }

    /**
     * 应急事件列表(type, managerId, page, rows)
     */
    @Override
    public void guideEmergencyList(String managerId, String type, String page, String rows, HttpResponseListener httpResponseListener) {
        // Paged list of emergency events, filtered by type.
        WebService webService = new WebService(httpResponseListener);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", "list");
        map.put("format", "json");
        map.put("managerId", managerId);
        map.put("type", type);
        map.put("page", page);
        map.put("rows", rows);
        webService.post("rest/emergency", map);
    }

    /**
     * 应急事件详情(infoId)
     **/
    @Override
    public void guideEmergencyDetails(String infoId, HttpResponseListener httpResponseListener) {
        // Looks up one emergency event by infoId alone, with no managerId.
        WebService webService = new WebService(httpResponseListener);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", "info");
        map.put("format", "json");
        map.put("infoId", infoId);
        webService.post("rest/emergency", map);
    }

    @Override
    public void getCurrentLocation(double lat, double lon, HttpResponseListener httpResponseListener) {
        // Bypasses the backend and calls postGeoAPI with the absolute WebService.webserviceGeoAPI
        // address.
        WebService webService = new WebService(httpResponseListener);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("key", "YOUR_GEO_API_KEY");
        map.put("output", "json");
        map.put("extensions", "base");
        // Longitude comes first, joined by a comma and built with double-to-string conversion. For
        // example, lat 30.65 and lon 104.06 give "104.06,30.65". Values below 0.001 in magnitude
        // would print in exponent form, such as 1.0E-4.
        map.put("location", lon + "," + lat);
        webService.postGeoAPI(WebService.webserviceGeoAPI, map);
    }

    @Override
    public void checkVersion(String version, HttpResponseListener httpResponseListener) {
        // Also goes through postGeoAPI, but to WebService.versionURL. The parameter keys here are
        // capitalised (AppId, Method, AppType, VersionCode), unlike the backend calls.
        WebService webService = new WebService(httpResponseListener);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("AppId", WebService.appId);
        map.put("Method", "AppVersion");
        map.put("token", "YOUR_VERSION_TOKEN");
        // AppType is always "1", and the caller's version string is sent unchanged under
        // "VersionCode".
        map.put("AppType", "1");
        map.put("VersionCode", version);
        webService.postGeoAPI(WebService.versionURL, map);
    }

    @Override
    public void managerLogin(String username, String password, HttpResponseListener httpResponseListener) {
        // Manager login on rest/management. It puts "format" before "method", which makes no
        // difference in a HashMap, and it applies no area gate.
        WebService webService = new WebService(httpResponseListener);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("format", "json");
        map.put("method", "login");
        map.put("username", username);
        map.put("password", password);
        webService.post("rest/management", map);
    }

    @Override
    public void managerItemList(String managerId, String type, String page, String rows, String name, String itemType, String cityName,
                                String startDate, String endDate, HttpResponseListener httpResponseListener) {
        // Parameter order is managerId, type, page, rows, name, itemType, cityName, startDate,
        // endDate. Only name is optional; the date and city values are always sent, even if empty.
        WebService webService = new WebService(httpResponseListener);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", "item.list");
        map.put("format", "json");
        map.put("managerId", managerId);
        map.put("type", type);
        map.put("page", page);
        map.put("rows", rows);
        // An empty name leaves the key out. A null name throws, while a null cityName or date
        // would simply be put into the map as null.
        if (!name.equals("")) {
            map.put("name", name);
        }
        map.put("itemType", itemType);
        map.put("cityName", cityName);
        map.put("startDate", startDate);
        map.put("endDate", endDate);
        LogUtil.e(map.toString());
        webService.post("rest/management", map);
    }

    @Override
    public void managerInfo(String managerId, String type, String itemId, HttpResponseListener httpResponseListener) {
        // Requests team info on rest/management and logs the map with a "managerInfo" prefix.
        WebService webService = new WebService(httpResponseListener);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", "item.info");
        map.put("format", "json");
        map.put("managerId", managerId);
        map.put("type", type);
        map.put("itemId", itemId);
        LogUtil.e("managerInfo------" + map.toString());
        webService.post("rest/management", map);
    }

    @Override
    public void managerTeamInfo(String managerId, String type, String itemId, HttpResponseListener httpResponseListener) {
    }

    @Override
    public void managerMine(String managerId, HttpResponseListener httpResponseListener) {
        // Personal detail for a manager. The log line reuses the "managerInfo" prefix.
        WebService webService = new WebService(httpResponseListener);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", "personal.detail");
        map.put("format", "json");
        map.put("managerId", managerId);
        LogUtil.e("managerInfo------" + map.toString());
        webService.post("rest/management", map);
    }

    @Override
    public void managerUpdatePwd(String managerId, String oldPassword, String newPassword, String againPassword, HttpResponseListener httpResponseListener) {
        // The manager-side password change sends the confirmation under "againPassword", not the
        // "comfirmPassword" used by the guide, business and law variants.
        WebService webService = new WebService(httpResponseListener);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", "update.password");
        map.put("format", "json");
        map.put("managerId", managerId);
        map.put("oldPassword", oldPassword);
        map.put("newPassword", newPassword);
        map.put("againPassword", againPassword);
        webService.post("rest/management", map);
    }

    @Override
    public void managerMessageAudit(String managerId, String page, String rows, String name, HttpResponseListener httpResponseListener) {
        // Paged travel review queue with an optional name filter.
        WebService webService = new WebService(httpResponseListener);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", "travel.review");
        map.put("format", "json");
        map.put("managerId", managerId);
        map.put("page", page);
        map.put("rows", rows);
        if (!name.equals("")) {
            map.put("name", name);
        }
        LogUtil.e("managerInfo------" + map.toString());
        webService.post("rest/management", map);
    }

    @Override
    public void managerMessageDeal(String managerId, String page, String rows, String name, HttpResponseListener httpResponseListener) {
        // Paged emergency review queue. Apart from the "method" value, it is identical to
        // managerMessageAudit.
        WebService webService = new WebService(httpResponseListener);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", "emergency.review");
        map.put("format", "json");
        map.put("managerId", managerId);
        map.put("page", page);
        map.put("rows", rows);
        if (!name.equals("")) {
            map.put("name", name);
        }
        LogUtil.e("managerInfo------" + map.toString());
        webService.post("rest/management", map);
    }

    @Override
    public void managerCustomerRank(String managerId, String startDate, String endDate, HttpResponseListener httpResponseListener) {
        // Tourist source statistics over startDate to endDate. The dates are passed as strings
        // without parsing.
        WebService webService = new WebService(httpResponseListener);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", "tourist.source");
        map.put("format", "json");
        map.put("startDate", startDate);
        map.put("endDate", endDate);
        map.put("managerId", managerId);
        LogUtil.e("managerInfo苦役------" + map.toString());
        webService.post("rest/management", map);
    }

    @Override
    public void managerDestinationRank(String managerId, String startDate, String endDate,
                                       HttpResponseListener httpResponseListener) {
        // Destination statistics for the same date range and manager.
        WebService webService = new WebService(httpResponseListener);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", "destination");
        map.put("format", "json");
        map.put("startDate", startDate);
        map.put("endDate", endDate);
        map.put("managerId", managerId);
        LogUtil.e("managerInfo------" + map.toString());
        webService.post("rest/management", map);
    }

    @Override
    public void managerTeamRank(String managerId, String startDate, String endDate, HttpResponseListener httpResponseListener) {
        // Team count statistics. The map is logged with a label of its own before posting.
        WebService webService = new WebService(httpResponseListener);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", "item.num");
        map.put("format", "json");
        map.put("startDate", startDate);
        map.put("endDate", endDate);
        map.put("managerId", managerId);
        LogUtil.e("managerInfo客源地------" + map.toString());
        webService.post("rest/management", map);
    }

    @Override
    public void queryInlandRegion(HttpResponseListener httpResponseListener) {
        // Fetches the domestic region list with no parameters beyond "method" and "format".
        WebService webService = new WebService(httpResponseListener);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", "region.list");
        map.put("format", "json");
        LogUtil.e("inlandRegion------" + map.toString());
        webService.post("rest/management", map);
    }

    @Override
    public void queryForeignRegion(HttpResponseListener httpResponseListener) {
        // Fetches the foreign region list. Its log line uses the same "inlandRegion" label as the
        // domestic query.
        WebService webService = new WebService(httpResponseListener);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", "foreign.list");
        map.put("format", "json");
        LogUtil.e("inlandRegion------" + map.toString());
        webService.post("rest/management", map);
    }

    /**
     * 保存车辆
     */
    @Override
    public void saveBus(String itemId, String type, String itemNum, String bus, String driver, String phone,
                        HttpResponseListener httpResponseListener) {
        // Saves a vehicle for a team on rest/item, keyed by itemId. The map is logged before
        // posting.
        WebService webService = new WebService(httpResponseListener);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", "save.bus");
        map.put("format", "json");
        map.put("itemId", itemId);
        map.put("type", type);
        map.put("itemNum", itemNum);
        map.put("bus", bus);
        map.put("driver", driver);
        map.put("phone", phone);
        LogUtil.e(map.toString());
        webService.post("rest/item", map);
    }

    @Override
    public void updateBus(String id, String type, String itemNum, String bus, String driver, String phone, String company,
                          HttpResponseListener httpResponseListener) {
        // Updates an existing vehicle record by its own id rather than by itemId, and it also
        // sends "company", which saveBus does not.
        WebService webService = new WebService(httpResponseListener);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", "update.bus");
        map.put("format", "json");
        map.put("id", id);
        map.put("type", type);
        map.put("itemNum", itemNum);
        map.put("bus", bus);
        map.put("driver", driver);
        map.put("phone", phone);
        map.put("company", company);
        LogUtil.e(map.toString());
        webService.post("rest/item", map);
    }
}
