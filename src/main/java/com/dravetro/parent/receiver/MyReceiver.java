package com.dravetro.parent.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravetro.parent.MyApplication;
import com.dravetro.parent.activity.AttendanceListActivity;
import com.dravetro.parent.activity.LoginActivity;
import com.dravetro.parent.activity.MainActivity;
import com.dravetro.parent.activity.MyFeedbackActivity;
import com.dravetro.parent.bean.AppButton;
import com.dravetro.parent.bean.ContactInfo;
import com.dravetro.parent.resource.ResPushListActivity;
import com.dravetro.parent.util.ChildSP;
import com.dravetro.parent.util.Tool;
import com.dravetro.parent.util.UserSP;
import com.dravetro.parent.webview.NewWebViewActivity;
import com.dravetro.util.BadgeUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {

    private static final int NEWONE = 1;

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle bundle = intent.getExtras();

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            processCustomMessage(bundle.getString(JPushInterface.EXTRA_MESSAGE));
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {// 收到通知事件

            // The handler is null when the main screen is not running. The message carries an
            // empty Bundle and serves only as a signal.
            if (MyApplication.getInstance().getHandlerMain() != null) {
                MainActivity.Handler_Main handler = MyApplication.getInstance()
                        .getHandlerMain();
                Message mHandlerMsg = handler.obtainMessage();
                Bundle mHandlerData = new Bundle();
                mHandlerMsg.setData(mHandlerData);
                handler.sendMessage(mHandlerMsg);
            }
            //更新角标未读数
            BadgeUtil.resetBadgeCount(context);
            // A stored count of 0 becomes NEWONE (1); otherwise it goes up by one, so 3 becomes 4.
            // The app counter and the launcher badge are kept equal.
            int badgeNumber = MyApplication.getInstance().getBadgeMsgNumber();
            if (badgeNumber != 0) {
                MyApplication.getInstance().setBadgeMsgNumber(badgeNumber + 1);
                BadgeUtil.setBadgeCount(context, badgeNumber + 1);
            } else {
                MyApplication.getInstance().setBadgeMsgNumber(NEWONE);
                BadgeUtil.setBadgeCount(context, NEWONE);
            }

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {

            //打开自定义的Activity
            if (MyApplication.getInstance().isLogined()) {
                JPushInterface.reportNotificationOpened(context, bundle.getString(JPushInterface.EXTRA_MSG_ID));
                Intent openIntent;
                String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
                String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);

                // An extra of just "{}" becomes empty here, which keeps it out of the web-view
                // branch below. A null extra throws.
                String extraTemp = extra.replace("{}", "");

                System.out.println("===" + extra);
                if ("资源推送".equals(title)) {
                    openIntent = new Intent(context, ResPushListActivity.class);
                    // NEW_TASK is needed because this start comes from a receiver context, not an
                    // Activity.
                    openIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(openIntent);

                } else {

                    boolean hasAuth = false;
                    String buttonMsg = "";
                    Gson gson = new Gson();
                    // The extra is read as a flat string map; nested objects or non-string values
                    // do not fit this type.
                    Map<String, String> jpushJson = gson.fromJson(
                            extra, new TypeToken<Map<String, String>>() {
                            }.getType());
                    String appKey = jpushJson.get("appKey");
                    String msg = jpushJson.get("msg");
                    FinalDb finalDb = FinalDb.create(context);
                    List<AppButton> listAppButton = finalDb.findAll(AppButton.class);
                    // An appKey counts as authorised if any matching button has hasAuth "1".
                    // buttonMsg keeps the message of the last unauthorised match.
                    for (AppButton appButton : listAppButton) {
                        if (appButton.getAppKey().equals(appKey)) {
                            if ("1".equals(appButton.getHasAuth())) {
                                hasAuth = true;
                            } else {
                                buttonMsg = appButton.getAuthMsg();
                            }
                        }
                    }
                    // An appKey with no authorised match shows the toast and falls back to the
                    // main screen. If no button matches at all, buttonMsg stays "".
                    if (appKey != null && !hasAuth) {
                        Tool.Toast(context, buttonMsg);
                        openIntent = new Intent(context, MainActivity.class);
                        openIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(openIntent);

                    } else if (!Tool.isEmpty(extraTemp) && msg != null) {
                        openIntent = new Intent(context, NewWebViewActivity.class);
                        String url = msg;
                        if (url.contains("?")) {
                            openIntent.putExtra("url", url + "&accountId="
                                    + UserSP.getAccountId(context) + "&stuAccountId=" + ChildSP.getStuAccountId(context));
                        } else {
                            openIntent.putExtra("url", url + "?accountId="
                                    + UserSP.getAccountId(context) + "&stuAccountId=" + ChildSP.getStuAccountId(context));
                        }
                         openIntent.putExtra("showHead", false);
                        openIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(openIntent);

                    } else if ("课堂点名".equals(title)) {//点名
                        openIntent = new Intent(context, AttendanceListActivity.class);
                        openIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(openIntent);

                    } else if ("我的反馈".equals(title)) {
                        // The unread feedback count goes up by one each time such a notification
                        // is opened, before the screen starts.
                        int msgNotReadCount_feedback = MyApplication
                                .getInstance().getMsgNotReadCount_feedback();
                        MyApplication.getInstance().setMsgNotReadCount_feedback(
                                msgNotReadCount_feedback + 1);
                        openIntent = new Intent(context, MyFeedbackActivity.class);
                        openIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(openIntent);
                    } else {//主页
                        openIntent = new Intent(context, MainActivity.class);
                        openIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(openIntent);
                    }
                }
            } else {
                // Without a login every opened notification leads to the login screen, whatever
                // its payload.
                Intent loginIntent = new Intent(context, LoginActivity.class);
                loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(loginIntent);
            }

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
        }
    }


    // 处理自定义消息
    private void processCustomMessage(String message) {
        Map<String, Object> messageMap = null;
        Gson gson = new Gson();
        messageMap = gson.fromJson(message,
                new TypeToken<Map<String, Object>>() {
                }.getType());
        Object contactsAuth = messageMap.get("contactsAuth");
        if (contactsAuth != null) {
            // The value is converted through its string form, whatever type Gson produced.
            MyApplication.contactsAuth = Tool.parseInt("" + contactsAuth);
            if (MyApplication.contactsAuth == 1) {//删除类型为1的联系人的会话

                Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
                // Matches are collected first and deleted afterwards, so the conversation table is
                // not changed while its values are iterated.
                List<EMConversation> conversationList = new ArrayList<EMConversation>();
                for (EMConversation conversation : conversations.values()) {
                    // Conversations with no messages are skipped and never deleted.
                    if (conversation.getAllMessages().size() != 0) {
                        String chatId = conversation.getUserName();
                        List<ContactInfo> infolist = MyApplication.finalDb
                                .findAllByWhere(
                                        ContactInfo.class,
                                        "account='"
                                                + String.valueOf(chatId).replace("'", "''") + "'");
                        if (!infolist.isEmpty()) {
                            ContactInfo info = infolist
                                    .get(0);
                            // Only the first contact row for an account decides whether its
                            // conversation is removed.
                            if (info.getType() == 1) {
                                conversationList.add(conversation);
                            }
                        }
                    }
                }
                for (EMConversation conversation : conversationList) {
                    EMChatManager.getInstance().deleteConversation(conversation.getUserName(), conversation.isGroup(), true);
                }
            }
        }

    }

}
