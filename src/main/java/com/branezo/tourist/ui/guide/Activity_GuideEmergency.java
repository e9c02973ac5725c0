/*
 * Lets a guide report an emergency. It loads the selectable event types and the contact person
 * from the server, then lets the user toggle types, type details, pick a location on
 * Activity_InputLocation and attach photos from the camera or a gallery selector. Photos live in
 * allListPic, the list behind the photo grid, where an entry equal to defult is the add-photo
 * placeholder kept at the end while there is room. Event types are held in three index-aligned
 * lists. On submit the fields are checked, photos are uploaded one by one on a worker thread, and
 * sendException posts the report only after every upload parses.
 */
package com.branezo.tourist.ui.guide;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.branezo.tourist.R;
import com.branezo.tourist.adapter.GuideEmergencyEventAdapter;
import com.branezo.tourist.base.BaseActivity;
import com.branezo.tourist.constant.ActivityRestCode;
import com.branezo.tourist.util.LogUtil;
import com.branezo.tourist.util.StringUtils;
import com.branezo.tourist.util.Utils;
import com.branezo.tourist.util.WebService;
import com.branezo.tourist.util.WebserviceImpl;
import com.branezo.tourist.util.dialog.ShowToast;
import com.branezo.tourist.view.ChoicePopupWindow;
import com.branezo.tourist.view.MyGridView;
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应急事件上报
 *
 */
public class Activity_GuideEmergency extends BaseActivity implements AdapterView.OnItemLongClickListener, View.OnClickListener {
    private MyGridView emergency_grid_event;//事件列表
    private EditText event_phone_value_et,exception_et;
    private Button button_emergency_update;
    private TextView event_time_value,event_people_value,event_place_value;//事件时间，联系人，地点
    private LinearLayout relativelayout_location;
    private MyGridView exception_gridView;
    /**
     * Marker string for the add-photo placeholder entry; every grid check compares itemImage
     * against it with equals, and the view binder draws the plus icon for it.
     */
    private String defult = "drawable//" + R.mipmap.defult_add;
    /**
     * Backing data of the photo grid, shared by reference with simpleAdapter; each map holds
     * either a local file path or the placeholder under the key itemImage.
     */
    private ArrayList<HashMap<String, String>> allListPic = new ArrayList<HashMap<String, String>>();
    private ArrayList<String> imgList = new ArrayList<String>();//照片地址
    /**
     * Same index as textviewTexts and textviewNum; true means the type at that index is selected
     * and its skey goes into mattersType on submit.
     */
    private ArrayList<Boolean> textviewStates=new ArrayList<Boolean>();//用于记录状态
    private ArrayList<String> textviewTexts=new ArrayList<String>();//事件类型名称
    private ArrayList<String> textviewNum=new ArrayList<String>();//提交的skey
    private GuideEmergencyEventAdapter adapter;
    private String managerId,itemId,type;
    /**
     * File the camera writes into; it is saved in onSaveInstanceState because onActivityResult
     * reads its path after the activity may have been recreated.
     */
    private File mTmpFile;
    public static final int MODE_MULTI = 1;
    private View myView;
    private ChoicePopupWindow popupWindow;
    private SimpleAdapter simpleAdapter;
    private ArrayList<String> pathList=new ArrayList<String>();
    /**
     * Values for the report; location stays empty until a location screen returns one, and while
     * it is empty submission is blocked.
     */
    private String name="",location="",people="",phone="",eventEdit="",eventTime="",mattersType="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guideemergency);
        if(savedInstanceState!=null){//相机返回前界面被重建时，找回临时文件
            mTmpFile=(File)savedInstanceState.getSerializable("mTmpFile");
        }
        people="";
        initView();
        // With the still-empty imgList this adds just the placeholder, so the grid starts with a
        // single add button.
        initGridView(imgList);
        setData();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("mTmpFile",mTmpFile);
    }

    public void initView() {
        event_people_value= (TextView) this.findViewById(R.id.event_people_value);
        event_phone_value_et= (EditText) this.findViewById(R.id.event_phone_value_et);
        exception_et=(EditText)this.findViewById(R.id.exception_et);
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });
        ((TextView) findViewById(R.id.header_title)).setText("应急事件上报");
        button_emergency_update = (Button) this.findViewById(R.id.button_emergency_update);
        button_emergency_update.setOnClickListener(this);
        event_time_value = (TextView) this.findViewById(R.id.event_time_value);
        event_place_value = (TextView) this.findViewById(R.id.event_place_value);
        relativelayout_location = (LinearLayout) findViewById(R.id.relativelayout_location);
        relativelayout_location.setOnClickListener(this);
        myView = this.findViewById(R.id.myView);
        exception_gridView = (MyGridView) findViewById(R.id.exception_gridView);
        exception_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the placeholder opens the camera/gallery popup; tapping a photo does
                // nothing.
                if (allListPic.get(position).get("itemImage").equals(defult)) {
                    popupWindow.showAtLocation(exception_gridView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    // myView is shown as an overlay while the popup is open and is hidden again by
                    // the dismiss listener.
                    myView.setVisibility(View.VISIBLE);
                }
            }
        });
        exception_gridView.setOnItemLongClickListener(this);
        popupWindow = new ChoicePopupWindow(this, firstListener, secondListener);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                myView.setVisibility(View.GONE);
            }
        });
        emergency_grid_event= (MyGridView) this.findViewById(R.id.emergency_grid_event);
        adapter=new GuideEmergencyEventAdapter(this);
        emergency_grid_event.setAdapter(adapter);
        emergency_grid_event.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //调整状态
                boolean state=!(textviewStates.get(position));
                textviewStates.remove(position);
                textviewStates.add(position,state);
                adapter.notifyDataSetChanged();//调整样式
            }
        });
    }

    private void initGridView(ArrayList<String> imgList) {
        if (imgList.size() == 0) {//为空时候，显示一个加号
            HashMap<String, String> defultMap = new HashMap<String, String>();
            defultMap.put("itemImage", defult);
            allListPic.add(defultMap);
        } else {//不为空时，先移除加号再添加图片
            // Example: [p1, +] with two newly chosen images a and b becomes [p1] here, then [p1,
            // a, b], then [p1, a, b, +] because size 3 is below 4.
            for (Iterator<HashMap<String, String>> it = allListPic.iterator(); it.hasNext(); ) {
                HashMap<String, String> map = it.next();
                String url = map.get("itemImage");
                if (url.equals(defult)) {
                    it.remove();
                }
            }
            for (int i = 0; i < imgList.size(); i++) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("itemImage", imgList.get(i));
                allListPic.add(map);
            }
            this.imgList = imgList;
            // The placeholder is re-added only while fewer than four entries exist, so four photos
            // fill the grid and hide the add button.
            if (allListPic.size() < 4) {
                HashMap<String, String> defultMap = new HashMap<String, String>();
                defultMap.put("itemImage", defult);
                allListPic.add(defultMap);
            }
        }
        setSimpleAdapter(allListPic);
    }


    public void setData() {
        managerId=getIntent().getStringExtra("managerId");
        itemId=getIntent().getStringExtra("itemId");
        type=getIntent().getStringExtra("type");
        // Shown before the request and dismissed in both callbacks.
        progressDialog.show();
        event_time_value.setText(StringUtils.getCurrentTime());
        WebserviceImpl webservice=new WebserviceImpl();
        webservice.getEmergencyType(managerId, new WebService.HttpResponseListener() {
            @Override
            public void onResult(String result) {
                LogUtil.e("事件类型--》"+result);
                progressDialog.dismiss();
                try {
                    JSONObject json=new JSONObject(result);
                    JSONArray jsonArray=json.getJSONArray("list");
                    // All three lists are cleared together so that a reload cannot leave them with
                    // different lengths.
                    textviewStates.clear();
                    textviewTexts.clear();
                    textviewNum.clear();
                    for(int i=0;i<jsonArray.length();i++){
                        JSONObject itemJson=jsonArray.getJSONObject(i);
                        textviewStates.add(false);
                        textviewTexts.add(StringUtils.getBasicString(itemJson.getString("name")));
                        textviewNum.add(itemJson.getString("skey"));
                    }
                    // managerName becomes the read-only contact, while phone only pre-fills the
                    // editable field, which is read again on submit.
                    people=json.getString("managerName");
                   phone=json.getString("phone");
                    event_people_value.setText(people);
                    event_phone_value_et.setText(phone);
                    adapter.setData(textviewStates,textviewTexts);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    ShowToast.showText(Activity_GuideEmergency.this,"获取数据错误，请稍后重试！");
                }
            }

            @Override
            public void onError(Call request, Exception e) {
                progressDialog.dismiss();
                ShowToast.showText(Activity_GuideEmergency.this,"网络连接失败，请稍后再试");
            }
        });
    }

    private void setSimpleAdapter(ArrayList<HashMap<String, String>> allListPic) {
        // The first call binds the adapter to allListPic; later calls only notify it, which works
        // because allListPic is the same list object throughout.
        if (simpleAdapter == null) {
            simpleAdapter = new SimpleAdapter(this, allListPic, R.layout.rounded_imageview_layout, new String[]{"itemImage"}, new int[]{R.id.rounded_item_image});
        } else {
            simpleAdapter.notifyDataSetChanged();//数据变化时，刷新adapter
        }
        simpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Object data, String textRepresentation) {
                // Returning true tells SimpleAdapter this binder drew the view; returning false
                // lets the default binding run.
                if ((view instanceof RoundedImageView) & (data instanceof String)) {
                    RoundedImageView iv = (RoundedImageView) view;
                    String url = (String) data;
                    if (url.equals(defult)) {
                        iv.setImageResource(R.mipmap.defult_add);
                    } else {
                        // Entries are local file paths, so the file scheme is prepended for
                        // ImageLoader.
                        url = "file://" + url;
                        ImageLoader.getInstance().displayImage(url, iv);
                    }
                    return true;
                } else
                    return false;
            }
        });
        exception_gridView.setAdapter(simpleAdapter);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Long-pressing the placeholder does nothing.
        if (!(allListPic.get(position).get("itemImage").equals(defult))) {
            // When the grid is full (a photo at index 3, so there is no placeholder), a
            // placeholder is appended before the removal. Example: long-pressing p2 in [p1, p2,
            // p3, p4] gives [p1, p2, p3, p4, +] and then [p1, p3, p4, +].
            if (allListPic.size() >= 4 && !allListPic.get(3).get("itemImage").equals(defult)) {
                HashMap<String, String> defultMap = new HashMap<String, String>();
                defultMap.put("itemImage", defult);
                allListPic.add(defultMap);
            }
            allListPic.remove(position);
            setSimpleAdapter(allListPic);
        }
        return false;
    }

    private void showCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no app can take the picture; in that case a toast is
        // shown instead.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // The timestamp gives each capture its own file under the external storage directory.
            mTmpFile = new File(Environment.getExternalStorageDirectory() + "/DaQI/Img", "temp" + System.currentTimeMillis() + ".jpg");
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTmpFile));//将输出U定向到一个文件设定返回的图像文件
            startActivityForResult(takePictureIntent, ActivityRestCode.REQUEST_CAMERA);
        } else {
            Toast.makeText(this, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
        }
        // Runs on both branches, so the popup closes even when there is no camera app.
        popupWindow.dismiss();
    }

    private void choicePicture(int num, int type) {
        popupWindow.dismiss();
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, false);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, num);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, type);
        startActivityForResult(intent, ActivityRestCode.REQUEST_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ActivityRestCode.REQUEST_CAMERA) {
            if (resultCode == RESULT_OK) {
                LogUtil.i("调用相机返回" + mTmpFile.getAbsolutePath());
                // The camera returns one photo at a time, so imgList is reset to hold just this
                // path before it is merged into the grid.
                imgList.clear();
                imgList.add(mTmpFile.getAbsolutePath());
                initGridView(imgList);
            }
        } else if (requestCode == ActivityRestCode.REQUEST_IMAGE) {
            if (resultCode == RESULT_OK) {
                LogUtil.i("直接选择图片返回" + data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT));
                // The selector's result list is merged the same way as camera photos, taking the
                // placeholder's place.
                initGridView(data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT));
            }
        } else if(requestCode==ActivityRestCode.REQUEST_LOCATION){
            if(resultCode==RESULT_OK){
                // Filling location here is what lets the location check on submit pass.
                location=data.getStringExtra("location");
                event_place_value.setText(location);
            }
        }
    }



    private View.OnClickListener firstListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showCamera();
        }
    };
    private View.OnClickListener secondListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The selection limit comes from the grid size. With [+] only, 5 - 1 = 4 images; with
            // [p1, p2, +], 5 - 3 = 2, which again totals four photos.
            choicePicture(5 - allListPic.size(), MODE_MULTI);
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.relativelayout_location:
                Intent intent=new Intent(this,Activity_InputLocation.class);
                goToOtherClass(intent,ActivityRestCode.REQUEST_LOCATION);
                break;
            case R.id.button_emergency_update:
                // Values are read from the views at submit time, so edits made after loading are
                // included.
                phone=event_phone_value_et.getText().toString();
                eventEdit=exception_et.getText().toString();
                eventTime=event_time_value.getText().toString();
                mattersType="";
                // Example: flags [true, false, true] with skeys [a, b, c] give "a,c,", which is
                // trimmed further down.
                for(int i=0;i<textviewStates.size();i++){
                    if(textviewStates.get(i)){
                        mattersType=mattersType+textviewNum.get(i)+",";
                    }
                }
                // The checks run in this order, and only the first failure is reported.
                if(!Utils.isnotNull(mattersType)){
                    ShowToast.showText(this,"请选择应急事件类型");
                } else if(!Utils.isnotNull(eventEdit)){
                    ShowToast.showText(this,"请填写事件详情");
                } else if(!Utils.isnotNull(location)){
                    ShowToast.showText(this,"请设置事发地点");
                } else if(!Utils.isnotNull(phone)){
                    ShowToast.showText(this,"请设置联系电话");
                } else{
                    progressDialog.show();
                    // Drops the trailing comma; the string is non-empty here because the first
                    // check requires at least one selected type.
                    mattersType=mattersType.substring(0,mattersType.length()-1);
                    // Uploads run off the main thread because imageUpload returns its result
                    // directly rather than through a listener.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            uploadImage();
                        }
                    }).start();
                }
                break;
        }
    }

    public void uploadImage(){
        pathList.clear();
        for(int i=0;i< allListPic.size();i++){
            // Placeholder entries are skipped; each real entry is a local path sent as a file.
            if(!allListPic.get(i).get("itemImage").equals(defult)){
                WebserviceImpl webserviceImpl=new WebserviceImpl();
                String result=webserviceImpl.imageUpload("",new File(allListPic.get(i).get("itemImage")),null);
                try {
                    JSONObject json=new JSONObject(result);
                    // Server paths are collected in grid order for sendException.
                    pathList.add(json.getString("path"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {//图片上传失败，不上报，提示用户重试
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            ShowToast.showText(Activity_GuideEmergency.this,"网络连接失败，请稍后再试");
                        }
                    });
                    // One unparsable upload reply abandons the whole report, so nothing is sent;
                    // pathList is cleared again at the start of the next attempt.
                    return;
                }
            }
        }
        // Reached only when every photo has uploaded, and still on the worker thread.
        sendException();
    }

    public void sendException(){
        String picture="";
        // Joins the paths with commas and no trailing comma, so [x, y] gives "x,y", and no photos
        // gives an empty string.
        for(int i=0;i<pathList.size();i++){
            picture=picture+pathList.get(i);
            if(i!=pathList.size()-1){
                picture=picture+",";
            }
        }
        WebserviceImpl webserviceImpl=new WebserviceImpl();
        webserviceImpl.guideEmergencyReport(managerId, itemId, type, mattersType, eventEdit, picture,eventTime, location, people, phone, new WebService.HttpResponseListener() {
            @Override
            public void onResult(String result) {
                progressDialog.dismiss();
                try {
                    JSONObject json=new JSONObject(result);
                    Toast.makeText(Activity_GuideEmergency.this,json.getString("msg"),Toast.LENGTH_SHORT).show();
                    // The server message is shown whatever the status; only the status success
                    // closes the screen.
                    if(json.getString("status").equals("success")){
                        exit();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ShowToast.showText(Activity_GuideEmergency.this,"获取数据错误，请稍后重试！");
                }
            }

            @Override
            public void onError(Call request, Exception e) {
                progressDialog.dismiss();
                ShowToast.showText(Activity_GuideEmergency.this,"网络连接失败，请稍后再试");
            }
        });
    }
}
