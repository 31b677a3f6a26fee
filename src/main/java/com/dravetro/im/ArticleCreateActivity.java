/*
 * Lets the user write an article with a title field and a rich-text HTML editor, pick a category,
 * insert images and post it to the server. Creation first requests the category list, whose first
 * entry becomes the default category, and then wires up the views. One counter label shows the
 * characters left for whichever input has focus: 100 for the title, and 5000 for the body counted
 * with tags and whitespace removed. Image picking and category choice run in other activities that
 * answer through onActivityResult under one request code and are told apart by result code.
 * Submitting requires a non-empty title and body and ends the screen with result 200 on success.
 */
package com.dravetro.im;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dravetro.parent.BaseActivity;
import com.dravetro.parent.R;
import com.dravetro.parent.activity.SelectImageSingleActivity;
import com.dravetro.parent.util.ChildSP;
import com.dravetro.parent.util.Http;
import com.dravetro.parent.util.Tool;
import com.dravetro.parent.util.UserSP;
import com.dravetro.util.ScreenUtils;
import com.dravetro.widget.RichEditor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ArticleCreateActivity extends BaseActivity {

	/**
	 * SUM2 caps the title length and SUM caps the body length, counted in characters.
	 */
	private static final int SUM2 = 100;
	private static final int SUM = 5000;
	/**
	 * The result codes sent back by the image picker and the category selector, checked in
	 * onActivityResult.
	 */
	private static final int RESULT_CODE_PHOTO = 200;
	private static final int RESULT_CODE_ARTICLE_TYPE = 201;
	/**
	 * Both child activities are opened with this same request code, so only the result code tells
	 * their answers apart.
	 */
	private static final int REQUEST_CODE = 100;
	private RichEditor mEditor;
	private View iv_photo;
	private TextView tv_num;
	private EditText et_input;
	private ArrayList<Map<String, Object>> articleTypes = new ArrayList<Map<String, Object>>();
	private String currentTypeId = "";
	private TextView tv_article_type;
	/**
	 * The last body text and HTML that stayed within SUM, kept so that an edit going over the
	 * limit can be rolled back.
	 */
	private String lastText="";
	private String lastHtml="";
	InputMethodManager imm;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_create);
		// The category reply arrives later through a callback that writes into tv_article_type,
		// which initLayout looks up.
		queryArticleClassify();
		initLayout();
	}

	private void initLayout() {
		initTitle("写文章", "发表");
		
		// A 10 dp gap in pixels: at density 3 this is 30 px, so the editor height becomes 300 px.
		int padding = (int) (10*ScreenUtils.getScreenDensity(getApplicationContext()));
		mEditor = (RichEditor) findViewById(R.id.editor);
		mEditor.setEditorHeight(padding*10);
		mEditor.setEditorFontSize(40);
		mEditor.setEditorFontColor(Color.BLACK);
		mEditor.setPadding(padding, padding, padding, padding);
		mEditor.setPlaceholder("写点什么吧");
		mEditor.setTextColor(Color.BLACK);
		
		iv_photo = findViewById(R.id.iv_photo);
		tv_num = (TextView) findViewById(R.id.tv_num);
		et_input = (EditText) findViewById(R.id.et_input);
		et_input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					String str = Tool.getTvString(et_input);
					tv_num.setText("还能输入" + (SUM2 - str.length()) + "字");
				}
			}
		});
		mEditor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                {
    				// Uses the stored length rather than reading the editor, because the editor's
    				// text is only reported through its change listener.
    				tv_num.setText("还能输入" + (SUM - lastText.length()) + "字");
                }
            }
        });
		
		et_input.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				int sum = str.length();
				tv_num.setText("还可输入" + (SUM2 - sum) + "字");
			}
		});
		mEditor.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
			@Override
			public void onTextChange(String text) {
				// Removes HTML tags so that only visible text is counted, e.g. "<p>ab c</p>"
				// becomes "ab c".
				String s = text.replaceAll("</?[^>]+>", "");
				// Then removes all whitespace, so "ab c" counts as 3 characters.
				s = s.replaceAll("\\s*|\t|\r|\n", "");
				// Going over the limit restores the previous HTML and leaves lastText as it was,
				// so the counter keeps showing the old remaining count.
				if (s.length()>SUM) {
					mEditor.setHtml(lastHtml);
				}else {
					lastText = s;
					lastHtml = text;
				}
				tv_num.setText("还能输入" + (SUM - lastText.length()) + "字");
			}
		});

		iv_photo.setOnClickListener(this);
		findViewById(R.id.iv_face).setOnClickListener(this);

		tv_article_type = (TextView) findViewById(R.id.tv_article_type);
		tv_article_type.setOnClickListener(this);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
	
	private void controlKeyboardLayout(final View root, final View scrollToView) {
	    imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	    root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	        @Override
	        public void onGlobalLayout() {
	            Rect rect = new Rect(); 
	            root.getWindowVisibleDisplayFrame(rect); 
	            int rootInvisibleHeight = root.getRootView().getHeight() - rect.bottom; 

	            if (imm.isActive()) {
	                int scrollHeight = 0; 
	                int[] location = new int[2]; 
	                scrollToView.getLocationInWindow(location); 
	                scrollHeight = (location[1] + scrollToView.getHeight()) - rect.bottom; 
	                scrollHeight = Math.max(0, scrollHeight); 

	                root.scrollTo(0, scrollHeight); 
	            } else {
	                root.scrollTo(0, 0); 
	            }
	        }
	    });
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_article_type:
			Bundle bundle2 = new Bundle();
			// The selector gets the whole loaded category list and the current id so it can mark
			// the current choice.
			bundle2.putSerializable("data", articleTypes);
			bundle2.putSerializable("currentTypeId", currentTypeId);
			openActivity(SelectArticleTypeActivity.class, bundle2, REQUEST_CODE);
			break;
		case R.id.iv_face:
			mEditor.insertImage("http://public.images.example/img/c205c375/6f7279832796281440471e39465258c994e12277.jpg", "文章图片");
			break;
		case R.id.iv_photo:
			Bundle dataBundle = new Bundle();
			dataBundle.putString("flag", "yes");
			openActivity(SelectImageSingleActivity.class, dataBundle, REQUEST_CODE);
			break;
		// The title-bar right button, labelled 发表, submits the article.
		case com.prirario.R.id.tv_right:
			// 提交
			String title = Tool.getTvString(et_input);
			String content = mEditor.getHtml();
			if (Tool.isEmpty(title)) {
				Tool.Toast(getApplicationContext(), "请输入文章标题");
				return;
			}
			// The body is checked as raw HTML from the editor, not as the stripped text used for
			// counting.
			if (Tool.isEmpty(content)) {
				Tool.Toast(getApplicationContext(), "请输入文章内容");
				return;
			}
			createBlogInfo(title, content);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE:
			switch (resultCode) {
			case RESULT_CODE_PHOTO:// 添加图片
				String imgUrl = data.getStringExtra("imgUrl");

				// The picker returns a server-relative path, which is prefixed with the image host
				// string resource.
				mEditor.insertImage(getString(R.string.img_ip)+"/"+imgUrl, "文章图片");
				break;
			case RESULT_CODE_ARTICLE_TYPE:// 选择文章类型
				// The category selector returns both the id, which is sent on submit, and the
				// name, which is shown.
				currentTypeId = data.getStringExtra("currentTypeId");
				tv_article_type.setText(data.getStringExtra("currentName"));
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 创建博文信息
	 */
	private void createBlogInfo(String title, String content) {
		AjaxParams ajaxParams = new AjaxParams();
		// This stays empty if the category list never loaded or came back empty.
		ajaxParams.put("classifyId", currentTypeId);
		ajaxParams.put("title", title);
		ajaxParams.put("content", content);
		ajaxParams.put("accountId", UserSP.getAccountId(this));
		ajaxParams.put("stuAccountId", ChildSP.getStuAccountId(this));
		ajaxParams.put("versionFlag", "1");
		Http.post(this, getString(R.string.PUBLISH_ARTICLE_INFO), ajaxParams, new AjaxCallBack<Map<String,Object>>() {
			@Override
			public void onSuccess(Map<String, Object> t) {
				super.onSuccess(t);
				Tool.Toast(getApplicationContext(), "发表成功");
				Intent intent = new Intent();
				// Result 200 tells the calling screen that an article was posted.
				setResult(200,intent);
				finish();
			}
		});
	}
	
	/**
	 * 查询文章分类
	 */
	private void queryArticleClassify() {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("accountId", UserSP.getAccountId(this));
		ajaxParams.put("stuAccountId", ChildSP.getStuAccountId(this));
		Http.post(this, getString(R.string.QUERY_ARTICLE_CLASSIFY), ajaxParams, new AjaxCallBack<Map<String,Object>>() {
			@Override
			public void onSuccess(Map<String, Object> t) {
				super.onSuccess(t);
				List<Map<String, Object>> list = (List<Map<String, Object>>) t.get("data");
				// The list is cleared before the empty check, so an empty reply leaves no
				// categories while currentTypeId keeps its earlier value.
				articleTypes.clear();
				if (list == null || list.isEmpty()) {
					return;
				}
				articleTypes.addAll(list);
				// The first category becomes the default, with its id converted to a string
				// through getLongValue.
				currentTypeId = Tool.getLongValue(articleTypes.get(0).get("id"));
				tv_article_type.setText(Tool.getStringValue(articleTypes.get(0).get("name")));
			}
		});
	}
}
