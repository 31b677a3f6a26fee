/*
 * Shows a paged feed of messages of type "8" on top of XListViewActivity, using its inherited
 * pageSize, pageNumber, mData, lv, adapter and onFinishgetDate. onCreate warns non-members and
 * closes the screen once they acknowledge the dialog. getData fetches one page and, if the
 * application still counts unread attendance messages, asks the server to mark that type read.
 * setAdapter binds each Message to a card with an avatar, the teacher name plus a head-teacher or
 * teacher suffix, absolute and relative times, optional text, and an image grid whose taps open a
 * viewer.
 */
package com.dravetro.parent.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dravetro.parent.CommonAdapter;
import com.dravetro.parent.MyApplication;
import com.dravetro.parent.R;
import com.dravetro.parent.ViewHolder;
import com.dravetro.parent.bean.Message;
import com.dravetro.parent.bean.ResOrPhoto;
import com.dravetro.parent.util.ChildSP;
import com.dravetro.parent.util.DialogUtil;
import com.dravetro.parent.util.Http;
import com.dravetro.parent.util.Tool;
import com.dravetro.parent.util.UserSP;
import com.dravetro.parent.widget.XListViewActivity;
import com.dravetro.util.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class AttendanceListActivity extends XListViewActivity<Message> {
	/**
	 * Sent as msgType in the page query and parsed to an int for the mark-read request.
	 */
	private static final String TYPE="8";
	private Dialog answerDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle("课堂点名");
		// Any member status other than "1", including null, shows the dialog. Its button finishes
		// the activity.
		if (!"1".equals(UserSP.getMemberStatus(this))) {
			DialogUtil.showComementStatusDialog(this, "您未订购开学吧业务,请到教育商城订购",
					"我知道了", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
		}
	}

	@Override
	public void getData() {
		AjaxParams ajaxParams=new AjaxParams();
		ajaxParams.put("accountId", UserSP.getAccountId(this));
		ajaxParams.put("stuId", ChildSP.getId(this));
		ajaxParams.put("classId", ChildSP.getClassId(this));
		ajaxParams.put("msgType", TYPE);
		ajaxParams.put("versionFlag", "1");
		// pageSize and pageNumber are the base class's paging state and are sent as strings.
		ajaxParams.put("pageSize", ""+pageSize);// 分页
		ajaxParams.put("pageNumber", ""+ pageNumber);// 分页
		Http.post(this, getString(R.string.APP_QUERYMSG), ajaxParams, new AjaxCallBack<Map<String, Object>>() {
					@Override
					public void onSuccess(Map<String, Object> t) {
						super.onSuccess(t);
						// The response's data map goes to the base class, which turns it into
						// Message objects for mData.
						onFinishgetDate((Map<String, Object>) t.get("data"), Message.class);
						// The mark-read request is sent only while the app-wide unread counter is
						// positive, so loading more pages does not repeat it.
						if (MyApplication.getInstance().getMsgNotReadCount_Attendance() > 0){
							setMsgRead(Integer.valueOf(TYPE));
						}
						
					}
				});
	}
	/**
	 * Posts accountId, studentId and msgType. The counter is cleared only on success, so after a
	 * failure it stays positive and the next page load tries again.
	 */
	private void setMsgRead(int msgType) {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("accountId", UserSP.getAccountId(this));
		ajaxParams.put("studentId", ChildSP.getId(this));
		ajaxParams.put("msgType", "" + msgType);
		Http.post(this, getString(R.string.APP_UPDATEMSGISREAD), ajaxParams, new AjaxCallBack<Map<String, Object>>() {
					@Override
					public void onSuccess(Map<String, Object> t) {
						super.onSuccess(t);
						MyApplication.getInstance().setMsgNotReadCount_Attendance(0);
					}
				});
	}

	@Override
	public void setAdapter() {
		adapter = new CommonAdapter<Message>(this, mData, R.layout.item_homework) {
			@Override
			public void convert(ViewHolder helper, Message item, int position) {
				String image=Tool.getStringValue(item.getResCenterImage());
				if(!Tool.isEmpty(image)){
					helper.setImageUrl(R.id.iv_teacher_icon, image);
				}else{
					helper.setImageResource(R.id.iv_teacher_icon, R.drawable.default_user);
				}
				
				// If the creator id equals the class head id stored in ChildSP, the head-teacher
				// suffix is added; any other creator gets the teacher suffix.
				if(ChildSP.getClassHeadId(mContext).equals(Tool.getStringValue(item.getCreator()))){
					helper.setText(R.id.tv_teacher_name, Tool.getStringValue( item.getCreatorName())+"班主任");
				}else{
					helper.setText(R.id.tv_teacher_name, Tool.getStringValue( item.getCreatorName())+"老师");
				}
				
				helper.setText(R.id.tv_createTime,Tool.getStringValue(item.getCreateTime()));
				// The second time field shows the same createTime in DateUtil's relative form.
				helper.setText(R.id.tv_friendlyTime, DateUtil.friendlyTime(Tool.getStringValue(item.getCreateTime())));
				String content=Tool.getStringValue(item.getContent());
				// Visibility is set in both branches because recycled rows may carry the previous
				// item's state.
				if(Tool.isEmpty(content)){
					helper.getView(R.id.tv_content).setVisibility(View.GONE);
				}else{
					helper.getView(R.id.tv_content).setVisibility(View.VISIBLE);
					helper.setText(R.id.tv_content, content);
				}
				// The item_homework layout's nested list and answer icon are hidden for these
				// messages.
				helper.getView(R.id.lv).setVisibility(View.GONE);
				helper.getView(R.id.iv_answer).setVisibility(View.GONE);
				GridView gv=(GridView) helper.getView(R.id.gv);
				final List<ResOrPhoto> gvDatas=item.getResOrPhoto();
				gv.setAdapter(new CommonAdapter<ResOrPhoto>(AttendanceListActivity.this, gvDatas, R.layout.item_imageview) {
					@Override
					public void convert(ViewHolder helper, ResOrPhoto item,int position) {
						helper.setImageUrl(R.id.iv, Tool.getStringValue(item.getImgUrl()));
					}
				});
				// Built in the same order as gvDatas, so a grid position indexes the matching url.
				// Each map holds a single "url" entry.
				final ArrayList<Map<String, String>> photos=new ArrayList<Map<String,String>>();
				for(ResOrPhoto resOrPhoto:gvDatas){
					Map<String, String> map=new HashMap<>();
					map.put("url", Tool.getStringValue(resOrPhoto.getImgUrl()));
					photos.add(map);
				}
				gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						Intent intent=new Intent(AttendanceListActivity.this, Activity_ShowImgContent.class);
						// The viewer receives the url maps as "viewList" and the tapped index as
						// "position".
						intent.putExtra("viewList", photos);
						intent.putExtra("position", position);
						startActivity(intent);
					}
				});
			}
		};
		lv.setAdapter(adapter);
	}
}
