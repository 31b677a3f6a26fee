/*
 * Lets the user choose one article category from the "data" list passed in the intent and returns
 * the choice to the caller. The row whose id matches the "currentTypeId" extra starts checked, or
 * the first row when no id is given. Leaving through the back key or the tvBack view sends the
 * checked row's id and name back with result code 201. The page then closes with a slide
 * animation.
 */
package com.dravetro.im;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.dravetro.parent.BaseActivity;
import com.dravetro.parent.CommonAdapter;
import com.dravetro.parent.R;
import com.dravetro.parent.ViewHolder;
import com.dravetro.parent.util.Tool;

import java.util.ArrayList;
import java.util.Map;

public class SelectArticleTypeActivity extends BaseActivity{

    private ListView lv;
    private ArrayList<Map<String,Object>> articleTypes;
    private String currentTypeId="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        articleTypes=(ArrayList<Map<String,Object>>)getIntent().getSerializableExtra("data");
        currentTypeId=getIntent().getStringExtra("currentTypeId");
        setContentView(R.layout.listview_head);
        initTitle("文章分类");

        lv=(ListView)findViewById(R.id.lv);
        lv.setAdapter(new CommonAdapter<Map<String, Object>>(this,articleTypes, R.layout.item_select_article_type) {
            @Override
            public void convert(ViewHolder helper, Map<String, Object> item, int position) {
                helper.setText(com.prirario.R.id.tv_name,Tool.getStringValue(item.get("name")));
            }
        });
        lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Ids are compared as strings: Tool.getLongValue gives each row's "id" as a String to
        // match currentTypeId, and when no row matches, none starts checked.
        if (!Tool.isEmpty(currentTypeId)){
            for (int i=0;i<articleTypes.size();i++){
                if (currentTypeId.equals(Tool.getLongValue(articleTypes.get(i).get("id")))){
                    lv.setItemChecked(i,true);
                }
            }
        } else if (!articleTypes.isEmpty()) {
            // With no current id, the first category is preselected so a result is returned even
            // if the user picks nothing.
            lv.setItemChecked(0,true);
        }


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.prirario.R.id.tvBack:
                // With no row checked no result is set, and the page closes either way.
                if (lv.getCheckedItemPosition() != ListView.INVALID_POSITION) {
                    Intent intent = new Intent();
                    intent.putExtra("currentTypeId",Tool.getLongValue(articleTypes.get(lv.getCheckedItemPosition()).get("id")));
                    intent.putExtra("currentName",Tool.getStringValue(articleTypes.get(lv.getCheckedItemPosition()).get("name")));
                    setResult ( 201, intent);
                }
                finish ();
                overridePendingTransition ( R.anim.slide_in_from_left, R.anim.slide_out_to_right );
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key returns the same result as tvBack and returns true, so the default back
        // handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (lv.getCheckedItemPosition() != ListView.INVALID_POSITION) {
                Intent intent = new Intent();
                intent.putExtra("currentTypeId",Tool.getLongValue(articleTypes.get(lv.getCheckedItemPosition()).get("id")));
                intent.putExtra("currentName",Tool.getStringValue(articleTypes.get(lv.getCheckedItemPosition()).get("name")));
                setResult ( 201,intent );
            }
            finish ();
            // 返回上个页面后的动画效果
            overridePendingTransition ( R.anim.slide_in_from_left,R.anim.slide_out_to_right );
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
