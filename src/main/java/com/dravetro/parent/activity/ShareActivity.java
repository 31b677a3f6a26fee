/*
 * Shares the download links for the teacher and parent editions of the app. onCreate sets up the
 * share platforms on mController, then posts to the share endpoint. From the reply it keeps
 * data.parVersion and data.teaVersion and shows each one's "img". Tapping either image, or picking
 * from the title-button dialog, passes the matching map to share(). share() builds the title,
 * text, image and link, and umsShare fills one content object per platform before opening the
 * share panel. Until the reply arrives both maps are null, and share() only shows a failure toast.
 */
package com.dravetro.parent.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dravetro.parent.BaseActivity;
import com.dravetro.parent.MyApplication;
import com.dravetro.parent.R;
import com.dravetro.parent.util.Http;
import com.dravetro.parent.util.Tool;
import com.dravetro.parent.util.UserSP;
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

import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

public class ShareActivity extends BaseActivity {
    // 友盟分享
    private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    /**
     * Share data for the parent edition; null until getUrl succeeds with a "parVersion" entry.
     */
    private Map<String, Object> parent;
    /**
     * Share data for the teacher edition; null until getUrl succeeds with a "teaVersion" entry.
     */
    private Map<String, Object> teacher;
    private ImageView iv_teacher;
    private ImageView iv_parent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        initTitle(getString(R.string.app_name) + "app分享", R.drawable.icon_share);
        initUMSShare();
        iv_teacher = (ImageView) findViewById(R.id.iv_teacher);
        iv_parent = (ImageView) findViewById(R.id.iv_parent);
        iv_teacher.setOnClickListener(this);
        iv_parent.setOnClickListener(this);
        // The request is asynchronous; the two images and the share data appear only when it
        // succeeds.
        getUrl();
    }

    private void getUrl() {
        Http.post(this, getString(R.string.APP_GET_APP_SHARE), null, new AjaxCallBack<Map<String, Object>>() {

            @Override
            public void onSuccess(Map<String, Object> t) {
                super.onSuccess(t);
                // Unchecked casts: a reply whose "data" is not a map throws here.
                Map<String, Object> data = (Map<String, Object>) t.get("data");
                // A reply with no data leaves both editions null, so later share attempts show the
                // failure toast.
                if (data == null) {
                    return;
                }
                parent = (Map<String, Object>) data.get("parVersion");
                teacher = (Map<String, Object>) data.get("teaVersion");

                // Each edition is handled on its own, so a missing entry leaves only its own image
                // empty.
                if (teacher != null) {
                    MyApplication.finalBitmap.display(iv_teacher, Tool.getStringValue(teacher.get("img")));
                }
                if (parent != null) {
                    MyApplication.finalBitmap.display(iv_parent, Tool.getStringValue(parent.get("img")));
                }

            }
        });

    }

    private void share(Map<String, Object> map) {
        if (map == null) {
            Tool.Toast(this, "分享失败！未获取到分享数据");
        } else {
            // Reads the title from the key "titile" exactly as spelled; a reply that uses a
            // different key gives Tool.getStringValue whatever map.get returns for a missing key.
            String title = Tool.getStringValue(map.get("titile"));
            // The message starts with the user's name and a fixed phrase, followed by the server's
            // text.
            String text = UserSP.getUserName(this) + "给您分享了" + Tool.getStringValue(map.get("text"));
            String image = Tool.getStringValue(map.get("img"));
            String url = Tool.getStringValue(map.get("url"));
            umsShare(title, text, image, url);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The title-bar button offers the same two choices as the image taps.
            case R.id.btnRight:
                showSelectDialog();
                break;
            case R.id.iv_teacher:
                // 分享教师版
                share(teacher);

                break;
            case R.id.iv_parent:
                // 分享家长版
                share(parent);
                break;

            default:
                break;
        }
    }

    private void showSelectDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(new String[]{"分享教师版APP", "分享家长版APP"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which follows the order of the item array: 0 is the teacher edition, 1 the
                // parent edition.
                switch (which) {
                    case 0:
                        // 分享教师版
                        share(teacher);

                        break;
                    case 1:
                        // 分享家长版
                        share(parent);
                        break;

                    default:
                        break;
                }
            }
        });
        builder.show();
    }

    private void initUMSShare() {
        // 配置需要分享的相关平台
        Log.LOG = true;
        // These three platforms are removed from the share panel.
        mController.getConfig().removePlatform(SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN, SHARE_MEDIA.SINA);
        // WeChat chat and Moments each need their own handler with the same credentials;
        // setToCircle(true) marks the second one as Moments.
        UMWXHandler wxHandler = new UMWXHandler(this, getString(R.string.WXappID), getString(R.string.WXappSecret));
        wxHandler.addToSocialSDK();
        // 支持微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(this, getString(R.string.WXappID),
                getString(R.string.WXappSecret));
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
        // 支持短信
        SmsHandler smsHandler = new SmsHandler();
        smsHandler.addToSocialSDK();
        // 参数1为当前Activity， 参数2为开发者在QQ互联申请的APP ID，参数3为开发者在QQ互联申请的APP kEY.
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, getString(R.string.QQappID),
                getString(R.string.QQappKey));
        // QQ and QZone are registered with the same app ID and key from string resources.
        qqSsoHandler.addToSocialSDK();
        // 支持QQ空间
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, getString(R.string.QQappID),
                getString(R.string.QQappKey));
        qZoneSsoHandler.addToSocialSDK();

        mController.getConfig().setSsoHandler(new TencentWBSsoHandler());

        // Both callbacks are empty, so share results are not acted on.
        mController.getConfig().registerListener(new SocializeListeners.SnsPostListener() {

            @Override
            public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {

            }

            @Override
            public void onStart() {

            }

        });

    }

    /**
     * 实现分享需要分享的信息传给弹框
     *
     * @param title
     * @param text
     * @param shareImg
     * @param url
     */
    private void umsShare(String title, String text, String shareImg, String url) {
        // The thumbnail comes from the "img" value in the server data.
        UMImage localImage = new UMImage(this, shareImg);
        // 微信
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setShareContent(text);
        weixinContent.setTitle(title);
        weixinContent.setTargetUrl(url);
        weixinContent.setShareImage(localImage);
        mController.setShareMedia(weixinContent);

        // 朋友圈
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(text);
        circleMedia.setTitle(title);
        circleMedia.setTargetUrl(url);
        circleMedia.setShareImage(localImage);
        mController.setShareMedia(circleMedia);

        // 支持qq
        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setShareContent(text);
        qqShareContent.setTitle(title);
        qqShareContent.setTargetUrl(url);
        mController.setShareMedia(qqShareContent);

        // 支持QQ空间分享
        QZoneShareContent qzone = new QZoneShareContent();
        qzone.setShareContent(text);
        qzone.setTargetUrl(url);
        qzone.setTitle(title);
        qzone.setShareImage(localImage);
        mController.setShareMedia(qzone);

        // 支持腾讯微博分享
        UMVideo umVideo = new UMVideo(url);
        umVideo.setThumb(localImage);
        umVideo.setTitle(title);
        TencentWbShareContent tencentContent = new TencentWbShareContent(umVideo);
        tencentContent.setShareContent(text);
        mController.setShareMedia(tencentContent);
        // General share text that joins the message and the link with ":", set alongside the
        // per-platform objects.
        mController.setShareContent(text + ":" + url);
        mController.openShare(this, false);
    }

}
