/*
 * Shows the details of one resource, found by the id passed in the launching intent, and lets the
 * user favourite it, share it or open it. onCreate first registers the share platforms, then sends
 * the detail request, then binds the views; the response fills the views and is kept in mdata. The
 * share, study and favourite handlers in onClick all read mdata or resId, so sharing or studying
 * before the detail response has arrived works on an empty map. Opening a resource depends on its
 * numeric type: a document is downloaded once and opened in the PDF viewer, images go to an image
 * viewer, and a video goes to a player.
 */
package com.dravetro.parent.resource;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.dravetro.parent.BaseActivity;
import com.dravetro.parent.MyApplication;
import com.dravetro.parent.R;
import com.dravetro.parent.activity.Activity_ShowImgContent;
import com.dravetro.parent.activity.MediaPlayActivity;
import com.dravetro.parent.bean.SerializableMap;
import com.dravetro.parent.util.Http;
import com.dravetro.parent.util.Tool;
import com.dravetro.parent.util.UserSP;
import com.dravetro.util.FileUtils;
import com.dravetro.util.SubStrUtil;
import com.dravetro.util.Utils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ResourceDetailActivity extends BaseActivity {
    private ImageButton ib_collection;
    private Button btn_study;
    private TextView author, tv_course, tv_classification, tv_subject, tv_studyCount, tv_describe;
    private ImageView iv,iv_type;
    /**
     * filepath is the file-name part of the document's pdfUrl, and resId is the id read from the
     * intent extra "resId".
     */
    private String filepath="", resId;
    /**
     * Favourite state as this screen sees it: 0 means not favourited (star02 icon) and 1 means
     * favourited (star01 icon). It starts at 0 on every open and is not read from the server.
     */
    private int flag = 0;
    private final UMSocialService mController = UMServiceFactory
                    .getUMSocialService("com.umeng.share");
    /**
     * Holds the "data" map of the detail response. It stays empty until restData succeeds, and
     * studyRes adds "fileName" and "path" to it for videos.
     */
    private Map<String, Object> mdata=new HashMap<>();
    /**
     * Full local path of the document file, kept in a field so the download callback can open it.
     */
    private String target;
    /**
     * These three codes are compared with the string form of the response's "type" field.
     */
    private static final String VIDEO = "2";
    private static final String PICTURE = "1";
    private static final String WORD = "0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resourcce_detail);
        // getStringExtra returns null when the extra is missing or was stored as a non-String
        // value.
        resId = getIntent().getStringExtra("resId");
        // Share platforms and the share-start listener must be registered before the user can open
        // the share panel.
        initUMSShare();
        // The request is sent before initLayout binds the views, so the success callback relies on
        // initLayout having run before the response arrives.
        restData();
        initLayout();
    }

    private void initLayout() {
        initTitle("资源详情", R.drawable.icon_share);
        author=(TextView) findViewById(R.id.author);
        tv_course=(TextView) findViewById(R.id.tv_course);
        tv_classification=(TextView) findViewById(R.id.tv_classification);
        tv_subject=(TextView) findViewById(R.id.tv_subject);
        tv_studyCount=(TextView) findViewById(R.id.tv_studyCount);
        iv=(ImageView) findViewById(R.id.iv);
        iv_type=(ImageView) findViewById(R.id.iv_type);
        ib_collection=(ImageButton) findViewById(R.id.ib_collection);
        // The collection button and the study button both send their clicks to this activity's
        // onClick.
        ib_collection.setVisibility(View.VISIBLE);
        ib_collection.setOnClickListener(this);
        btn_study=(Button) findViewById(R.id.btn_study);
        btn_study.setOnClickListener(this);

        tv_describe=(TextView) findViewById(R.id.tv_describe);

    }
    /**
     * 赋予分享资源的次数
     */
    private void ShareCount() {
        // The share counter posts only resId and ignores the response. It runs without a progress
        // dialog because it fires as a share starts.
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("resId",resId);
        Http.postNoProgressDialog(this, getString(R.string.APP_SHARERES), ajaxParams, new AjaxCallBack<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> t) {
                super.onSuccess(t);
            }
        });
    }

    /**
     * 初始化数据
     */
    private void restData() {
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("resId",resId);
        Http.post(this,getString(R.string.APP_FINDRESINFO_BYID), ajaxParams, new AjaxCallBack<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> t) {
                super.onSuccess(t);
                // The payload under "data" is cast to a map and kept in mdata for the share and
                // study handlers.
                Map<String,Object> data= (Map<String, Object>) t.get("data");
                mdata =data ;
                author.setText("作者："+Tool.getStringValue(data.get("author")));
                // resName is cleaned by Utils.getHtml and then rendered through Html.fromHtml, so
                // markup in the name is not shown as raw tags.
                tv_course.setText(Html.fromHtml(Utils.getHtml(Tool.getStringValue(data.get("resName")))));//去除课程的html标签
                tv_classification.setText("分类："+Tool.getStringValue(data.get("caName")));
                tv_subject.setText("学科："+Tool.getStringValue(data.get("subName")));
                tv_studyCount.setText("已读："+ Tool.getLongValue(data.get("studyCount"))+"人");
                // The type string picks the icon: "2" is video, "1" is picture and "0" is
                // document. Any other value leaves the icon from the layout unchanged.
                String type=Tool.getStringValue(data.get("type"));
                if(VIDEO.equals(type)){
                    iv_type.setImageResource(R.drawable.video);
                }
                if(PICTURE.equals(type)){
                    iv_type.setImageResource(R.drawable.picture);
                }
                if(WORD.equals(type)){
                    iv_type.setImageResource(R.drawable.word);
                }
                // A null or empty desc shows the placeholder text instead of an empty description.
                if(data.get("desc")!=null&&!"".equals(data.get("desc"))){
                    tv_describe.setText(Html.fromHtml(Utils.getHtml(""+data.get("desc"))));//去除课程的html标签
                }else {
                    tv_describe.setText("暂无内容");
                }
                // When imgUrl is empty, the local default drawable is shown instead of a remote
                // image.
                String imgUrl=Tool.getStringValue(data.get("imgUrl"));
                if (!Tool.isEmpty(imgUrl)) {
                    MyApplication.DisplayImg(iv, imgUrl);
                } else {//若无图片显示默认图片
                    iv.setImageResource(R.drawable.ke_list);
                }
            }
        });
    }

    /**
     * 收藏资源
     */
    private void addFavorites(){
        // Sends the account id from UserSP and resId. Only success is handled, with a toast;
        // onClick has already switched the icon and flag.
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("accountId",UserSP.getAccountId(this));
        ajaxParams.put("resId",resId);
        Http.post(this, getString(R.string.APP_COLLECT_RES), ajaxParams, new AjaxCallBack<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> t) {
                super.onSuccess(t);
                Tool.Toast(ResourceDetailActivity.this, "资源收藏成功");
            }
        });
    }
    /**
     * 移除收藏的资源
     */
    private void removeFavorites() {
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("accountId",UserSP.getAccountId(this));
        ajaxParams.put("resId",resId);
        Http.post(this,getString(R.string.APP_REMOVE_COLLECTRES),ajaxParams,new AjaxCallBack<Map<String,Object>>(){
            @Override
            public void onSuccess(Map<String, Object> t) {
                super.onSuccess(t);
                // onClick has already set flag to 0 before this request was sent; this sets it to
                // 0 again on success.
                flag=0;
                Tool.Toast(ResourceDetailActivity.this,"移除收藏的资源成功");
            }
        });
    }
    /**记录学习该资源*/
    private void addLearnRes(){
        // Records a study of this resource. The response is ignored, and studyRes runs immediately
        // without waiting for it.
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("accountId",UserSP.getAccountId(this));
        ajaxParams.put("resId",resId);
        Http.post(this,getString(R.string.APP_LEARNRES), ajaxParams, new AjaxCallBack<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> t) {
                super.onSuccess(t);
            }
        });
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnRight://分享
                // Share data comes from mdata. The title is resName, the text is the user name
                // followed by resName, and the image falls back to the logo under the R.string.res
                // base when imgUrl is empty.
                String title=Tool.getStringValue(mdata.get("resName"));
                String text=UserSP.getUserName(this)+"给您分享了资源:"+Tool.getStringValue(mdata.get("resName"));
                String image=Tool.getStringValue(mdata.get("imgUrl"));
                if(Tool.isEmpty(Tool.getStringValue(mdata.get("imgUrl")))){
                    image=getString(R.string.res)+"/images/front/logo.png";
                }
                // The link is the base plus the numeric id. For example, id 42 gives base +
                // "/resDetail?resId=42".
                String url=getString(R.string.res)+"/resDetail?resId="+Tool.getLongValue(mdata.get("id"));
                umsShare(title, text, image, url);
                break;
            case R.id.ib_collection://收藏
                // The flag and icon flip before the request is sent, so a failed request leaves
                // them flipped.
                if (flag == 0) {
                    flag=1;
                    ib_collection.setImageResource(R.drawable.star01);
                    addFavorites();
                } else {
                    flag=0;
                    ib_collection.setImageResource(R.drawable.star02);
                    removeFavorites();
                }
                break;
            case R.id.btn_study://学习
                addLearnRes();
                studyRes();
                break;
        }
    }
    private void initUMSShare() {
        // Turns on the share SDK's logging.
        Log.LOG = true;
        // These three platforms are removed from the share panel; the handlers added below supply
        // the targets that remain.
        mController.getConfig().removePlatform(SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN,
                SHARE_MEDIA.SINA);

        // 添加微信平台
        UMWXHandler wxHandler = new UMWXHandler(this,
                getString(R.string.WXappID), getString(R.string.WXappSecret));
        wxHandler.addToSocialSDK();

        // 添加微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(this,
                getString(R.string.WXappID), getString(R.string.WXappSecret));
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();

        // 添加短信
        SmsHandler smsHandler = new SmsHandler();
        smsHandler.addToSocialSDK();

        // 添加QQ支持
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(ResourceDetailActivity.this,
                getString(R.string.QQappID), getString(R.string.QQappKey));
        qqSsoHandler.addToSocialSDK();

        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(ResourceDetailActivity.this,
                getString(R.string.QQappID),getString(R.string.QQappKey));
        qZoneSsoHandler.addToSocialSDK();

        // 添加腾讯微博SSO支持
        mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
        // 开始分享时记录分享次数
        mController.getConfig().registerListener(new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
                ShareCount();
            }
            @Override
            public void onComplete(SHARE_MEDIA arg0, int arg1, SocializeEntity arg2) {
            }
        });
    }
    /**
     * 分享
     * @param title 标题
     * @param text 内容
     * @param image 图片地址
     * @param url 连接
     */
    private void umsShare(String title,String text,String image,String url) {
        // One image object is reused for every platform. The QQ content below gets no image, and
        // the Tencent Weibo content wraps the link as a UMVideo with that image as its thumbnail.
        UMImage img = new UMImage(this,image);
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setShareContent(text);
        weixinContent.setTitle(title);
        weixinContent.setTargetUrl(url);
        weixinContent.setShareImage(img);
        mController.setShareMedia(weixinContent);

        // 设置朋友圈分享的内容
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(text);
        circleMedia.setTitle(title);
        circleMedia.setTargetUrl(url);
        circleMedia.setShareImage(img);
        mController.setShareMedia(circleMedia);

        // 设置QQ分享内容
        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setShareContent(text);
        qqShareContent.setTitle(title);
        qqShareContent.setTargetUrl(url);
        mController.setShareMedia(qqShareContent);

        //设置QQ空间分享内容
        QZoneShareContent qzone = new QZoneShareContent();
        qzone.setShareContent(text);
        qzone.setTargetUrl(url);
        qzone.setTitle(title);
        qzone.setShareImage(img);
        mController.setShareMedia(qzone);

        //设置腾讯微博分享内容
        UMVideo umVideo = new UMVideo(url);
        umVideo.setThumb(img);
        umVideo.setTitle(title);
        TencentWbShareContent tencentContent= new TencentWbShareContent(umVideo);
        tencentContent.setShareContent(text);
        mController.setShareMedia(tencentContent);

        // Default share text in the form "text:url", set after the per-platform media objects.
        mController.setShareContent(text+":"+url);
        mController.openShare(this, false);

    }
    /***
     * 学习资源
     */
    private void studyRes() {
        // The file list and type come from mdata. The type goes through its string form into
        // Tool.parseInt; for example "2" becomes 2 and selects the video branch.
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> files = (List<Map<String, Object>>) mdata.get("fileList");
        int type= Tool.parseInt(mdata.get("type")+"");
        // Every type that is not 1 or 2, including 0, falls to the default document branch.
        switch (type) {
            default://文档
                // Documents are handled only when there is exactly one file. A null list, an empty
                // list or several files do nothing.
                if (files != null&&files.size()==1) {
                    filepath= new SubStrUtil(files.get(0).get("pdfUrl") + "").getFullName();
                    target = FileUtils.getSDPath()+ File.separator+"dayangres"+File.separator+filepath;
                    FileUtils.createFolder(FileUtils.getSDPath()+File.separator+"dayangres");
                    // An existing file opens straight away; otherwise it is downloaded with a
                    // progress dialog and opened from the same path on success.
                    if(new File(target).exists()){
                        Uri uri = Uri.parse(target);
                        Intent intent = new Intent(this, MuPDFActivity.class);
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(uri);
                        startActivity(intent);
                    }else{
                        Http.downloadProgressDialog(this, files.get(0).get("pdfUrl")+"", true,
                                target, new AjaxCallBack<File>() {
                                    @Override
                                    public void onSuccess(File t) {
                                        super.onSuccess(t);
                                        Uri uri = Uri.parse(target);
                                        Intent intent = new Intent(ResourceDetailActivity.this, MuPDFActivity.class);
                                        intent.setAction(Intent.ACTION_VIEW);
                                        intent.setData(uri);
                                        startActivity(intent);
                                    }
                                    @Override
                                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                                        super.onFailure(t, errorNo, strMsg);
                                        // On a download failure only a toast is shown, and the
                                        // viewer is not started.
                                        Tool.Toast(ResourceDetailActivity.this, "资源下载失败");
                                    }
                                });
                    }
                }
                break;
            case 1://图片
                // A null file list does nothing, but an empty list still opens the viewer with no
                // photos.
                if (files == null) {
                    break;
                }
                ArrayList<Map<String, String>> photos = new ArrayList<Map<String, String>>();
                for(Map<String, Object> map:files){
                    Map<String, String> photoMap= new HashMap<>();
                    // The viewer receives one {"url": path} map per file; a missing path becomes
                    // the text "null" because of the string concatenation.
                    photoMap.put("url",map.get("path")+"");
                    photos.add(photoMap);
                }
                Intent intent = new Intent(this,
                        Activity_ShowImgContent.class);
                intent.putExtra("viewList", photos);
                startActivity(intent);
                break;
            case 2://视频
                // Video needs exactly one file. Its fileName and path are copied into mdata, and
                // the whole map is wrapped in a SerializableMap so it can travel in the Bundle
                // under "resource".
                if(files!=null&& files.size()==1){
                    mdata.put("fileName", files.get(0).get("fileName"));
                    mdata.put("path", files.get(0).get("path"));
                    SerializableMap myMap = new SerializableMap();
                    myMap.setMap(mdata);//将map数据添加到序列化的map对象中
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("resource", myMap);
                    Intent intent2 = new Intent(this,
                            MediaPlayActivity.class);
                    intent2.putExtras(bundle);
                    startActivity(intent2);
                }
                break;
        }
    }
}
