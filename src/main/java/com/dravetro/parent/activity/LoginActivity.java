/*
 * Runs the parent login screen and carries a successful login through to choosing the active
 * child. A 19-character name starting with j or J triggers an ID-card lookup (findTeacher) that
 * fills the shared accountNumber and stuId fields, opening a parent picker when several parents
 * match. The login button validates input and calls Login, which hands off to getChild, then
 * saveSelectChild, saveChildAndLoadMain and finally loadMainUi, each step starting from the
 * previous request's success callback. The two selection dialogs share choicePosition and
 * selectChildDialog, and ERROR_MSG from a failed lookup blocks login until the name is edited
 * again. Selected-child data goes to ChildSP, user data to UserSP, and push tags go to JPush with
 * a delayed retry through mHandler.
 */
package com.dravetro.parent.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dravetro.parent.BaseActivity;
import com.dravetro.parent.MyApplication;
import com.dravetro.parent.R;
import com.dravetro.parent.bean.Child;
import com.dravetro.parent.bean.ParentInfo;
import com.dravetro.parent.util.ChildSP;
import com.dravetro.parent.util.DialogUtil;
import com.dravetro.parent.util.Http;
import com.dravetro.parent.util.HttpConstant;
import com.dravetro.parent.util.Tool;
import com.dravetro.parent.util.UserSP;
import com.dravetro.util.BadgeUtil;
import com.dravetro.util.DateUtil;
import com.dravetro.util.MD5;
import com.dravetro.util.NullStringToEmptyAdapterFactory;
import com.dravetro.util.PushUtil;
import com.dravetro.util.SPUtils;
import com.dravetro.util.ScreenUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class LoginActivity extends BaseActivity {

    /**
     * Preferences file named "FIRST"; its boolean "FIRST" key is read in onCreate and set to false
     * by loadMainUi after the first completed login.
     */
    private SharedPreferences setting;
    private static final String SHARE_APP_TAG = "FIRST";
    /**
     * True until one login has reached loadMainUi; it decides whether the agreement checkbox
     * starts unchecked.
     */
    private Boolean user_first;
    private EditText et_name;
    private EditText et_pwd;
    private Button bt_login;
    private TextView tv_find_pwd;
    private CheckBox cb;
    /**
     * Sent as versionFlag with every login request.
     */
    private static final String VERSION_FLAG = "1";//新版本
    private CheckBox cb_loginagree;
    private TextView tv_loginpa;
    private TextView tv_delete;
    /**
     * The only account type Login accepts, compared with the string form of the response's
     * accountType; any other value gets the "use a parent account" toast.
     */
    private final static String ACCOUNTTYPE = "8";//帐号验证
    /**
     * Ordered set of push tags, so repeated ids collapse into one entry; saveChildAndLoadMain adds
     * to it and never removes anything.
     */
    private Set<String> tags = new LinkedHashSet<String>();
    /**
     * Index of the highlighted row in whichever selection dialog is open, or -1 when nothing is
     * picked; both dialog builders reset it before showing.
     */
    private int choicePosition = -1;
    /**
     * Holds either the child picker or the parent picker, whichever was created last, so the
     * submit handlers dismiss the dialog that is currently showing.
     */
    private Dialog selectChildDialog;
    /*用作查询到的家长的telephone或account*/
    private String accountNumber = "";
    /*用作查询到的家长的stuId*/
    private String stuId = "";
    /**
     * Index in the fetched child list whose id equals stuId, or -1 when no child matches; getChild
     * recomputes it on every response.
     */
    private int positionChild = -1;


    /**
     * Membership status written when the child is neither active nor inside a valid free period.
     */
    private static final String MEMBERSTATUS2 = "0";

    /**
     * While non-empty, tapping login shows this text instead of logging in; any edit to the name
     * field or a successful lookup clears it.
     */
    private String ERROR_MSG = "";//身份证查询返回的错误信息

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initLayout();
        // Marks the app as logged out while this screen is shown.
        MyApplication.getInstance().setHXLogined(false);
        MyApplication.getInstance().setLogined(false);
        setting = getSharedPreferences(SHARE_APP_TAG, MODE_PRIVATE);
        user_first = setting.getBoolean("FIRST", true);
        // On a first launch the user must tick the agreement; after any earlier completed login it
        // is pre-ticked.
        if (user_first) {
            cb_loginagree.setChecked(false);
        } else {
            cb_loginagree.setChecked(true);
        }
    }

    private void initLayout() {

        /* 将所有之前的标记清空*/
        BadgeUtil.resetBadgeCount(this);


        // Defaults to the name and password saved by the last successful login, the password being
        // empty unless "remember password" was on.
        String inputName = UserSP.getInputName(this);
        String inputPwd = UserSP.getInputPwd(this);

        // When an earlier ID-card login saved all three values, the saved ID string replaces the
        // name, and stuId and accountNumber are restored so login can use them without a new
        // lookup.
        if (!TextUtils.isEmpty(SPUtils.get(this, "idCard", "") + "") && !TextUtils.isEmpty(SPUtils.get(this, "stuId", "") + "") && !TextUtils.isEmpty(SPUtils.get(this, "accountNumber", "") + "")) {
            inputName = SPUtils.get(this, "idCard", "") + "";
            stuId = SPUtils.get(this, "stuId", "") + "";
            accountNumber = SPUtils.get(this, "accountNumber", "") + "";
        }

        et_name = (EditText) findViewById(R.id.et_name);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        bt_login = (Button) findViewById(R.id.bt_login);
        tv_find_pwd = (TextView) findViewById(R.id.tv_find_pwd);
        cb = (CheckBox) findViewById(R.id.tv_save_pwd);
        tv_loginpa = (TextView) findViewById(R.id.tv_loginpa);
        cb_loginagree = (CheckBox) findViewById(R.id.cb_loginagree);
        tv_delete = (TextView) findViewById(R.id.tv_delete);

        // The remember-password box reflects whether a password was saved.
        cb.setChecked(!Tool.isEmpty(inputPwd));
        // These setText calls run before the TextWatcher is attached at the end of this method, so
        // a restored 19-character ID does not fire a lookup.
        et_name.setText(inputName);
        et_pwd.setText(inputPwd);
        tv_find_pwd.setOnClickListener(this);
        bt_login.setOnClickListener(this);
        tv_loginpa.setOnClickListener(this);
        tv_delete.setOnClickListener(this);

        // The clear button is shown only when the name holds non-blank text.
        if (et_name.getText().toString().trim().length() == 0) {
            tv_delete.setVisibility(View.GONE);

        } else {
            tv_delete.setVisibility(View.VISIBLE);

        }

        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit discards the previous lookup error so the next login attempt is not
                // blocked by it.
                ERROR_MSG = "";
                if (s.toString().trim().length() == 0) {
                    tv_delete.setVisibility(View.GONE);
                } else {
                    tv_delete.setVisibility(View.VISIBLE);
                }

                // ID-card input is 19 characters: one letter prefix plus 18 characters; for
                // example "J" followed by 18 digits sends only the 18 digits to findTeacher.
                if (s.toString().trim().length() == 19) {//身份证

                    if ("j".equals(s.toString().trim().substring(0, 1)) || "J".equals(s.toString().trim().substring(0, 1))) {
                        findTeacher(s.toString().substring(1));

                    } else {
                        // A 19-character name without the prefix only gets a toast; accountNumber
                        // and stuId keep their previous values.
                        Tool.Toast(LoginActivity.this, "请输入j开头的身份证号");
                    }


                }
            }
        });
    }


    @SuppressLint("ResourceAsColor")
    @Override
    public void onClick(View v) {
        super.onClick(v);


        switch (v.getId()) {
            case R.id.tv_delete:
                et_name.setText("");
                break;

            case R.id.tv_loginpa:
                Intent it2 = new Intent(this, WebviewActivity.class);
                // The agreement page URL is the server base string resource joined with the
                // agreement path resource.
                it2.putExtra("url", getString(R.string.ip) + getString(R.string.APP_USER_AGREEMENT));
                it2.putExtra("title", "用户使用协议");
                startActivity(it2);
                break;
            case R.id.tv_find_pwd:
                Tool.Jump(this, FindPwdActivity1.class);
                break;
            case R.id.bt_login:
                // A failed ID lookup blocks login and repeats the server's message instead.
                if (TextUtils.isEmpty(ERROR_MSG)) {
                    // Ignores a tap that follows the previous one too quickly, so one press sends
                    // only one login request.
                    if (!DateUtil.isFastDoubleClick()) {
                        String name = Tool.getTvString(et_name);
                        String pwd = Tool.getTvString(et_pwd);

                        // For ID-card login the resolved parent phone or account is sent as the
                        // account name instead of the typed ID; if accountNumber is empty, the raw
                        // ID is sent.
                        if (Tool.getTvString(et_name).length() == 19 && !TextUtils.isEmpty(accountNumber)) {
                            name = accountNumber;
                        }
                        // Checks run in this order: both fields empty, name empty, password empty,
                        // then agreement not ticked; the first failure toasts and stops.
                        if (Tool.isEmpty(name) && Tool.isEmpty(pwd)) {
                            Tool.Toast(LoginActivity.this, "请输入用户名和密码");
                            return;
                        }
                        if (Tool.isEmpty(name)) {
                            Tool.Toast(LoginActivity.this, "请输入用户名");
                            return;
                        }
                        if (Tool.isEmpty(pwd)) {
                            Tool.Toast(LoginActivity.this, "请输入密码");
                            return;
                        }
                        if (!cb_loginagree.isChecked()) {
                            Tool.Toast(getApplicationContext(), "请先阅读并同意用户使用协议");
                            return;
                        }
                        Login(name, pwd);
                    }
                } else {
                    Tool.Toast(getApplicationContext(), ERROR_MSG);
                }
                break;
        }
    }


    /**
     * Asks the server which parents are bound to an ID card and sets accountNumber and stuId from
     * the answer; it does not start a login itself.
     */
    private void findTeacher(String idCard) {
        AjaxParams ajaxParams = new AjaxParams();

        ajaxParams.put("idCard", idCard);
        Http.postAlwaysCallBack(this, getString(R.string.APP_FINDPARENT_FORCARD), ajaxParams, new AjaxCallBack<Map<String, Object>>() {

            @Override
            public void onSuccess(Map<String, Object> t) {
                super.onSuccess(t);
                if (HttpConstant.CODE_SUCCESS.equals(Tool.getStringValue(t.get("code")))) {

                    ERROR_MSG = "";
                    // Each data map is serialized back to JSON and parsed as ParentInfo with the
                    // registered adapter factory, turning the loose map into typed objects.
                    Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<ParentInfo>()).create();

                    List<Map<String, Object>> list_map = (List<Map<String, Object>>) t.get("data");
                    List<ParentInfo> list_parent = new ArrayList<>();
                    for (Map<String, Object> map : list_map) {
                        String json = gson.toJson(map);
                        ParentInfo info = gson.fromJson(json, ParentInfo.class);
                        list_parent.add(info);
                    }
                    // No parent clears both fields, one parent fills them directly, and several
                    // open a picker, leaving the fields unchanged until the user submits a choice.
                    switch (list_parent.size()) {
                        case 0:
                            accountNumber = "";
                            stuId = "";
                            Tool.Toast(getApplicationContext(), "没有绑定家长信息,请联系管理员");

                            break;
                        case 1:
                            stuId = Tool.getLongValue(list_parent.get(0).getStuId());

                            // The parent's telephone is preferred as the login name; the account
                            // is used only when the telephone is empty.
                            if (!TextUtils.isEmpty(Tool.getStringValue(list_parent.get(0).getTelephone()))) {
                                accountNumber = Tool.getStringValue(list_parent.get(0).getTelephone());
                            } else {
                                accountNumber = Tool.getStringValue(list_parent.get(0).getAccount());
                            }
                            break;
                        default:
                            showSelectParentDialog(list_parent);

                            break;
                    }


                } else {
                    // Keeps the server's message so the next login tap shows it, and clears the
                    // resolved values so a stale parent is not used.
                    ERROR_MSG = Tool.getStringValue(t.get("msg"));
                    accountNumber = "";
                    stuId = "";
                }
            }


        });
    }


    /**
     * Sends the login and, for parent accounts, stores the user's profile and then fetches the
     * bound children.
     */
    private void Login(String account, String password) {
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("account", account);
        // Only the MD5 digest of the password goes into the request.
        ajaxParams.put("password", MD5.md5(password));//密码加密
        ajaxParams.put("versionFlag", VERSION_FLAG);
        Http.post(this, getString(R.string.APP_LOGIN), ajaxParams, new AjaxCallBack<Map<String, Object>>() {

            @Override
            public void onSuccess(Map<String, Object> t) {
                super.onSuccess(t);
                Map<String, Object> user = (Map<String, Object>) t.get("data");
                // The account type is compared through Tool.getLongValue, so a numeric 8 in the
                // response matches the string "8".
                if (ACCOUNTTYPE.equals(Tool.getLongValue(user.get("accountType")))) {
                    String phone = Tool.getStringValue(user.get("telephone"));
                    // The input password is saved only when remember-password is ticked; setPwd on
                    // the following line stores it in every case.
                    UserSP.setInputPwd(getApplicationContext(), cb.isChecked() ? password : "");// 是否记住密码
                    UserSP.setInputName(getApplicationContext(), account);
                    UserSP.setPwd(getApplicationContext(), password);
                    UserSP.setAccount(getApplicationContext(), Tool.getStringValue(user.get("account")));
                    UserSP.setAccountId(getApplicationContext(), Tool.getLongValue(user.get("id")));
                    UserSP.setNickName(getApplicationContext(), Tool.getStringValue(user.get("nickName")));
                    UserSP.setPhone(getApplicationContext(), phone);
                    UserSP.setUserImage(getApplicationContext(), Tool.getStringValue(user.get("resCenterImage")));
                    // The module code list is stored only when the response has one, so otherwise
                    // a value saved earlier stays in place.
                    if (!Tool.isEmpty(Tool.getStringValue(user.get("modelCodeList")))) {
                        UserSP.setAppManagement(LoginActivity.this, Tool.getStringValue(user.get("modelCodeList")));
                    }

                    // Reads back the account id saved above, so the child request uses the id
                    // returned by this login.
                    getChild(UserSP.getAccountId(LoginActivity.this));
                } else {
                    Tool.Toast(LoginActivity.this, "请用家长账号登录");
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }

        });
    }

    /**
     * Loads the children bound to the parent account, mirrors them into the local Child table and
     * picks the active child.
     */
    private void getChild(String accountId) {
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("accountId", accountId);
        Http.post(this, getString(R.string.APP_GET_STUINFOBYACCOUNT), ajaxParams, new AjaxCallBack<Map<String, Object>>() {

            @Override
            public void onSuccess(Map<String, Object> t) {
                super.onSuccess(t);
                List<Map<String, Object>> list = (List<Map<String, Object>>) t.get("data");
                List<Child> childs = new ArrayList<>();
                Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<Child>()).create();
                // Deletes all stored children first, so after the loop the table holds exactly
                // this response's list.
                MyApplication.finalDb.deleteAll(Child.class);
                for (Map<String, Object> map : list) {
                    String json = gson.toJson(map);
                    Child child = gson.fromJson(json, Child.class);
                    MyApplication.finalDb.save(child);
                    childs.add(child);

                }
                // One child is selected automatically; with several, an ID-card login picks the
                // child matching stuId and any other login shows the picker.
                switch (childs.size()) {
                    case 0:
                        Tool.Toast(getApplicationContext(), "没有绑定小孩信息,请联系管理员");
                        break;
                    case 1:
                        saveSelectChild(childs.get(0));
                        break;
                    default:
                        // For example, if stuId is "42" and the child at index 1 has id 42,
                        // positionChild becomes 1 and that child is saved without a dialog; if
                        // several match, the loop keeps the last one.
                        if (Tool.getTvString(et_name).length() == 19 && !TextUtils.isEmpty(accountNumber)) {
                            positionChild = -1;
                            for (int i = 0; i < childs.size(); i++) {
                                if (stuId.equals(Tool.getLongValue(childs.get(i).getId()))) {
                                    positionChild = i;
                                }
                            }
                            if (positionChild == -1) {// 身份证的孩子不在其中, 由家长选择
                                showSelectChildDialog(childs);
                            } else {
                                saveSelectChild(childs.get(positionChild));
                            }


                        } else {
                            showSelectChildDialog(childs);
                        }

                        break;
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {

                super.onFailure(t, errorNo, strMsg);
            }
        });

    }

    /**
     * Reports the chosen child to the statistics endpoint and continues to saveChildAndLoadMain
     * only from its success callback, so a failed request stops the login flow here.
     */
    private void saveSelectChild(final Child child) {

        String stuAccountId = Tool.getLongValue(child.getStuAccountId());

        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("stuAccountId", stuAccountId);
        ajaxParams.put("parAccountId", UserSP.getAccountId(this));
        Http.post(this, getString(R.string.SELECTED_STU_STATISTICS), ajaxParams, new AjaxCallBack<Map<String, Object>>() {

            @Override
            public void onSuccess(Map<String, Object> t) {
                super.onSuccess(t);
                saveChildAndLoadMain(child);
            }
        });
    }

    /**
     * Registers push tags for the child, copies the child's fields into ChildSP and UserSP, works
     * out membership status and then leaves the login screen.
     */
    private void saveChildAndLoadMain(Child child) {
        // Tags are the child, class, grade and school ids plus the parent account id; JPush
        // reports the result to mTagsCallback.
        tags.add(Tool.getLongValue(child.getId()));
        tags.add(Tool.getLongValue(child.getClassId()));
        tags.add(Tool.getLongValue(child.getGradeId()));
        tags.add(Tool.getLongValue(child.getSchId()));
        tags.add(UserSP.getAccountId(this));
        JPushInterface.setTags(this, tags, mTagsCallback);

        // These values are persisted before loadMainUi so later screens can read the selected
        // child.
        ChildSP.setId(this, Tool.getLongValue(child.getId()));
        ChildSP.setStuAccountId(this, Tool.getLongValue(child.getStuAccountId()));
        ChildSP.setName(this, Tool.getStringValue(child.getName()));
        ChildSP.setClassName(this, Tool.getStringValue(child.getClassName()));
        ChildSP.setClassId(this, Tool.getLongValue(child.getClassId()));
        ChildSP.setGradeId(this, Tool.getLongValue(child.getGradeId()));
        ChildSP.setSchId(this, Tool.getLongValue(child.getSchId()));
        ChildSP.setGradeName(this, Tool.getStringValue(child.getGradeName()));
        ChildSP.setOrgName(this, Tool.getStringValue(child.getOrgName()));
        ChildSP.setImage(this, Tool.getStringValue(child.getImage()));
        ChildSP.setStuImage(this, Tool.getStringValue(child.getResCenterImage()));
        UserSP.setUserName(this, Tool.getStringValue(child.getParentName()));
        UserSP.setEmail(this, Tool.getStringValue(child.getEmail()));
        UserSP.setSex(this, Tool.getStringValue(child.getSex()));
        ChildSP.setParentId(this, Tool.getLongValue(child.getParentId()));
        ChildSP.setRelation(this, Tool.getStringValue(child.getRelationName()));
        ChildSP.setGuardian(this, Tool.getStringValue(child.getGuardian()));
        ChildSP.setSex(this, Tool.getStringValue(child.getStuSex()));
        ChildSP.setBirthday(this, Tool.getStringValue(child.getBirthDate()));
        ChildSP.setNativeplace(this, Tool.getStringValue(child.getHometown()));
        ChildSP.setBirthplace(this, Tool.getStringValue(child.getBirthPlace()));
        ChildSP.setNation(this, Tool.getStringValue(child.getNation()));
        ChildSP.setIdcard(this, Tool.getStringValue(child.getIdCard()));
        ChildSP.setIsReside(this, Tool.getStringValue(child.getIsReside()));
        ChildSP.setIsReside(this, Tool.getStringValue(child.getIsReside()));
        ChildSP.setClassHeadId(this, Tool.getStringValue(child.getClassHeadId()));
        //判断会员状态
        if ("1".equals(Tool.getStringValue(child.getMemberStatus()))) {//激活
            UserSP.setMemberStatus(getApplicationContext(), "1");
        } else if (Tool.getIntValue(child.getAppFreeSwitches()) == 1){//启用免费
            if(!"".equals(Tool.getStringValue(child.getAppFreeEndDate())) && DateUtil.betweenDayOfDay(Tool.getStringValue(child.getAppFreeEndDate()),Tool.getStringValue(child.getLoginTime()))>=0  ){//在免费范围内
                UserSP.setMemberStatus(getApplicationContext(), "1");
            }else {
                UserSP.setMemberStatus(getApplicationContext(), MEMBERSTATUS2);
            }
        } else {
            UserSP.setMemberStatus(getApplicationContext(), MEMBERSTATUS2);
        }

        // Runs after every membership branch, so status is always set before navigation.
        loadMainUi();


    }

    /**
     * Builds a picker with one row per child and a submit button; submitting saves the highlighted
     * child.
     */
    private void showSelectChildDialog(final List<Child> childs) {
        choicePosition = -1;
        selectChildDialog = DialogUtil.createDialog(this, R.layout.dialog_select_child);
        final List<View> views = new ArrayList<>();
        // One listener serves both the rows and the submit button, told apart by the tv_submit id;
        // a row click shows the check image on that row, hides it on all others and records the
        // row's index.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.tv_submit) {
                    if (choicePosition == -1) {
                        Tool.Toast(getApplicationContext(), "请选择一个孩子");
                    } else {
                        // Indexes into childs line up with views because one item view is added
                        // per child in list order, and separator lines are not added to views.
                        saveSelectChild(childs.get(choicePosition));
                        selectChildDialog.dismiss();
                    }
                } else {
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
        LinearLayout ll_container = (LinearLayout) selectChildDialog.findViewById(R.id.ll_container);
        int size = childs.size();
        for (int i = 0; i < size; i++) {
            Child child = childs.get(i);
            View itemView = LayoutInflater.from(this).inflate(R.layout.dialog_select_child_item, null);
            TextView tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            TextView tv_className = (TextView) itemView.findViewById(R.id.tv_className);
            tv_name.setText(Tool.getStringValue(child.getName()));
            tv_className.setText(Tool.getStringValue(child.getOrgName()) + Tool.getStringValue(child.getGradeName()) + Tool.getStringValue(child.getClassName()));
            ll_container.addView(itemView);
            views.add(itemView);
            itemView.setOnClickListener(clickListener);
            // A separator goes between rows but not after the last one, sized 1 by 60 density
            // units in pixels; for example, density 2.0 gives 2 by 120 pixels.
            if (i != size - 1) {
                View line = new View(this);
                int width = (int) (1.0f * ScreenUtils.getScreenDensity(this));
                int height = (int) (60.0f * ScreenUtils.getScreenDensity(this));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
                line.setLayoutParams(layoutParams);
                line.setBackgroundResource(R.color.gray_line);
                ll_container.addView(line);
            }
        }

        selectChildDialog.findViewById(R.id.tv_submit).setOnClickListener(clickListener);
        selectChildDialog.show();
    }

    /**
     * Reuses the child picker layout with a "select parent" title so the user can choose which
     * bound parent an ID card refers to.
     */
    private void showSelectParentDialog(final List<ParentInfo> parents) {
        choicePosition = -1;
        selectChildDialog = DialogUtil.createDialog(this, R.layout.dialog_select_child);
        final List<View> views = new ArrayList<>();
        TextView tv_title = (TextView) selectChildDialog.findViewById(R.id.tv_title);
        tv_title.setText("选择家长");

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.tv_submit) {
                    if (choicePosition == -1) {
                        Tool.Toast(getApplicationContext(), "请选择一个家长");
                    } else {

                        // Submitting only records stuId and the parent's phone or account; the
                        // user still has to tap login to use them.
                        stuId = Tool.getLongValue(parents.get(choicePosition).getStuId());
                        if (!TextUtils.isEmpty(Tool.getStringValue(parents.get(choicePosition).getTelephone()))) {
                            accountNumber = Tool.getStringValue(parents.get(choicePosition).getTelephone());
                        } else {
                            accountNumber = Tool.getStringValue(parents.get(choicePosition).getAccount());
                        }


                        selectChildDialog.dismiss();
                    }
                } else {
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
        LinearLayout ll_container = (LinearLayout) selectChildDialog.findViewById(R.id.ll_container);
        int size = parents.size();
        for (int i = 0; i < size; i++) {
            ParentInfo parent = parents.get(i);
            View itemView = LayoutInflater.from(this).inflate(R.layout.dialog_select_child_item, null);
            TextView tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            TextView tv_className = (TextView) itemView.findViewById(R.id.tv_className);
            tv_name.setText(Tool.getStringValue(parent.getParName()));
            // The second line of each row shows the parent's telephone so parents with the same
            // name can be told apart.
            tv_className.setText(Tool.getStringValue(parent.getTelephone()));
            ll_container.addView(itemView);
            views.add(itemView);
            itemView.setOnClickListener(clickListener);
            if (i != size - 1) {
                View line = new View(this);
                int width = (int) (1.0f * ScreenUtils.getScreenDensity(this));
                int height = (int) (60.0f * ScreenUtils.getScreenDensity(this));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
                line.setLayoutParams(layoutParams);
                line.setBackgroundResource(R.color.gray_line);
                ll_container.addView(line);
            }
        }

        selectChildDialog.findViewById(R.id.tv_submit).setOnClickListener(clickListener);
        selectChildDialog.show();
    }

    /**
     * Final step of a successful login: clears the first-launch flag, saves or clears the ID-card
     * values and opens the next screen.
     */
    private void loadMainUi() {
        if (user_first) {
            setting.edit().putBoolean("FIRST", false).commit();
        }


        // The ID, account and stuId are saved only for an ID-card login where both values were
        // resolved; otherwise they are blanked so initLayout will not restore them next time.
        if (Tool.getTvString(et_name).length() == 19 && !TextUtils.isEmpty(accountNumber) && !TextUtils.isEmpty(stuId)) {
            SPUtils.put(this, "idCard", Tool.getTvString(et_name));
            SPUtils.put(this, "accountNumber", accountNumber);
            SPUtils.put(this, "stuId", stuId);
        } else {
            SPUtils.put(this, "idCard", "");
            SPUtils.put(this, "accountNumber", "");
            SPUtils.put(this, "stuId", "");
        }
        String phone = UserSP.getPhone(this);
        // A stored phone that fails Tool.isPhoneNum sends the user to the phone-change flow with
        // that phone, and this screen is not finished.
        if (!Tool.isPhoneNum(phone)) {
            Bundle bdl = new Bundle();
            bdl.putString("phone", phone);
            openActivity(ModifyTelNumActivity_Step1.class, bdl);
        } else {
            finish();
            // Auto-login mode follows the remember-password box.
            UserSP.setLoginModeAotu(this, cb.isChecked());
            openActivity(MainActivity.class);
        }

    }

    /**
     * Handler message id for a delayed retry of tag registration.
     */
    private final static int MSG_SET_TAGS = 1002;

    /**
     * Handles JPush's result for tag registration; only code 6002 leads to a retry.
     */
    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 6002:
                    // The retry is scheduled only while the device is connected, 60 seconds later,
                    // and carries the same tag set as the message object.
                    if (PushUtil.isConnected(getApplicationContext())) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Runs the delayed tag retry with a null alias and the same callback, so a retry that also
     * gets 6002 is scheduled again.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_SET_TAGS:
                    JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, mTagsCallback);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes this screen and ends the process instead of returning to an earlier
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//监控/拦截/屏蔽返回键
            LoginActivity.this.finish();
            System.exit(0); // 将JVM退出
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
