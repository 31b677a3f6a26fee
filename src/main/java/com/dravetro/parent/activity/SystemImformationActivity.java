/*
 * Shows a paged list of messages of one fixed type for the current account and selected child,
 * each row giving a time and a text. getData posts the account, child, class, type and paging
 * values and hands the reply to the base class's onFinishgetDate2. After that it shows a not-found
 * view if mData is empty. If the app-wide unread counter for this category is above zero, it also
 * posts a mark-read request, and only a successful reply resets that counter to zero.
 */
package com.dravetro.parent.activity;

import android.os.Bundle;

import com.dravetro.parent.CommonAdapter;
import com.dravetro.parent.MyApplication;
import com.dravetro.parent.R;
import com.dravetro.parent.ViewHolder;
import com.dravetro.parent.util.ChildSP;
import com.dravetro.parent.util.Http;
import com.dravetro.parent.util.Tool;
import com.dravetro.parent.util.UserSP;
import com.dravetro.parent.widget.XListViewActivity;
import com.dravetro.util.ScreenUtils;
import com.dravetro.util.ViewUtil;

import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class SystemImformationActivity extends XListViewActivity<Map<String, Object>> {

    /**
     * Used only as the msgType of the list query; the mark-read request sends
     * MyApplication.MSG_SYSTEMINFORMATION instead, so the two values are kept separately.
     */
    private static String MSGTYPE = "9";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle("系统通知");
    }

    @Override
    public void setAdapter() {
        lv.setDivider(getResources().getDrawable(R.color.bg_gray));//分割线为灰色
        // Multiplying by the screen density turns dp into pixels: at density 2.0 the divider is 20
        // pixels high, at 1.5 it is 15.
        lv.setDividerHeight((int) (10 * ScreenUtils.getScreenDensity(this)));//分割线高度为10dp
        adapter = new CommonAdapter<Map<String, Object>>(this, mData, R.layout.item_systemimformation) {
            @Override
            public void convert(ViewHolder helper, Map<String, Object> item, int position) {
                // Each row is a raw map from the response, read by its "createTime" and "content"
                // keys, with both values passed through Tool.getStringValue.
                helper.setText(R.id.tv_time, Tool.getStringValue(item.get("createTime")));
                helper.setText(R.id.tv_content, Tool.getStringValue(item.get("content")));
            }
        };
        lv.setAdapter(adapter);
    }

    @Override
    public void getData() {
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("accountId", UserSP.getAccountId(this));
        ajaxParams.put("msgType", MSGTYPE);
        ajaxParams.put("stuId", ChildSP.getId(this));
        ajaxParams.put("classId", ChildSP.getClassId(this));
        ajaxParams.put("versionFlag", "1");
        // pageNumber and pageSize are fields of the base list class; they are joined with "" here
        // because the params are sent as strings.
        ajaxParams.put("pageNumber", pageNumber + "");
        ajaxParams.put("pageSize", pageSize + "");

        Http.post(this, getString(R.string.APP_QUERYMSG), ajaxParams, new AjaxCallBack<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> t) {
                super.onSuccess(t);
                onFinishgetDate2(t);
                // This runs after the reply has been handed to the base class, so the empty check
                // sees mData as it stands after this page.
                ViewUtil.showNotFoundView(SystemImformationActivity.this, lv, mData.isEmpty());
                // The mark-read request goes out only when the shared counter shows unread items,
                // so reloading the list with nothing unread sends just the query.
                if (MyApplication.getInstance().getMsgNotReadCount_systemInformation() > 0) {
                    setMsgRead(MyApplication.MSG_SYSTEMINFORMATION);
                }
            }
        });
    }

    /**
     * 设置推送消息已读
     */
    private void setMsgRead(int msgType) {
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("accountId", UserSP.getAccountId(this));
        ajaxParams.put("studentId", ChildSP.getId(this));
        ajaxParams.put("msgType", msgType + "");

        Http.post(this, getString(R.string.APP_UPDATEMSGISREAD), ajaxParams, new AjaxCallBack<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> t) {
                super.onSuccess(t);
                // The counter is cleared only when the request succeeds; after a failure it keeps
                // its value and the next successful load tries again.
                MyApplication.getInstance().setMsgNotReadCount_systemInformation(0);
            }
        });
    }
}
