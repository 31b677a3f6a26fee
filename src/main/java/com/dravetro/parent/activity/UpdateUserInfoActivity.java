/*
 * Single-field editor for a parent's or student's profile. An intent extra picks the field, and
 * initd shows only that field's widget, prefilled from the "value" extra. Radio fields keep their
 * chosen code in the shared index field through their listeners, and list fields read their
 * options from cached "uilist" JSON. On save or on a row tap, the input is validated and handed to
 * updateUserInfo, which posts key, value and ids to the update endpoint. On success the same field
 * is written to the preference helpers and the local Child row, and then the screen closes.
 */
package com.dravetro.parent.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dravetro.parent.BaseActivity;
import com.dravetro.parent.CommonAdapter;
import com.dravetro.parent.MyApplication;
import com.dravetro.parent.R;
import com.dravetro.parent.ViewHolder;
import com.dravetro.parent.bean.Child;
import com.dravetro.parent.bean.InitUserInfo;
import com.dravetro.parent.util.ChildSP;
import com.dravetro.parent.util.Http;
import com.dravetro.parent.util.Tool;
import com.dravetro.parent.util.UserSP;
import com.dravetro.util.NullStringToEmptyAdapterFactory;
import com.dravetro.util.SPUtils;
import com.dravetro.util.Utils;
import com.dravetro.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Each editing mode repeats the same extra test in initd, onClick and onSuccess, and list modes
 * also in initAdapter, so adding a field means extending every one of these chains.
 */
public class UpdateUserInfoActivity extends BaseActivity {

    private EditText updateuserinfo_parentname;
    private RadioGroup updateuserinfo_psex_rg, updateuserinfo_pguardian_rg,
            updateuserinfo_csex_rg, updateuserinfo_reside_rg;
    private RadioButton updateuserinfo_psex1, updateuserinfo_psex2,
            updateuserinfo_pguardian1, updateuserinfo_pguardian2,
            updateuserinfo_csex1, updateuserinfo_csex2, updateuserinfo_reside1,
            updateuserinfo_reside2;
    /**
     * Holds the code of the active radio choice and is shared by all four groups. The -2 start
     * value is never sent, because each radio mode assigns index in initd before saving is
     * possible. Groups map their buttons differently: guardian uses 1/2, and reside maps its first
     * button to 2.
     */
    private int index = -2;
    private ListView updateuserinfo_listview;
    /**
     * Stays null when no "uilist" string is cached, and the list view then gets no adapter.
     */
    private BaseAdapter adapter;
    /**
     * Display name of the tapped list row. It is set before the request starts and read back in
     * onSuccess, because the server receives the numeric value while local storage keeps the name.
     */
    private String click_name = "";

    private EditText updateuserinfo_childname;

    private EditText updateuserinfo_idcard;
    /**
     * Container made visible in ID-card mode; the EditText itself is never shown on its own here.
     */
    private RelativeLayout updateuserinfo_idcard_rl;

    private EditText updateuserinfo_nativeplace;
    private EditText updateuserinfo_birthplace;

    // 版本标识
    private static final String VERSION_FLAG = "1";

    /**
     * Order matters: initLayout binds views and registers the radio listeners before initd calls
     * setChecked, and initAdapter uses the list view that initLayout bound.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updateuserinfo);
        initLayout();
        initd();
        initAdapter();
    }

    /**
     * Binds every widget up front so that any mode can reach its own, then attaches one listener
     * per radio group, each writing into the shared index.
     */
    private void initLayout() {
        updateuserinfo_parentname = (EditText) findViewById(R.id.updateuserinfo_parentname);

        updateuserinfo_childname = (EditText) findViewById(R.id.updateuserinfo_childname);

        updateuserinfo_nativeplace = (EditText) findViewById(R.id.updateuserinfo_nativeplace);

        updateuserinfo_birthplace = (EditText) findViewById(R.id.updateuserinfo_birthplace);

        updateuserinfo_idcard = (EditText) findViewById(R.id.updateuserinfo_idcard);
        updateuserinfo_idcard_rl = (RelativeLayout) findViewById(R.id.updateuserinfo_idcard_rl);

        updateuserinfo_listview = (ListView) findViewById(R.id.updateuserinfo_listview);

        updateuserinfo_psex_rg = (RadioGroup) findViewById(R.id.updateuserinfo_psex_rg);
        updateuserinfo_pguardian_rg = (RadioGroup) findViewById(R.id.updateuserinfo_pguardian_rg);
        updateuserinfo_csex_rg = (RadioGroup) findViewById(R.id.updateuserinfo_csex_rg);
        updateuserinfo_reside_rg = (RadioGroup) findViewById(R.id.updateuserinfo_reside_rg);

        updateuserinfo_psex1 = (RadioButton) findViewById(R.id.updateuserinfo_psex1);
        updateuserinfo_psex2 = (RadioButton) findViewById(R.id.updateuserinfo_psex2);
        updateuserinfo_pguardian1 = (RadioButton) findViewById(R.id.updateuserinfo_pguardian1);
        updateuserinfo_pguardian2 = (RadioButton) findViewById(R.id.updateuserinfo_pguardian2);

        updateuserinfo_csex1 = (RadioButton) findViewById(R.id.updateuserinfo_csex1);
        updateuserinfo_csex2 = (RadioButton) findViewById(R.id.updateuserinfo_csex2);
        updateuserinfo_reside1 = (RadioButton) findViewById(R.id.updateuserinfo_reside1);
        updateuserinfo_reside2 = (RadioButton) findViewById(R.id.updateuserinfo_reside2);

        // Parent sex: the first button gives 0 and the second gives 1, the same codes initd
        // derives from a value of "0" or anything else.
        updateuserinfo_psex_rg
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Reads the group's checked id instead of checkedId; when the group is
                        // cleared the id is -1, which matches no case, so index keeps its old
                        // value.
                        switch (group.getCheckedRadioButtonId()) {
                        case R.id.updateuserinfo_psex1:
                            index = 0;
                            break;
                        case R.id.updateuserinfo_psex2:
                            index = 1;
                            break;
                        default:
                            break;
                        }
                    }
                });
        // Guardian: the first button gives 1 and the second gives 2, matching initd's rule of "1"
        // versus any other value.
        updateuserinfo_pguardian_rg
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (group.getCheckedRadioButtonId()) {
                        case R.id.updateuserinfo_pguardian1:
                            index = 1;
                            break;
                        case R.id.updateuserinfo_pguardian2:
                            index = 2;
                            break;
                        default:
                            break;
                        }
                    }
                });
        // Student sex uses the same 0/1 codes as parent sex but its own group, so the two never
        // interfere.
        updateuserinfo_csex_rg
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (group.getCheckedRadioButtonId()) {
                        case R.id.updateuserinfo_csex1:
                            index = 0;
                            break;
                        case R.id.updateuserinfo_csex2:
                            index = 1;
                            break;
                        default:
                            break;
                        }
                    }
                });
        // Reside codes run against button order: reside1 gives 2 and reside2 gives 1.
        updateuserinfo_reside_rg
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (group.getCheckedRadioButtonId()) {
                        case R.id.updateuserinfo_reside1:
                            index = 2;
                            break;
                        case R.id.updateuserinfo_reside2:
                            index = 1;
                            break;
                        default:
                            break;
                        }
                    }
                });
    }

    /**
     * Picks the mode by testing each extra against its own marker string, and the first match
     * wins. For example, an intent with cname="name" and no "name" extra fails the parent-name
     * test, because getStringExtra returns null and equals is false, so it lands in the
     * student-name branch. Text modes prefill only when value is non-empty.
     */
    private void initd() {
        if ("name".equals(getIntent().getStringExtra("name"))) {
            initTitle("家长姓名", "保存");
            updateuserinfo_parentname.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(getIntent().getStringExtra("value"))) {
                updateuserinfo_parentname.setText(getIntent().getStringExtra(
                        "value"));
            }
        } else if ("sex".equals(getIntent().getStringExtra("sex"))) {// 性别
            initTitle("性别", "保存");
            updateuserinfo_psex_rg.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(getIntent().getStringExtra("value"))) {
                if ("0".equals(getIntent().getStringExtra("value"))) {
                    index = 0;
                    updateuserinfo_psex1.setChecked(true);
                } else {
                    index = 1;
                    updateuserinfo_psex2.setChecked(true);
                }
            } else {
                // With no stored value no button is checked, yet index is 0, so an immediate save
                // sends 0.
                index = 0;
            }
        } else if ("relationName".equals(getIntent().getStringExtra(
                "relationName"))) {
            // List modes get a title without the second argument and never set index; their rows
            // submit on tap instead of through save.
            initTitle("关系");
            updateuserinfo_listview.setVisibility(View.VISIBLE);
        } else if ("guardian".equals(getIntent().getStringExtra("guardian"))) {
            initTitle("是否监护人", "保存");
            updateuserinfo_pguardian_rg.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(getIntent().getStringExtra("value"))) {
                if ("1".equals(getIntent().getStringExtra("value"))) {
                    index = 1;
                    updateuserinfo_pguardian1.setChecked(true);
                } else {
                    index = 2;
                    updateuserinfo_pguardian2.setChecked(true);
                }
            } else {
                // An empty value leaves both buttons unchecked while index becomes 1, so saving
                // sends 1.
                index = 1;
            }
        } else if ("name".equals(getIntent().getStringExtra("cname"))) {
            initTitle("学生姓名", "保存");
            updateuserinfo_childname.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(getIntent().getStringExtra("value"))) {
                updateuserinfo_childname.setText(getIntent().getStringExtra(
                        "value"));
            }
        } else if ("idCard".equals(getIntent().getStringExtra("cidcard"))) {
            initTitle("身份证号", "保存");
            updateuserinfo_idcard_rl.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(getIntent().getStringExtra("value"))) {
                updateuserinfo_idcard.setText(getIntent().getStringExtra(
                        "value"));
            }
        } else if ("stuSex".equals(getIntent().getStringExtra("csex"))) {
            initTitle("性别", "保存");
            updateuserinfo_csex_rg.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(getIntent().getStringExtra("value"))) {
                if ("0".equals(getIntent().getStringExtra("value"))) {
                    index = 0;
                    updateuserinfo_csex1.setChecked(true);
                } else {
                    index = 1;
                    updateuserinfo_csex2.setChecked(true);
                }
            } else {
                index = 0;
            }
        } else if ("hometown".equals(getIntent().getStringExtra("cnative"))) {
            initTitle("籍贯", "保存");
            updateuserinfo_nativeplace.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(getIntent().getStringExtra("value"))) {
                updateuserinfo_nativeplace.setText(getIntent().getStringExtra(
                        "value"));
            }
        } else if ("birthPlace".equals(getIntent()
                .getStringExtra("cbirthplace"))) {
            initTitle("出生地", "保存");
            updateuserinfo_birthplace.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(getIntent().getStringExtra("value"))) {
                updateuserinfo_birthplace.setText(getIntent().getStringExtra(
                        "value"));
            }
        } else if ("nation".equals(getIntent().getStringExtra("cnation"))) {
            initTitle("民族");
            updateuserinfo_listview.setVisibility(View.VISIBLE);
        } else if ("isReside".equals(getIntent().getStringExtra("creadway"))) {
            initTitle("就读方式", "保存");
            updateuserinfo_reside_rg.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(getIntent().getStringExtra("value"))) {
                // A value of "1" checks reside2 with index 1. A value of "2", or any other
                // non-empty value, checks reside1 with index 2. An empty value also gives index 2
                // but checks nothing.
                if ("1".equals(getIntent().getStringExtra("value"))) {
                    index = 1;
                    updateuserinfo_reside2.setChecked(true);
                } else if ("2".equals(getIntent().getStringExtra("value"))) {
                    index = 2;
                    updateuserinfo_reside1.setChecked(true);
                } else {
                    index = 2;
                    updateuserinfo_reside1.setChecked(true);
                }
            } else {
                index = 2;
            }
        }
    }

    /**
     * Builds the option list for relation or nation mode from the cached "uilist" JSON. The
     * top-level "data" entry is serialized again and parsed into a map, then each entry of the
     * chosen list is serialized and parsed into an InitUserInfo. In any other mode with cached
     * data, an adapter over an empty list is still set.
     */
    private void initAdapter() {
        // Concatenating with "" turns SPUtils's Object result into a String; nothing is built when
        // it is empty.
        if (!TextUtils.isEmpty("" + SPUtils.get(this, "uilist", ""))) {
            // Every parse goes through this gson with NullStringToEmptyAdapterFactory registered;
            // gson2 is used only to turn the data entry back into a JSON string.
            Gson gson = new GsonBuilder().registerTypeAdapterFactory(
                    new NullStringToEmptyAdapterFactory<Object>()).create();
            Map<String, Object> mp = gson.fromJson("" + SPUtils.get(this,
                    "uilist", ""),
                    new TypeToken<Map<String, Object>>() {
                    }.getType());
            Gson gson2 = new GsonBuilder().enableComplexMapKeySerialization()
                    .create();
            String strJson = gson2.toJson(mp.get("data"));
            Map<String, Object> inituser_mp = gson.fromJson(strJson,
                    new TypeToken<Map<String, Object>>() {
                    }.getType());
            List<Map<String, Object>> list_mp = new ArrayList<Map<String, Object>>();
            List<InitUserInfo> list_obj = new ArrayList<InitUserInfo>();
            if ("relationName".equals(getIntent().getStringExtra(
                    "relationName"))) {
                // The cast relies on Gson representing JSON arrays inside an untyped Map<String,
                // Object> as lists of maps.
                list_mp = (List<Map<String, Object>>) inituser_mp
                        .get("relationList");
                for (Map<String, Object> map2 : list_mp) {
                    // Round-tripping each map through JSON turns the untyped map into the typed
                    // fields of InitUserInfo.
                    String json = gson.toJson(map2);
                    InitUserInfo item = gson.fromJson(json, InitUserInfo.class);
                    list_obj.add(item);
                }
            } else if ("nation".equals(getIntent().getStringExtra("cnation"))) {
                list_mp = (List<Map<String, Object>>) inituser_mp
                        .get("nationList");
                for (Map<String, Object> map2 : list_mp) {
                    String json = gson.toJson(map2);
                    InitUserInfo item = gson.fromJson(json, InitUserInfo.class);
                    list_obj.add(item);
                }
            }
            // Each row is inflated from item_userinfo_child, which provides tv1 and tv2.
            adapter = new CommonAdapter<InitUserInfo>(this, list_obj,
                    R.layout.item_userinfo_child) {

                // Each row shows the item name in tv1 and a right-arrow drawable on tv2, and only
                // tv1 carries the click listener.
                @Override
                public void convert(ViewHolder helper, final InitUserInfo item,
                        int position) {

                    View.OnClickListener clickListener = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Stored before the request so that onSuccess can save the display
                            // name once the server confirms.
                            click_name = item.getName();
                            if ("relationName".equals(getIntent()
                                    .getStringExtra("relationName"))) {// 关系类型
                                // A relation change sends both parentId and stuId (both flags
                                // true), while a nation change sends only stuId. In both,
                                // item.getValue goes through Tool.getIntValue and is concatenated
                                // into a string.
                                updateUserInfo("relationType",
                                        "" + Tool.getIntValue(item.getValue()),
                                        true, true);
                            } else if ("nation".equals(getIntent()
                                    .getStringExtra("cnation"))) {// 民族
                                updateUserInfo("nation",
                                        "" + Tool.getIntValue(item.getValue()),
                                        false, false);
                            }

                        }
                    };
                    helper.setText(R.id.tv1, item.getName());
                    helper.getView(R.id.tv1).setOnClickListener(clickListener);
                    ViewUtil.setdrawableRtBtn(UpdateUserInfoActivity.this,
                            helper.getTextView(R.id.tv2),
                            R.drawable.arrow_right_01, true);
                }

            };
            updateuserinfo_listview.setAdapter(adapter);
        }
    }

    /**
     * Handles the save button. Each branch validates its field and then either shows a toast and
     * returns, or calls updateUserInfo. The flag pair picks which ids go out: parent name and sex
     * send parentId, guardian sends both ids, and the student fields send stuId.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.tv_right:// 保存
            // Parent and student names share the same rules: trimmed text must be non-empty, at
            // least 2 characters long, and pass Utils.checkNameChese. For example, a single
            // character stops at the length toast.
            if ("name".equals(getIntent().getStringExtra("name"))) {
                if (!TextUtils.isEmpty(updateuserinfo_parentname.getText()
                        .toString().trim())) {
                    if (updateuserinfo_parentname.getText().toString().trim()
                            .length() < 2) {
                        Tool.Toast(this, "亲,姓名长度不能低于2位哦");
                        return;
                    }
                    if (Utils.checkNameChese(updateuserinfo_parentname
                            .getText().toString().trim())) {
                        updateUserInfo("name", updateuserinfo_parentname
                                .getText().toString().trim(), true, false);
                    } else {
                        Tool.Toast(this, "亲,姓名必须为纯汉字哦");
                        return;
                    }
                } else {
                    Tool.Toast(this, "亲,姓名不能为空哦");
                    return;
                }
            } else if ("sex".equals(getIntent().getStringExtra("sex"))) {// 性别
                // Sex, guardian and reside modes send index exactly as initd or the radio
                // listeners last set it.
                updateUserInfo("sex", "" + index, true, false);
            } else if ("guardian".equals(getIntent().getStringExtra("guardian"))) {
                updateUserInfo("guardian", "" + index, true, true);
            }
            // 学生姓名
            else if ("name".equals(getIntent().getStringExtra("cname"))) {
                if (!TextUtils.isEmpty(updateuserinfo_childname.getText()
                        .toString().trim())) {
                    if (updateuserinfo_childname.getText().toString().trim()
                            .length() < 2) {
                        Tool.Toast(this, "亲,姓名长度不能低于2位哦");
                        return;
                    }
                    if (Utils.checkNameChese(updateuserinfo_childname
                            .getText().toString().trim())) {
                        updateUserInfo("name", updateuserinfo_childname
                                .getText().toString().trim(), false, false);
                    } else {
                        Tool.Toast(this, "亲,姓名必须为纯汉字哦");
                        return;
                    }
                } else {
                    Tool.Toast(this, "亲,姓名不能为空哦");
                    return;
                }
            }
            // 身份证号
            else if ("idCard"
                    .equals(getIntent().getStringExtra("cidcard"))) {
                if (!TextUtils.isEmpty(updateuserinfo_idcard.getText()
                        .toString().trim())) {
                    // A value containing * is refused with a toast and nothing is sent. Otherwise
                    // exactly 18 trimmed characters are required, so 17 or 19 characters both hit
                    // the length toast.
                    if (updateuserinfo_idcard.getText().toString().trim()
                            .indexOf("*") >= 0) {
                        Tool.Toast(UpdateUserInfoActivity.this, "身份证号码格式不合法");
                    } else if (updateuserinfo_idcard.getText().toString()
                            .trim().length() == 18) {
                        updateUserInfo("idCard", updateuserinfo_idcard
                                .getText().toString().trim(), false, false);
                    } else {
                        Tool.Toast(this, "亲,身份证号码位数不足哦");
                        return;
                    }
                } else {
                    Tool.Toast(this, "亲,身份证号码不能为空哦");
                    return;
                }
            }
            //性别
            else if ("stuSex".equals(getIntent().getStringExtra("csex"))) {
                updateUserInfo("sex", "" + index, false, false);
            }
            //籍贯
            else if ("hometown".equals(getIntent().getStringExtra("cnative"))) {
                // Hometown and birthplace are checked only for non-empty trimmed text; no format
                // rule applies.
                if (!TextUtils.isEmpty(updateuserinfo_nativeplace.getText()
                        .toString().trim())) {
                    updateUserInfo("hometown", updateuserinfo_nativeplace
                            .getText().toString().trim(), false, false);
                } else {
                    Tool.Toast(this, "亲,所填信息不能为空哦");
                    return;
                }
            }
            //出生地
            else if ("birthPlace".equals(getIntent().getStringExtra(
                    "cbirthplace"))) {
                if (!TextUtils.isEmpty(updateuserinfo_birthplace.getText()
                        .toString().trim())) {
                    updateUserInfo("birthPlace", updateuserinfo_birthplace
                            .getText().toString().trim(), false, false);
                } else {
                    Tool.Toast(this, "亲,所填信息不能为空哦");
                    return;
                }
            }
            //就读方式
            else if ("isReside".equals(getIntent().getStringExtra("creadway"))) {
                updateUserInfo("isReside", "" + index, false, false);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Posts one field change to the APP_UPDATE_PERINFO URL with key, value and versionFlag, plus
     * ids chosen by the two flags: (true, false) adds parentId, (false, false) adds stuId, and
     * (true, true) adds both. No call in this class passes (false, true). Local stores change only
     * inside onSuccess.
     */
    private void updateUserInfo(String key, String value, boolean isParentInfo,
            boolean alsoStudentInfo) {
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("key", key);
        ajaxParams.put("value", value);
        ajaxParams.put("versionFlag", VERSION_FLAG);
        if (isParentInfo && !alsoStudentInfo) {// 家长修改 参数 parentId
            ajaxParams.put("parentId", ChildSP.getParentId(this));
        } else if (!isParentInfo && !alsoStudentInfo) {// 学生修改 参数 stuId
            ajaxParams.put("stuId", ChildSP.getId(this));
        } else if (isParentInfo && alsoStudentInfo) {// 家长和学生都修改 参数 parentId,stuId
            ajaxParams.put("parentId", ChildSP.getParentId(this));
            ajaxParams.put("stuId", ChildSP.getId(this));
        }

        Http.post(this, getString(R.string.APP_UPDATE_PERINFO), ajaxParams,
                new AjaxCallBack<Map<String, Object>>() {
                    @Override
                    public void onSuccess(Map<String, Object> t) {
                        super.onSuccess(t);
                        Tool.Toast(UpdateUserInfoActivity.this, "修改成功");
                        // Loads the local Child row whose id is the current student id from
                        // ChildSP. The first match is edited by the branches below and written
                        // back by the update call after them.
                        Child child = MyApplication.finalDb.findAllByWhere(
                                Child.class,
                                "id='" + ChildSP.getId(UpdateUserInfoActivity.this)+"'").get(0);
                        // The chain mixes intent-extra tests with key tests and runs in this
                        // order. Parent and student names both send key "name", so they are told
                        // apart by the "name" and "cname" extras, not by key.
                        if ("name".equals(getIntent().getStringExtra("name"))) {
                            UserSP.setUserName(UpdateUserInfoActivity.this,
                                    value);
                        } else if ("sex".equals(getIntent().getStringExtra(
                                "sex"))) {
                            // A parent sex change is written both to UserSP and to the Child row's
                            // sex.
                            UserSP.setSex(UpdateUserInfoActivity.this, value);
                            child.setSex(value);
                        }
                        // 是否监护人
                        else if ("guardian".equals(key)) {
                            ChildSP.setGuardian(UpdateUserInfoActivity.this,
                                    value);
                            child.setGuardian(value);
                        }
                        // 学生姓名
                        else if ("name".equals(getIntent().getStringExtra(
                                "cname"))) {
                            ChildSP.setName(UpdateUserInfoActivity.this, value);
                            child.setName(value);
                        }
                        //身份证号
                        else if ("idCard".equals(key)) {
                            ChildSP.setIdcard(UpdateUserInfoActivity.this,
                                    value);
                            child.setIdCard(value);
                        }
                        //性别
                        else if ("stuSex".equals(getIntent().getStringExtra(
                                "csex"))) {
                            ChildSP.setSex(UpdateUserInfoActivity.this, value);
                            child.setStuSex(value);
                        }
                        //籍贯
                        else if ("hometown".equals(key)) {
                            ChildSP.setNativeplace(UpdateUserInfoActivity.this,
                                    value);
                            child.setHometown(value);
                        }
                        //出生地
                        else if ("birthPlace".equals(key)) {
                            ChildSP.setBirthplace(UpdateUserInfoActivity.this,
                                    value);
                            child.setBirthPlace(value);
                        }
                        //就读方式
                        else if ("isReside".equals(key)) {
                            ChildSP.setIsReside(UpdateUserInfoActivity.this,
                                    value);
                            child.setIsReside(value);
                        }
                        //关系
                        else if ("relationName".equals(getIntent()
                                .getStringExtra("relationName"))) {
                            ChildSP.setRelation(UpdateUserInfoActivity.this,
                                    click_name);
                            child.setRelationName(click_name);
                        }
                        //民族
                        else if ("nation".equals(getIntent().getStringExtra(
                                "cnation"))) {
                            ChildSP.setNation(UpdateUserInfoActivity.this,
                                    click_name);
                            child.setNation(click_name);
                        }
                        // Persists whichever setter ran, even when no branch matched, and then
                        // finish closes the editor.
                        MyApplication.finalDb.update(child);
                        finish();

                    }
                });
    }
}
