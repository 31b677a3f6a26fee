/*
 * Builds the "personal center" screen: a header with the user's name, organisation, grade, class
 * and avatar, and a menu list whose rows are rebuilt in onResume from the parallel names/icons
 * arrays, filtered by the AppButton records stored in the database. Tapping a row opens the
 * matching activity, and the title's right button opens a dialog for picking one of the stored
 * children. Confirming a different child posts to the server, and only after success are the
 * child's fields written to ChildSP/UserSP and the JPush tags updated, before MainActivity is
 * restarted. hasZyzx (set in onResume) and url_zyzx (filled by the asynchronous getMsgItem
 * request) together decide where the "我的资源" row leads.
 */
package com.dravetro.parent.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.dravetro.im.FriendPhotoActivity;
import com.dravetro.parent.BaseFragment;
import com.dravetro.parent.MyApplication;
import com.dravetro.parent.MyBaseAdapter;
import com.dravetro.parent.R;
import com.dravetro.parent.activity.MainActivity;
import com.dravetro.parent.activity.ModifyPassword;
import com.dravetro.parent.activity.MyFeedbackActivity;
import com.dravetro.parent.activity.MyNewsActivity;
import com.dravetro.parent.activity.SettingActivity;
import com.dravetro.parent.activity.UserInfoActivity;
import com.dravetro.parent.bean.AppButton;
import com.dravetro.parent.bean.Child;
import com.dravetro.parent.resource.MyresourcesActivity;
import com.dravetro.parent.shop.OrderListActivity;
import com.dravetro.parent.util.ChildSP;
import com.dravetro.parent.util.DialogUtil;
import com.dravetro.parent.util.Http;
import com.dravetro.parent.util.Tool;
import com.dravetro.parent.util.UserSP;
import com.dravetro.parent.webview.NewWebViewActivity;
import com.dravetro.util.DateUtil;
import com.dravetro.util.PushUtil;
import com.dravetro.util.ScreenUtils;
import com.dravetro.widget.BadgeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 个人中心
 *
 */
public class Fragment4 extends BaseFragment {

	/**
	 * Member status written whenever the child is not a formal member, the trial switch is off, or
	 * the trial end date is empty or fails the date check.
	 */
	private static final String MEMBERSTATUS2 = "0" ;
	private FinalBitmap finalBitmap;
	private ListView lv;
	private ImageView iv_user;
	private List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
	private MyAdapter adapter;

	/**
	 * names and icons are parallel: names[i] is shown with icons[i], so both must keep the same
	 * length and order. The click handler, the badge checks and getMsgItem match rows by these
	 * exact strings, so renaming an entry means changing those literals too.
	 */
	private String[] names = { "个人信息", "我的动态", "我的资源", "订单管理", "我的消息", "密码管理", "我的反馈", "设置"};
	private int[] icons = {R.drawable.g_nav01, R.drawable.g_nav08, R.drawable.g_nav03, R.drawable.g_nav018, R.drawable.g_nav05, R.drawable.g_nav06,
			R.drawable.g_nav11, R.drawable.g_nav07 };

	/**
	 * Loaded from the database in initData and refilled in place before each child dialog;
	 * choicePosition indexes into it.
	 */
	private List<Child> childs;
	private ImageView iv_userIcon;

	/**
	 * Child id read from ChildSP when the dialog opens; used to pre-mark that child and to skip
	 * saving when it is picked again.
	 */
	private String currentChildId;
	private Dialog selectChildDialog;
	private LinearLayout ll_container;
	/**
	 * Being a set, duplicate ids collapse into a single tag, and LinkedHashSet keeps the order
	 * they were added.
	 */
	private Set<String> tags = new LinkedHashSet<String>();
	/**
	 * Reset in every onResume and set only when a ZIYUANZHONGXIN button exists; when true, the
	 * resource row opens url_zyzx in a web view.
	 */
	private boolean hasZyzx = false;// 是否有资源中心
	/**
	 * Stays empty until the getMsgItem response supplies a "我的资源" entry.
	 */
	private String url_zyzx = "";// 资源中心地址

	/**
	 * -1 means no child is marked. Otherwise it is an index valid for both views and childs.
	 */
	private int choicePosition = -1;

	/**
	 * Holds only the child item views, not the separator lines, so index i here is the same child
	 * as childs.get(i).
	 */
	private List<View> views = new ArrayList<View>();
	/**
	 * Message code the handler uses to retry setting JPush tags.
	 */
	private static final int MSG_SET_TAGS = 1002;
	private static final String TAG = "JPush";

	/**
	 * Loads the stored children and starts the message-item request, then returns the layout
	 * resource this fragment uses.
	 */
	@Override
	public int initData() {
		finalBitmap = FinalBitmap.create(getActivity());
		childs = MyApplication.finalDb.findAll(Child.class);

		// 查询消息条目
		getMsgItem();

		return R.layout.fragment4;
	}

	@Override
	public void initLayout() {
		initTitle("个人中心");

		// The organisation is on one line, and grade and class are joined on the next. For
		// example, org "A", grade "G1" and class "C2" show as "A", then "G1C2".
		TextView tv_userName = (TextView) view.findViewById(R.id.tv_userName);
		TextView tv_userOrg = (TextView) view.findViewById(R.id.tv_userOrg);
		iv_userIcon = (ImageView) view.findViewById(R.id.iv_userIcon);

		String userImage = UserSP.getUserImage(getActivity());
		if (!Tool.isEmpty(userImage)) {
			MyApplication.finalBitmap.display(iv_userIcon, userImage);
		}

		tv_userName.setText(UserSP.getUserName(getActivity()));
		tv_userOrg.setText(ChildSP.getOrgName(getActivity()) + "\n"
				+ ChildSP.getGradeName(getActivity())
				+ ChildSP.getClassName(getActivity()));

		// 隐藏返回文字
		tvBack.setVisibility(View.GONE);
		iv_user = (ImageView) view.findViewById(R.id.iv);
		finalBitmap.display(iv_user, ChildSP.getImage(getActivity()));
		lv = (ListView) view.findViewById(R.id.lv);
		lv.setAdapter(adapter = new MyAdapter(getActivity(), listData));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Matches the row by its text rather than its position, because positions shift
				// when onResume leaves out "我的资源".
				String name = Tool
						.getStringValue(listData.get(position).get("name"));
				if ("个人信息".equals(name)) {
					openActivity(UserInfoActivity.class);
				} else if ("我的动态".equals(name)) {
					Intent intent = new Intent(getActivity(),
							FriendPhotoActivity.class);
					intent.putExtra("accountId",
							UserSP.getAccountId(getActivity()));
					intent.putExtra("name", ChildSP.getName(getActivity())
							+ ChildSP.getRelation(getActivity()));
					startActivity(intent);
				} else if ("我的资源".equals(name)) {
					// A resource-center button opens its URL in a web view without a header;
					// otherwise the native resource list is used.
					if (hasZyzx) {
						Intent intent = new Intent(getActivity(),
								NewWebViewActivity.class);
						intent.putExtra("url", url_zyzx);
						intent.putExtra("showHead", false);
						startActivity(intent);
					} else {
						openActivity(MyresourcesActivity.class);
					}
				} else if ("订单管理".equals(name)) {
					openActivity(OrderListActivity.class);
				} else if ("我的消息".equals(name)) {
					openActivity(MyNewsActivity.class);
				} else if ("密码管理".equals(name)) {
					openActivity(ModifyPassword.class);
				} else if ("我的反馈".equals(name)) {
					openActivity(MyFeedbackActivity.class);
				} else if ("设置".equals(name)) {
					openActivity(SettingActivity.class);
				}
				// Runs after every tap, including any row whose name matches no branch.
				getActivity().overridePendingTransition(
						R.anim.slide_in_from_right, R.anim.slide_out_to_left);
			}
		});
	}

	/**
	 * Redraws the rows so that getView re-reads the unread counts for the badges.
	 */
	public void refresh() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * Renders each menu row as icon plus text, with an unread-count badge on the message and
	 * feedback rows.
	 */
	class MyAdapter extends MyBaseAdapter<Map<String, Object>> {

		public MyAdapter(Context context, List<Map<String, Object>> listDatas) {
			super(context, listDatas);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// Inflates a row and creates its BadgeView only for a new view; recycled rows reuse
			// the holder stored in the tag.
			if (convertView == null) {
				holder = new Holder();
				convertView = inflater.inflate(R.layout.item_fragment4, null);
				holder.iv = (ImageView) convertView.findViewById(R.id.iv);
				holder.v = convertView.findViewById(R.id.v);
				holder.tv = (TextView) convertView.findViewById(R.id.tv);
				holder.badge = new BadgeView(getActivity(), holder.v);
				holder.badge.setBadgePosition(BadgeView.POSITION_CENTER);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			Map<String, Object> item = getItem(position);
			String name = Tool.getStringValue(item.get("name"));
			holder.tv.setText(name);
			// The icon is stored as an autoboxed int by onResume, so the cast is to Integer.
			holder.iv.setImageResource((Integer) item.get("icon"));

			int allNotReadCount = MyApplication.getInstance()
					.getAllNotReadCount();
			int feedbackNotReadCount = MyApplication.getInstance()
					.getMsgNotReadCount_feedback();
			// 未读数角标
			if (allNotReadCount > 0 && "我的消息".endsWith(name)) {
				holder.badge.show();
				holder.badge.setText(allNotReadCount > 99 ? "99+" : String
						.valueOf(allNotReadCount));
			} else if (feedbackNotReadCount > 0 && "我的反馈".endsWith(name)) {
				holder.badge.show();
				holder.badge.setText(feedbackNotReadCount > 99 ? "99+"
						: String.valueOf(feedbackNotReadCount));
			} else {
				// Hiding is needed because a recycled row may still show a badge from another row.
				holder.badge.hide();
			}
			return convertView;
		}

		class Holder {
			ImageView iv;
			TextView tv;
			BadgeView badge;
			View v;
		}
	}

	/**
	 * Rebuilds the menu on every resume so that changes to the stored AppButtons show up. With
	 * neither resource key present there are 7 rows. KEJIANZIYUAN alone keeps the row pointing to
	 * the native list, and ZIYUANZHONGXIN also sets hasZyzx so the row opens the web view.
	 */
	@Override
	public void onResume() {
		super.onResume();
		listData.clear();
		hasZyzx = false;
		boolean hasZiyuan = false;
		FinalDb finalDb = FinalDb.create(getActivity());
		List<AppButton> appButtons = finalDb.findAll(AppButton.class); // 从数据库查询所有菜单
		for (AppButton appButton : appButtons) {
			if ("KEJIANZIYUAN".equals(appButton.getAppKey())
					|| "ZIYUANZHONGXIN".equals(appButton.getAppKey())) {
				hasZiyuan = true;			
			}
			if ("ZIYUANZHONGXIN".equals(appButton.getAppKey())) {
				hasZyzx = true;				
			}
		}

		for (int i = 0; i < names.length; i++) {
			String name = names[i];
			if (!hasZiyuan && "我的资源".equals(name)) {
				continue;
			}
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", name);
			map.put("icon", icons[i]);
			listData.add(map);
		}


		// The adapter is created in initLayout; the check skips the refresh when it does not exist
		// yet.
		if (adapter != null) { 
			adapter.notifyDataSetChanged();
		}
		// Re-displays the avatar so that an image changed in another screen appears on return.
		String userImage = UserSP.getUserImage(getActivity());
		if (!Tool.isEmpty(userImage) && iv_userIcon != null) {
			MyApplication.finalBitmap.display(iv_userIcon, userImage);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_right:
			// Clears and refills the same list object that the dialog indexes into, so it reflects
			// the current database contents.
			childs.clear();
			List<Child> cs = MyApplication.finalDb.findAll(Child.class);
			childs.addAll(cs);
			showSelectChildDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a fresh dialog each time, with one row per child. The stored child starts marked, and
	 * a single listener serves both the rows and the submit button.
	 */
	private void showSelectChildDialog() {
		currentChildId = ChildSP.getId(getActivity());
		choicePosition = -1;
		selectChildDialog = DialogUtil.createDialog(getActivity(),
				R.layout.dialog_select_child);

		views.clear();

		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.tv_submit) {
					// Submitting with nothing marked only shows a toast and keeps the dialog open.
					if (choicePosition == -1) {
						Tool.Toast(getActivity(), "请选择一个孩子");
					} else {
						// The Long id is turned into a string by concatenation so that it can be
						// compared with the stored id. Picking the current child again just closes
						// the dialog.
						if (!currentChildId.equals(""
								+ childs.get(choicePosition).getId())) {
							saveSelectChild(childs.get(choicePosition));
						}
						// The dialog closes at once; the saving continues in the background
						// request.
						selectChildDialog.dismiss();
					}
				} else {
					// Any click other than submit came from a child row. That row's check mark is
					// shown, the others are hidden, and its index becomes choicePosition.
					for (int i = 0; i < views.size(); i++) {
						View view = views.get(i);
						ImageView iv = (ImageView) view.findViewById(R.id.iv);
						if (v == view) {
							iv.setVisibility(View.VISIBLE);
							choicePosition = i;
						} else {
							iv.setVisibility(View.INVISIBLE);
						}
					}
				}
			}
		};

		ll_container = (LinearLayout) selectChildDialog
				.findViewById(R.id.ll_container);

		int size = childs.size();
		for (int i = 0; i < size; i++) {
			Child child = childs.get(i);
			View itemView = LayoutInflater.from(getActivity()).inflate(
					R.layout.dialog_select_child_item, null);
			TextView tv_name = (TextView) itemView.findViewById(R.id.tv_name);
			TextView tv_className = (TextView) itemView
					.findViewById(R.id.tv_className);
			ImageView iv = (ImageView) itemView.findViewById(R.id.iv);

			tv_name.setText(Tool.getStringValue(child.getName()));
			tv_className.setText(Tool.getStringValue(child.getOrgName())
					+ Tool.getStringValue(child.getGradeName())
					+ Tool.getStringValue(child.getClassName()));

			// The stored child starts marked and selected, so submitting without a change leaves
			// the selection as it is.
			if (currentChildId.equals(Tool.getLongValue(child.getId()))) {
				iv.setVisibility(View.VISIBLE);
				choicePosition = i;
			} else {
				iv.setVisibility(View.INVISIBLE);
			}
			ll_container.addView(itemView);
			views.add(itemView);

			itemView.setOnClickListener(clickListener);
			// A separator goes between rows but not after the last one. It is 1 by 60
			// density-independent units; at a density of 2.0 that is 2 by 120 pixels.
			if (i != size - 1) {
				View line = new View(getActivity());
				int t = (int) (1 * ScreenUtils.getScreenDensity(getActivity()));
				int m = (int) (60 * ScreenUtils.getScreenDensity(getActivity()));
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						t, m);
				line.setLayoutParams(layoutParams);

				line.setBackgroundResource(R.color.gray_line);

				ll_container.addView(line);
			}
		}

		selectChildDialog.findViewById(R.id.tv_submit).setOnClickListener(
				clickListener);

		selectChildDialog.show();

	}

	/**
	 * Applies the chosen child everywhere. It adds the child, class, grade, school and account ids
	 * as JPush tags, copies the child's fields into ChildSP, and fills in user fields. It then
	 * works out the member status and restarts MainActivity so that every screen reloads with the
	 * new child.
	 */
	private void saveChildAndgetBanner(Child selectedChild) {
		Child child = selectedChild;
		tags.add(Tool.getLongValue(child.getId()));
		tags.add(Tool.getLongValue(child.getClassId()));
		tags.add(Tool.getLongValue(child.getGradeId()));
		tags.add(Tool.getLongValue(child.getSchId()));
		tags.add(UserSP.getAccountId(getActivity()));
		JPushInterface.setTags(getActivity(), tags, mTagsCallback);

		// 保存
		ChildSP.setId(getActivity(), Tool.getLongValue(child.getId())); // 孩子班级关系ID
		ChildSP.setStuAccountId(getActivity(),
				Tool.getLongValue(child.getStuAccountId())); // 孩子账号ID
		ChildSP.setName(getActivity(), Tool.getStringValue(child.getName())); // 孩子名字
		ChildSP.setClassName(getActivity(),
				Tool.getStringValue(child.getClassName())); // 班级名字
		ChildSP.setClassId(getActivity(), Tool.getLongValue(child.getClassId())); // 班级ID
		ChildSP.setGradeId(getActivity(), Tool.getLongValue(child.getGradeId())); // 年级ID
		ChildSP.setSchId(getActivity(), Tool.getLongValue(child.getSchId())); // 学校ID
		ChildSP.setGradeName(getActivity(),
				Tool.getStringValue(child.getGradeName())); // 年级名
		ChildSP.setOrgName(getActivity(),
				Tool.getStringValue(child.getOrgName())); // 集团名
		ChildSP.setImage(getActivity(), Tool.getStringValue(child.getImage())); // 头像
		ChildSP.setStuImage(getActivity(),
				Tool.getStringValue(child.getResCenterImage()));
		ChildSP.setParentId(getActivity(),
				Tool.getLongValue(child.getParentId())); // 监护人ID
		ChildSP.setRelation(getActivity(),
				Tool.getStringValue(child.getRelationName())); // 关系
		ChildSP.setGuardian(getActivity(),
				Tool.getStringValue(child.getGuardian())); // 监护人标识
		ChildSP.setSex(getActivity(), Tool.getStringValue(child.getStuSex())); // 学生性别
		ChildSP.setBirthday(getActivity(),
				Tool.getStringValue(child.getBirthDate()));
		ChildSP.setNativeplace(getActivity(),
				Tool.getStringValue(child.getHometown())); // 籍贯
		ChildSP.setBirthplace(getActivity(),
				Tool.getStringValue(child.getBirthPlace())); // 出生地
		ChildSP.setNation(getActivity(), Tool.getStringValue(child.getNation())); // 民族
		ChildSP.setIdcard(getActivity(), Tool.getStringValue(child.getIdCard())); // 身份证号
		ChildSP.setIsReside(getActivity(),
				Tool.getStringValue(child.getIsReside())); // 是否寄宿生
		ChildSP.setClassHeadId(getActivity(),
				Tool.getStringValue(child.getClassHeadId())); // 班主任ID

		// 优先取修改的值
		if (!TextUtils.isEmpty(UserSP.getUserName(getActivity()))) {
			UserSP.setUserName(getActivity(),
					UserSP.getUserName(getActivity()));
		} else {
			UserSP.setUserName(getActivity(),
					Tool.getStringValue(child.getParentName()));
		}
		if (!TextUtils.isEmpty(UserSP.getEmail(getActivity()))) {
			UserSP.setEmail(getActivity(), UserSP.getEmail(getActivity()));
		} else {
			UserSP.setEmail(getActivity(), Tool.getStringValue(child.getEmail()));
		}
		if (!TextUtils.isEmpty(UserSP.getSex(getActivity()))) {
			UserSP.setSex(getActivity(), UserSP.getSex(getActivity()));
		} else {
			UserSP.setSex(getActivity(), Tool.getStringValue(child.getSex()));
		}
		// Status "1" comes either from memberStatus "1", or from the trial switch being 1 with a
		// non-empty end date for which DateUtil.betweenDayOfDay(end date, login time) is >= 0.
		// Every other case stores MEMBERSTATUS2.
		if ("1".equals(Tool.getStringValue(child.getMemberStatus()))) {
			UserSP.setMemberStatus(getActivity(), "1"); // 正式会员
		} else {
			// AppFreeSwitches 体验会员注册开关 0 关闭 1 开启
			int appFreeSwitches = Tool.getIntValue(child.getAppFreeSwitches());
			if (appFreeSwitches != 1) {
				UserSP.setMemberStatus(getActivity(), MEMBERSTATUS2);
			} else {
				if (!"".equals(Tool.getStringValue(child.getAppFreeEndDate()))) {
					if (DateUtil.betweenDayOfDay(
							Tool.getStringValue(child.getAppFreeEndDate()),
							Tool.getStringValue(child.getLoginTime())) >= 0) {
						UserSP.setMemberStatus(getActivity(), "1"); // 正式会员
					} else {
						UserSP.setMemberStatus(getActivity(), MEMBERSTATUS2);
					}
				} else {
					UserSP.setMemberStatus(getActivity(), MEMBERSTATUS2);
				}
			}
		}
		// The hosting activity is finished before MainActivity is opened, so the old screen stack
		// does not stay behind the new one.
		getActivity().finish();
		openActivity(MainActivity.class);
	}

	/**
	 * Posts the selected student's and the parent's account ids to the server. Only onSuccess is
	 * overridden, and nothing local changes until a successful response arrives.
	 */
	private void saveSelectChild(final Child selectedChild) {
		final String stuAccountId = Tool.getLongValue(selectedChild
				.getStuAccountId()); // 学生账号ID
		AjaxParams params = new AjaxParams();
		params.put("stuAccountId", stuAccountId);
		params.put("parAccountId", UserSP.getAccountId(getActivity()));
		Http.post(getActivity(),                       
				getString(R.string.SELECTED_STU_STATISTICS), params,
				new AjaxCallBack<Map<String, Object>>() {

					@Override
					public void onSuccess(Map<String, Object> t) {
						super.onSuccess(t);
						saveChildAndgetBanner(selectedChild);
					}
				});
	}

	/**
	 * Code 0 needs no action. Code 6002 schedules a retry after 1000 * 60 = 60000 ms, but only
	 * when PushUtil reports a connection. Any other code only formats a message.
	 */
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				break;
			case 6002:
				if (PushUtil.isConnected(getActivity())) {
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(MSG_SET_TAGS, tags),
							1000 * 60);
				}
				break;

			default:
				logs = "Failed with errorCode = " + code;
			}
		}

	};

	/**
	 * Retries with a null alias and the tag set carried in msg.obj, using the same callback, so
	 * each new 6002 result while connected schedules another retry.
	 */
	private final Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_TAGS:
				JPushInterface.setAliasAndTags(getActivity(), null, (Set) msg.obj,
						mTagsCallback);
				break;
			default:
			}
		};
	};

	/**
	 * Requests the message items for the current account and child. In the "data" list, the entry
	 * named "我的资源" supplies the resource-center URL, and if several match, the last one wins.
	 */
	private void getMsgItem() {
		AjaxParams params = new AjaxParams();
		params.put("accountId", UserSP.getAccountId(getActivity()));
		params.put("versionFlag", "1");
		params.put("stuAccountId", ChildSP.getStuAccountId(getActivity()));
		params.put("classId", ChildSP.getClassId(getActivity()));
		params.put("gradeId", ChildSP.getGradeId(getActivity()));
		params.put("orgId", ChildSP.getSchId(getActivity()));
		Http.post(getActivity(),
				getString(R.string.APP_QUERY_MSG_ITEM_LIST), params,
				new AjaxCallBack<Map<String, Object>>() {

					@Override
					public void onSuccess(Map<String, Object> t) {
						super.onSuccess(t);
						@SuppressWarnings("unchecked")
						List<Map<String, Object>> data = (List<Map<String, Object>>) t
								.get("data");
						for (Map<String, Object> map : data) {
							String name = Tool.getStringValue(map
									.get("msgItemName"));
							if ("我的资源".equals(name)) {
								url_zyzx = Tool.getStringValue(map
										.get("msgItemUrl"));
							}
						}
					}
				});
	}

}
