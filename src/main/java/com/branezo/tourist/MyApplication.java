/*
 * Initializes process-wide services when the app starts: it loads the properties map, optionally
 * starts push messaging, launches the network service, configures the image loader and HTTP
 * client, then copies server settings into WebService. Configuration is read once in onCreate into
 * a static map that other code can read. Utils.exit is called when that map or its webHttpRoot
 * entry is missing. The class also holds the current manager id and type as plain mutable strings.
 */
package com.branezo.tourist;

import android.app.Application;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.branezo.tourist.constant.Constant;
import com.branezo.tourist.service.NetworkService;
import com.branezo.tourist.util.LogUtil;
import com.branezo.tourist.util.Utils;
import com.branezo.tourist.util.WebService;
import com.branezo.tourist.util.dialog.ShowToast;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class MyApplication extends Application {
    /**
     * Static so any code can read the loaded properties; it starts empty and is replaced by the
     * map Utils.getProperties returns in onCreate.
     */
    public static HashMap<String, String> propertiesmap = new HashMap<>();
    /**
     * Current manager id and type, empty until set through the setters below.
     */
    private String managerId = "";
    private String type = "";

    @Override
    public void onCreate() {
        super.onCreate();
        Constant.context = this;
        propertiesmap = Utils.getProperties(this);
        if (!Utils.isnotNull(propertiesmap)) {
            ShowToast.showText(this, "配置文件读取失败，请重试");
            Utils.exit();
        }
        // Push messaging is initialized, with debug mode on, only when projectType equals "1"; any
        // other value or a missing key skips it.
        if (Utils.isnotNull(propertiesmap.get("projectType")) && "1".equals(propertiesmap.get("projectType"))) {
            JPushInterface.setDebugMode(true);
            JPushInterface.init(this);
        }
        LogUtil.isDebug = true;
        startService(new Intent(this, NetworkService.class));
        // Images are cached on disk under DaQi/Img in the app's own cache directory, with no size
        // limit on that cache.
        File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "DaQi/Img");
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).discCache(new UnlimitedDiscCache(cacheDir)).build();
        ImageLoader.getInstance().init(config);
        // Connection attempts time out after 20000 ms, that is 20 seconds.
        OkHttpUtils.getInstance().setConnectTimeout(20000, TimeUnit.MILLISECONDS);
        // When webHttpRoot is present, it and the three other server settings are copied into
        // WebService's static fields and onCreate returns early; appId, webserviceGeoAPI and
        // versionURL are copied without a check. Without webHttpRoot, control falls through to
        // Utils.exit.
        if (Utils.isnotNull(propertiesmap.get("webHttpRoot"))) {
            WebService.webHttpRoot = propertiesmap.get("webHttpRoot");
            WebService.appId = propertiesmap.get("appId");
            WebService.webserviceGeoAPI = propertiesmap.get("webserviceGeoAPI");
            WebService.versionURL = propertiesmap.get("versionURL");
            return;
        }
        Utils.exit();
    }

    public String getManagerId() {
        return this.managerId;
    }

    public void setManagerId(String managerId) {
        this.managerId = managerId;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
