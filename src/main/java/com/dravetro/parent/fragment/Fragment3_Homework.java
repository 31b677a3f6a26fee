package com.dravetro.parent.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.dravetro.parent.CommonAdapter;
import com.dravetro.parent.MyApplication;
import com.dravetro.parent.R;
import com.dravetro.parent.ViewHolder;
import com.dravetro.parent.XListViewFragment;
import com.dravetro.parent.activity.Activity_ShowImgContent;
import com.dravetro.parent.activity.HomeWorkFeedBackActivity;
import com.dravetro.parent.activity.HomeWorkInfoActivity;
import com.dravetro.parent.activity.MainActivity;
import com.dravetro.parent.bean.Message;
import com.dravetro.parent.bean.ResOrPhoto;
import com.dravetro.parent.util.ChildSP;
import com.dravetro.parent.util.HtmlImageGetter;
import com.dravetro.parent.util.Http;
import com.dravetro.parent.util.HttpConstant;
import com.dravetro.parent.util.Tool;
import com.dravetro.parent.util.UserSP;
import com.dravetro.util.ScreenUtils;
import com.dravetro.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

//家庭作业
public class Fragment3_Homework extends XListViewFragment<Message> {
	/**
	 * Reply status "1" means answered.
	 */
	private final static String COMMENTSTATUS = "1";// 回复状态 1已回复
	/**
	 * isRead is "1" for viewed and "2" (NOREAD) for not viewed.
	 */
	private final static String ISREAD = "1";// 是否查看 1已查看 2未查看
	private final static String MSGTYPE = "2";// 家庭作业消息的type是2
	private int selectPosition = 0;
	private final static String NOREAD = "2";
	
	@Override
	public int initData() {
		// The request starts before the layout is returned, so the result may arrive after the
		// view exists.
		getData();
		return R.layout.xlistview;
	}

	@Override
	public void getData() {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("accountId", UserSP.getAccountId(getActivity()));
		ajaxParams.put("stuId",ChildSP.getId(getActivity()));
		ajaxParams.put("classId",ChildSP.getClassId(getActivity()));
		ajaxParams.put("versionFlag", "1");
		ajaxParams.put("msgType", MSGTYPE);
		// Paging values come from XListViewFragment and are sent as strings.
		ajaxParams.put("pageSize", pageSize + "");
		ajaxParams.put("pageNumber", pageNumber + "");
		Http.post(getActivity(), getString(R.string.APP_QUERYMSG),ajaxParams, new AjaxCallBack<Map<String, Object>>() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Map<String, Object> t) {
				super.onSuccess(t);
				
				onFinishgetDate((Map<String, Object>) t.get("data"), Message.class);
			}
		});
	}

	@Override
	public void setAdapter() {
		lv.setDivider(getResources().getDrawable(R.color.bg_gray));
		// The divider is 10 dp converted to pixels, for example 20 px at density 2.0.
		lv.setDividerHeight((int) (10 * ScreenUtils.getScreenDensity(getActivity())));
		adapter = new CommonAdapter<Message>(getActivity(), mData, R.layout.item_homework_v2) {
			@Override
			public void convert(ViewHolder helper, final Message item,
					final int position) {
				/**
				 * 点击item 打开作业详情页
				 */
				View.OnClickListener clickListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Fragment3_Homework.this.getActivity(), HomeWorkInfoActivity.class);
						intent.putExtra("message", item);
						// When nested, the parent launches the activity so that
						// Fragment3.onActivityResult receives the 110 result.
						Fragment parentFragment = getParentFragment();
						if (parentFragment != null) {
							parentFragment.startActivityForResult(intent, 110);
						} else {
							Fragment3_Homework.this.getActivity().startActivityForResult(intent, 110);
						}
						// This records the clicked row so that onRefreshReply replaces that row
						// when the result comes back.
						selectPosition = position;
						getActivity().overridePendingTransition(R.anim.slide_in_from_right,R.anim.slide_out_to_left);
					}
				};
				View.OnClickListener feedback_clickListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Fragment3_Homework.this.getActivity(), HomeWorkFeedBackActivity.class);
						intent.putExtra("feedback", "feedback");
						intent.putExtra("message", item);
						Fragment parentFragment = getParentFragment();
						if(parentFragment != null){
							// Feedback uses request 120. Fragment3 reloads the homework list when
							// the result is 200.
							parentFragment.startActivityForResult(intent,120);
						}else{
							Fragment3_Homework.this.getActivity().startActivityForResult(intent,120);
						}
						selectPosition = position;
						getActivity().overridePendingTransition(R.anim.slide_in_from_right,R.anim.slide_out_to_left);
					}
				};
				//图片
				helper.setImageUrl(R.id.iv_teacher_icon, Tool.getStringValue(item.getResCenterImage()));
				// 回复、查看
				TextView tv_read = helper.getView(R.id.tv_read);
				TextView tv_reply_count = helper.getView(R.id.tv_reply_count);
				String isRead = Tool.getStringValue(item.getIsRead());
				// The separator is reset to visible on every bind because the answered case hides
				// it.
				helper.getView(R.id.v_line).setVisibility(View.VISIBLE);
				// Unread rows show the confirm button. Read rows without a reply show the reply
				// entry. Read and answered rows hide both. Any other isRead value leaves both
				// views as they were.
				if(NOREAD.equals(isRead)){
					tv_read.setVisibility(View.VISIBLE);
					tv_reply_count.setVisibility(View.GONE);
					tv_read.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							setRead(item);
						}
					});
				}else if(ISREAD.equals(isRead)){
					if(COMMENTSTATUS.equals(item.getCommentStatus())){
						tv_reply_count.setVisibility(View.GONE);
						tv_read.setVisibility(View.GONE);
						helper.getView(R.id.v_line).setVisibility(View.GONE);//分割线
					}else{
						tv_reply_count.setVisibility(View.VISIBLE);
						tv_read.setVisibility(View.GONE);
					}
				}
				
				//老师
				String creator = Tool.getStringValue(item.getCreator());
				String classHeadId = ChildSP.getClassHeadId(mContext);
				// A creator matching the child's class head is labelled 班主任; everyone else is
				// labelled 老师.
				if(classHeadId.equals(creator)){
					helper.setText(R.id.tv_teacher_name,Tool.getStringValue(item.getCreatorName()) + "班主任");
				}else{
					helper.setText(R.id.tv_teacher_name,Tool.getStringValue(item.getCreatorName()) + "老师");
				}
				//发布时间
				helper.setText(R.id.tv_createTime,Tool.getStringValue(item.getCreateTime()));
				//内容
				String content = Tool.getStringValue(item.getContent());
				if(Tool.isEmpty(content)){
					helper.getView(R.id.v2_tv_content).setVisibility(View.GONE);
				}else{
					helper.getView(R.id.v2_tv_content).setVisibility(View.VISIBLE);
					// Content is rendered as HTML, and inline images load into this same TextView.
					helper.setText(R.id.v2_tv_content, Html.fromHtml(content, new HtmlImageGetter(getActivity(), helper.getTextView(R.id.v2_tv_content)), null));
				}
				// The content text and the row body open details (request 110). The reply count
				// opens feedback (request 120).
				helper.getView(R.id.v2_tv_content).setOnClickListener(clickListener);
				helper.getView(R.id.tv_reply_count).setOnClickListener(feedback_clickListener);
				helper.getView(R.id.ll).setOnClickListener(clickListener);
				
				//图片代码
				GridView gv = helper.getView(R.id.v2_gv);
				List<ResOrPhoto> gvDatas = item.getResOrPhoto();
				gv.setAdapter(new CommonAdapter<ResOrPhoto>(getActivity(),gvDatas, R.layout.item_imageview) {

					@Override
					public void convert(ViewHolder helper, ResOrPhoto item,int position) {
						// The grid loads images with the "_256_256" suffix added by
						// Utils.addImagePixel. The viewer receives the URLs unchanged.
						helper.setImageUrl(R.id.iv,Utils.addImagePixel(item.getImgUrl(), "_256_256"));
					}
				});
				// The viewer gets every image of this item plus the tapped index, so it can page
				// between them.
				final ArrayList<Map<String, String>> photos = new ArrayList<Map<String, String>>();
				for (ResOrPhoto resOrPhoto : gvDatas) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("url", Tool.getStringValue( resOrPhoto.getImgUrl()));
					photos.add(map);
				}
				gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						Intent intent = new Intent(getActivity(),Activity_ShowImgContent.class);
						intent.putExtra("viewList", photos);
						intent.putExtra("position", position);
						startActivity(intent);
						getActivity().overridePendingTransition(R.anim.slide_in_from_right,R.anim.slide_out_to_left);
					}
				});
			}
		};
		lv.setAdapter(adapter);
	}

	/**
	 *回复状态结果
	 */
	public void onRefreshReply(Message message) {
		// This assumes the list has not been reloaded or reordered since the click, otherwise a
		// different row is overwritten.
		mData.set(selectPosition, message);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 作业已查看
	 */
	private void setRead(final Message message) {
		AjaxParams param = new AjaxParams();
		param.put("infId",Tool.getLongValue(message.getId()));
		param.put("stuId", ChildSP.getId(getActivity()));
		param.put("accountId", UserSP.getAccountId(getActivity()));
		Http.post(getActivity(),getString(R.string.APP_UPDATE_ISREADESTATUS),param, new AjaxCallBack<Map<String, Object>>() {
					@Override
					public void onSuccess(Map<String, Object> t) {
						String code = Tool.getStringValue((String) t.get("code"));
						// Only a success code marks the item read; other codes change nothing
						// locally.
						if (HttpConstant.CODE_SUCCESS.equals(code)) {
							Tool.Toast(getActivity(), "确认成功");
							message.setIsRead(ISREAD);
							adapter.notifyDataSetChanged();
							int notReadCount = MyApplication.getInstance().getMsgNotReadCount_Homework();
							// The global homework unread count is decremented but never below
							// zero. The tab badge is refreshed only when the host is MainActivity.
							if(notReadCount > 0){
								MyApplication.getInstance().setMsgNotReadCount_Homework(notReadCount - 1);
								Activity activity = getActivity();
								if(activity instanceof MainActivity){
									MainActivity mainActivity = (MainActivity) activity;
									mainActivity.refreshNotReadMsgCount();
								}
							}
						}
					}
				});
	}

}
