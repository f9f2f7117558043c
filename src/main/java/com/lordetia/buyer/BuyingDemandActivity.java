/*
 * Screen for posting a buying demand. The user collects photos from the camera or gallery, each
 * passed through a 200×200 crop, and picks a catalog in SearchClassifyActivity. The user then
 * fills the attribute rows returned for that catalog, adds an optional remark, and submits
 * everything as one multipart POST. Picker, crop and detail screens report back through
 * onActivityResult, keyed by request code. Network callbacks run off the main thread and reach the
 * views only through the handler, keyed by arg1 for list updates and by what for submission
 * outcomes.
 */
package com.lordetia.buyer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.lordetia.buyer.beans.Attributes;
import com.lordetia.buyer.beans.Catalog;
import com.lordetia.buyer.beans.DemandOutline;
import com.lordetia.buyer.utils.FileUtils;
import com.lordetia.buyer.utils.ImageLoaderTools;
import com.lordetia.buyer.utils.NetworkUtils;
import com.lordetia.buyer.utils.ToastUtil;
import com.lordetia.buyer.view.LoadingDialog;
import com.lordetia.buyer.view.MyTitleBar;
import com.lordetia.buyer.view.ScrollViewWithListView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyingDemandActivity extends Activity implements MyTitleBar.myTitleBarClickListener{

    @InjectView(R.id.buyingDemandTop)
    MyTitleBar myTitleBar;

    @InjectView(R.id.buyingPhoto)
    GridView buyingPhoto;
    /**
     * Photo URIs the user has kept, in display order. The grid adapter copies this list and
     * appends the add-photo cell, and submit uploads each entry as a file.
     */
    private List<Uri> buyingPhotoLists=new ArrayList<>();
    private myGridAdapterForBuyingPhoto myAdapter;

    @InjectView(R.id.selectedCatalogName)
    TextView selectedCatalogName;

    @InjectView(R.id.attrsContainer)
    ScrollViewWithListView attrsContainer;
    private List<Attributes> attributesList = new ArrayList<>();
    private myAttributeListAdapter myListAdapter;

    @InjectView(R.id.remark)
    EditText remark;

    @InjectView(R.id.remarkClear)
    ImageView remarkClear;

    /**
     * Holds camera captures and crop outputs and is created before each capture or pick. The
     * directory at the same path is deleted after a successful submission.
     */
    private static final File PHOTO_DIR =new File(Environment.getExternalStorageDirectory()+"/buyer/");
    /**
     * File URI that the camera writes to and that the crop then overwrites in place, so this same
     * URI is added to the list after request 14.
     */
    private Uri tempCamera;
    /**
     * Crop output target for gallery picks, set before the picker opens so the crop result at
     * request 13 is found here.
     */
    private Uri tempPhoto;

    /**
     * Set only from the catalog screen's result. submit refuses to send while it is null, and the
     * success dialog reads its id and name.
     */
    private Catalog choseCatalog;

    private SharedPreferences sp;
    private Dialog dialog;

    /**
     * Filled from the submit response body and read when the success dialog is confirmed.
     */
    private String demandToken;
    /**
     * Passed through from the launching intent to the catalog search screen.
     */
    private String fromWhere;

    private ImageLoaderTools tools;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buying_demand);
        ExitApplication.getInstance().addActivity(this);
        // Injection must come after setContentView so the ids resolve, and before initView, which
        // uses the injected views.
        ButterKnife.inject(this);
        initView();
    }

    public void initView(){
        fromWhere=getIntent().getStringExtra("fromWhere");

        tools=ImageLoaderTools.getInstance(this);

        dialog= LoadingDialog.showLoadingDialog(this,"");
        myTitleBar.setLeftTopVisibility(true);

        sp=getSharedPreferences("buyer", Context.MODE_PRIVATE);
        // The tip dialog appears only while this flag is unset. The flag is written false right
        // after the dialog shows, so the tip does not return even if the user never taps the
        // button.
        boolean firstOpenBD=sp.getBoolean("firstOpenBD",true);
        if(firstOpenBD){
            final AlertDialog dialog=new AlertDialog.Builder(this).create();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            Window window = dialog.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setContentView(R.layout.firstopen_buyingdemand_tips);
            TextView gotIt= (TextView) window.findViewById(R.id.gotIt);
            gotIt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            SharedPreferences.Editor editor=sp.edit();
            editor.putBoolean("firstOpenBD", false);
            editor.commit();
        }

        // The list starts empty, so the grid first shows only the add-photo cell.
        myAdapter=new myGridAdapterForBuyingPhoto(buyingPhotoLists);
        buyingPhoto.setAdapter(myAdapter);
        myAdapter.notifyDataSetChanged();

        // The clear icon is visible only while the remark field has focus.
        remark.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    remarkClear.setVisibility(View.VISIBLE);
                }else{
                    remarkClear.setVisibility(View.GONE);
                }
            }
        });
    }

    @OnClick(R.id.searchClassify)
    public void searchClassify(){
        Intent intent=new Intent(this,SearchClassifyActivity.class);
        intent.putExtra("fromWhere",fromWhere);
        // Request code 1 is matched in onActivityResult, which reads a Serializable "catalog"
        // extra from the result.
        startActivityForResult(intent,1);
        dialog.dismiss();
    }

    @OnClick(R.id.remarkClear)
    public void remarkClear(){
        remark.setText("");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Makes sure the photo directory exists before either crop below writes into it.
        if(!PHOTO_DIR.exists()){
            PHOTO_DIR.mkdirs();
        }
        if(resultCode==RESULT_OK){
            // Camera (11) leads to a crop of tempCamera (14), and gallery (12) leads to a crop of
            // the picked image into tempPhoto (13). Only the two crop results add a photo, through
            // the handler with arg1 3 or 4.
            switch (requestCode){
                case 11:
                    cropImageForCamera(tempCamera, 200, 200, 14);
                    break;
                case 12:
                    cropImageForPhoto(data.getData(), 200, 200, 13);
                    break;
                case 13:
                    if(tempPhoto!=null){
                        Message m=handler.obtainMessage();
                        m.obj=tempPhoto;
                        m.arg1=4;
                        handler.sendMessage(m);
                    }
                    break;
                case 14:
                    if(tempCamera!=null) {
                        Message m = handler.obtainMessage();
                        m.obj = tempCamera;
                        m.arg1 = 3;
                        handler.sendMessage(m);
                    }
                    break;
            }
        }
        // Catalog results are taken whenever data is present, without checking resultCode.
        if(requestCode==1 && data!=null){
            choseCatalog= (Catalog) data.getSerializableExtra("catalog");
            if(choseCatalog!=null) {
                selectedCatalogName.setText(choseCatalog.getName());
                // The rows of the catalog picked before go, so none of them is sent under this one.
                attrsContainer.setAdapter(null);
                getAttributeList(choseCatalog.getId());
            }
        }
        // Request 5 comes from the big-image screen. The returned URI replaces the entry at the
        // given position (0 if the extra is absent), and a new adapter is set so the grid rebuilds
        // with the add cell still last.
        if(requestCode==5 && data!=null){
            Uri uri = (Uri) data.getParcelableExtra("imgUri");
            int position=data.getIntExtra("position",0);
            buyingPhotoLists.remove(position);
            buyingPhotoLists.add(position,uri);
            myAdapter=new myGridAdapterForBuyingPhoto(buyingPhotoLists);
            buyingPhoto.setAdapter(myAdapter);
        }
    }

    @Override
    public void leftTextClick() {
        finish();
    }

    @Override
    public void rightTextClick() {

    }

    @OnClick(R.id.buyingDemandSubmit)
    public void submit(){
        // Checks run in the order photos, catalog, network; only when all pass is the loading
        // dialog shown and the request built.
        if(buyingPhotoLists.size()==0){
            ToastUtil.showToast(this,"至少选择一张照片");
        }else if(choseCatalog==null){
            ToastUtil.showToast(this,"请选择品类");
        }else if(!NetworkUtils.isConnected(this)){
            // what 7 only shows a toast; no dialog was opened, so none needs closing.
            handler.sendEmptyMessage(7);
        }else{
            dialog.show();
            String url = App.urlAddress+"/api-cms/fabricDemand/newDemand";
            MultipartBuilder mb=new MultipartBuilder().type(MultipartBuilder.FORM);
            // Text parts use a null media type, so they carry no Content-Type header. catalogId is
            // sent as its decimal string.
            mb.addPart(Headers.of("Content-Disposition", "form-data; name=\"catalogId\""),
                    RequestBody.create(null, "" + choseCatalog.getId()));
            String remarkContent=remark.getText().toString().trim();
            if(!TextUtils.isEmpty(remarkContent)) {
                mb.addPart(Headers.of("Content-Disposition", "form-data; name=\"remark\""),
                        RequestBody.create(null, remarkContent));
            }
            for (int i=0;i<buyingPhotoLists.size();i++){
                String tempFilePath=buyingPhotoLists.get(i).toString();
                tempFilePath = tempFilePath.substring(5,tempFilePath.length());
                File uploadFile=new File(tempFilePath);
                // Every photo part is named image, with filenames numbered from 1 and type
                // image/png. Three photos go as image1.png, image2.png and image3.png.
                mb.addPart(Headers.of("Content-Disposition","form-data; name=\"image\"; filename=\"image"+(i+1)+".png\""),
                        RequestBody.create(MediaType.parse("image/png"), uploadFile));
            }
            List<Attributes> uploadAttrList=new ArrayList<>();
            // Values are read back from the row views, not from attributesList, so what the user
            // typed is sent. Rows whose trimmed value is empty are left out.
            for(int i=0;i<attrsContainer.getCount();i++){
                View view=attrsContainer.getChildAt(i);
                TextView attrId= (TextView) view.findViewById(R.id.attrId);
                EditText attrValue= (EditText) view.findViewById(R.id.attrValue);
                if(!TextUtils.isEmpty(attrValue.getText().toString().trim())) {
                    Attributes ab = new Attributes(Integer.parseInt(attrId.getText().toString().trim()), attrValue.getText().toString().trim());
                    uploadAttrList.add(ab);
                }
            }
            // Each attribute becomes a form field named by its numeric id, so id 12 with value
            // cotton is sent as field "12" holding "cotton".
            for(int i=0;i<uploadAttrList.size();i++){
                mb.addPart(Headers.of("Content-Disposition","form-data; name=\""+uploadAttrList.get(i).getId()+"\""),
                        RequestBody.create(null, uploadAttrList.get(i).getAttrValue()));
            }
            RequestBody rb=mb.build();
            // The access token comes from the buyer preferences and falls back to an empty string
            // when absent.
            Request request=new Request.Builder().url(url).post(rb).header("accessToken",
                    sp.getString("accessToken",""))
                    .header("appToken", App.appToken).build();
            Call call=App.mHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    // what 6 closes the loading dialog and shows the failure toast.
                    handler.sendEmptyMessage(6);
                }
                @Override
                public void onResponse(Response response) throws IOException {
                    // A 2xx body must carry demandToken, which the success dialog passes to
                    // DemandDetailActivity; without it failure (6) is reported. A 401 leads to
                    // re-login (8). Any other code, or a transport failure, reports failure (6).
                    if (response.code() >= 200 && response.code() <= 299) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            // getString throws JSONException when the key is missing, which lands
                            // in the failure branch below.
                            demandToken=jsonObject.getString("demandToken");
                            handler.sendEmptyMessage(5);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(6);
                        }
                    }else if(response.code()==401){
                        // The body is never read on this path, so it is closed here.
                        response.body().close();
                        handler.sendEmptyMessage(8);
                    }else{
                        response.body().close();
                        handler.sendEmptyMessage(6);
                    }
                }
            });
        }
    }

    public void addBuyingPhoto(){
        // Bottom sheet offering camera or gallery; each choice starts its picker and then
        // dismisses the sheet.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setContentView(R.layout.float_bottom_menu);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.getSekaAnim);
        TextView msg1 = (TextView) window.findViewById(R.id.msg1);
        TextView msg2 = (TextView) window.findViewById(R.id.msg2);
        TextView cancel= (TextView) window.findViewById(R.id.cancel);
        msg1.setText("照相机");
        msg2.setText("相册选取");
        msg1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                useCamera();
                dialog.dismiss();
            }
        });
        msg2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                usePhoto();
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public void useCamera() {
        // Both pickers require mounted external storage, since the output file lives in PHOTO_DIR.
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            Toast.makeText(this,"外部储存卡不可用",Toast.LENGTH_LONG).show();
        }else{
            if(!PHOTO_DIR.exists()){
                PHOTO_DIR.mkdirs();
            }
            // The target URI is kept in a field because the camera's result intent is not used to
            // locate the image.
            tempCamera=getImageUri();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, tempCamera);
            startActivityForResult(intent,11);
        }
    }

    public void usePhoto() {
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            Toast.makeText(this,"外部储存卡不可用",Toast.LENGTH_LONG).show();
        }else{
            if(!PHOTO_DIR.exists()){
                PHOTO_DIR.mkdirs();
            }
            // The gallery's own URI comes back in the result data; tempPhoto is only where the
            // later crop will write.
            tempPhoto=getImageUri();
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, 12);
        }
    }

    public Uri getImageUri(){
        File temporaryFile = new File(PHOTO_DIR,getCharacterAndNumber()+".png");
        return Uri.fromFile(temporaryFile);
    }

    public static String getCharacterAndNumber() {
        // Names are the current time to the second in yyyyMMddHHmmss form, so two calls within the
        // same second give the same file name.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }

    private void cropImageForCamera(Uri fromUri, int outputX, int outputY,
                              int requestCode) {
        // Asks for a 1:1 crop scaled to outputX by outputY and writes it back over the source URI,
        // so the camera file is replaced by its crop. The result arrives under the given request
        // code.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(fromUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fromUri);
        intent.putExtra("return-data", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, requestCode);
    }

    private void cropImageForPhoto(Uri fromUri, int outputX, int outputY,
                                   int requestCode) {
        // Same square crop as for the camera, but the source is the gallery image and the output
        // goes to tempPhoto.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(fromUri, "image/*");
        intent.putExtra("crop", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("return-data", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, tempPhoto);
        startActivityForResult(intent,requestCode);
    }

    public void getAttributeList(final int catalogId){
        new Thread(){
            @Override
            public void run() {
                super.run();
                // Fetches the catalog's attributes by id with the same two token headers as
                // submit. It uses a new OkHttpClient rather than App.mHttpClient.
                String url=App.urlAddress+"/api-cms/catalog/"+catalogId+"/attributes";
                Request request=new Request.Builder().url(url).header("accessToken",sp.getString
                        ("accessToken", "")).header("appToken", App.appToken).get().build();
                OkHttpClient okHttpClient=new OkHttpClient();
                Call call=okHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {

                    }
                    @Override
                    public void onResponse(Response response) throws IOException {
                        // Runs on OkHttp's callback thread, so results reach the UI only through
                        // the handler with arg1 1. Non-200 codes and failures leave no attribute
                        // rows, as the catalog pick cleared them.
                        if(response.code()==200) {
                            String str = response.body().string();
                            Gson gson = new Gson();
                            try {
                                // The parsed list replaces the attributesList field from the
                                // callback thread. A body Gson cannot parse ends the callback
                                // without sending a message.
                                attributesList= gson.fromJson(str, new TypeToken<List<Attributes>>() {}.getType());
                            } catch (JsonSyntaxException e) {
                                return;
                            }
                            Message m = handler.obtainMessage();
                            m.arg1 = 1;
                            m.obj = attributesList;
                            handler.sendMessage(m);
                        }else{
                            response.body().close();
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Created with the activity on the main thread, so its messages are handled there; callbacks
     * post here instead of touching views. obtainMessage messages set arg1 and leave what at 0,
     * while sendEmptyMessage sets what and leaves arg1 at 0, so the two groups of branches never
     * overlap.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.arg1==1){
                List<Attributes> lists= (List<Attributes>) msg.obj;
                // An empty list leaves no rows: the catalog pick cleared the previous ones.
                if(lists!=null && lists.size()!=0) {
                    myListAdapter = new myAttributeListAdapter(lists);
                    attrsContainer.setAdapter(myListAdapter);
                }
            }
            // 3 is a camera crop and 4 a gallery crop. Both append the URI and replace the
            // adapter, so the add cell moves back to the end.
            if(msg.arg1==3){
                buyingPhotoLists.add((Uri) msg.obj);
                myAdapter=new myGridAdapterForBuyingPhoto(buyingPhotoLists);
                buyingPhoto.setAdapter(myAdapter);
            }
            if(msg.arg1==4){
                buyingPhotoLists.add((Uri) msg.obj);
                myAdapter=new myGridAdapterForBuyingPhoto(buyingPhotoLists);
                buyingPhoto.setAdapter(myAdapter);
            }
            if(msg.what==5){
                // This closes the loading dialog field; the local declared next, also named
                // dialog, is the success dialog.
                dialog.dismiss();
                final AlertDialog dialog=new AlertDialog.Builder(BuyingDemandActivity.this).create();
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                Window window = dialog.getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                window.setContentView(R.layout.buyingdemand_confirm_tips);
                TextView confirm= (TextView) window.findViewById(R.id.gotIt);
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        finish();
                        Intent intent=new Intent(BuyingDemandActivity.this,DemandDetailActivity.class);
                        intent.putExtra("demandToken",demandToken);
                        // The outline carries only the catalog id, as a string, and its name,
                        // which is all this screen knows about the new demand.
                        DemandOutline demandOutline=new DemandOutline();
                        demandOutline.setCatalogId3(""+choseCatalog.getId());
                        demandOutline.setCatalogName3(choseCatalog.getName());
                        intent.putExtra("demandOutline",demandOutline);
                        intent.putExtra("fromWhere","buyingDemand");
                        startActivity(intent);
                    }
                });

                //删除文件夹和文件夹里面的文件
                FileUtils.deleteFile(new File(Environment.getExternalStorageDirectory() + "/buyer"));
            }
            if(msg.what==6){
                dialog.dismiss();
                ToastUtil.showToast(BuyingDemandActivity.this,"发布需求失败");
            }
            if(msg.what==7){
                ToastUtil.showToast(BuyingDemandActivity.this,"网络未连接，请检查网络状态");
            }
            // A 401 from submit sends the user to LoginActivity, then
            // ExitApplication.exitExceptLoginActivity runs.
            if(msg.what==8){
                ToastUtil.showToast(BuyingDemandActivity.this,"身份验证过期，请重新登陆");
                Intent intent=new Intent(BuyingDemandActivity.this,LoginActivity.class);
                startActivity(intent);
                ExitApplication.getInstance().exitExceptLoginActivity();
            }
        }
    };

    /**
     * One row per attribute showing its name, its id and any preset value. submit later parses the
     * id text back into an integer.
     */
    class myAttributeListAdapter extends BaseAdapter{
        private List<Attributes> myLists;
        public myAttributeListAdapter(List<Attributes> myLists){
            // The handler builds this adapter only with a non-empty list.
            if(myLists.size()!=0 &&myLists!=null) {
                this.myLists = myLists;
            }
        }

        @Override
        public int getCount() {
            return myLists.size();
        }

        @Override
        public Object getItem(int position) {
            return myLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are the attribute ids.
            return myLists.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if(convertView==null){
                convertView=View.inflate(BuyingDemandActivity.this, R.layout.attributes_list_item,null);
                holder=new ViewHolder();
                holder.attrsName= (TextView) convertView.findViewById(R.id.attrName);
                holder.attrId= (TextView) convertView.findViewById(R.id.attrId);
                holder.attrValue= (EditText) convertView.findViewById(R.id.attrValue);
                holder.attributeClear= (ImageView) convertView.findViewById(R.id.attributeClear);
                convertView.setTag(holder);
            }else{
                holder= (ViewHolder) convertView.getTag();
            }
            holder.attrsName.setText(myLists.get(position).getAttrName());
            holder.attrId.setText(""+myLists.get(position).getId());
            if(!TextUtils.isEmpty(myLists.get(position).getAttrValue())){
                holder.attrValue.setText(myLists.get(position).getAttrValue());
            }
            return convertView;
        }
    }


    /**
     * Shared by both adapters: attribute rows use the first four fields, and photo cells use only
     * buyingPhoto.
     */
    class ViewHolder{
        TextView attrsName;
        TextView attrId;
        EditText attrValue;
        ImageView attributeClear;
        ImageView buyingPhoto;
    }

    class myGridAdapterForBuyingPhoto extends BaseAdapter{
        private List<Uri> imgLists=new ArrayList<>();

        /** imgLists里面的uri有两种:
         * 第一种是 drawable:// 开头的添加图片图标;
         * 第二种是本地图片路径， String格式为  file://+路径
         */

        public myGridAdapterForBuyingPhoto(List<Uri> lists){
            // Copies the given list, so later changes to the activity's list show only once a new
            // adapter is set. With two photos the cells are photo, photo, add icon, and getCount
            // returns 3.
            for(int i=0;i<lists.size();i++){
                imgLists.add(i,lists.get(i));
            }
            // 最后一项为添加图片的 + 图标
            imgLists.add(imgLists.size(), Uri.parse("drawable://" + R.mipmap.add_photo));
        }

        @Override
        public int getCount() {
            return imgLists.size();
        }

        @Override
        public Object getItem(int position) {
            return imgLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, so they hold only until the list is rebuilt.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if(convertView==null){
                convertView=View.inflate(BuyingDemandActivity.this,R.layout.buying_photo_grid_item,null);
                holder=new ViewHolder();
                holder.buyingPhoto= (ImageView) convertView.findViewById(R.id.buyingPhoto);
                convertView.setTag(holder);
            }else{
                holder= (ViewHolder) convertView.getTag();
            }
            // The fifth cell, at position 4, has its image hidden and is made non-clickable.
            if(position==4){
                holder.buyingPhoto.setVisibility(View.GONE);
                convertView.setClickable(false);
            }
            try {
                tools.displayImage(imgLists.get(position).toString(), holder.buyingPhoto);
            }catch (Exception e){
                e.printStackTrace();
            }
            holder.buyingPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The constructor makes the last position the add icon, so tapping it opens
                    // the camera/gallery sheet. Any other cell opens the big-image screen with
                    // request 5, passing the position that onActivityResult later replaces.
                    if(position==imgLists.size()-1){
                        addBuyingPhoto();
                    }else{
                        Intent intent=new Intent(BuyingDemandActivity.this,BuyingDemandShowBigImg.class);
                        intent.putExtra("imgUrl",imgLists.get(position).toString());
                        intent.putExtra("position",position);
                        intent.putExtra("fromWhere","sekaPicture");
                        startActivityForResult(intent, 5);
                    }
                }
            });
            return convertView;
        }
    }
}
