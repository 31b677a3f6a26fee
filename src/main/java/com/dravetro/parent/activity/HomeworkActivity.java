/*
 * Hosts the homework list fragment under a titled header, shows a notice that closes the screen
 * when the member status isn't "1", and passes a message returned from the homework detail screen
 * to that fragment for refreshing.
 */
package com.dravetro.parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.dravetro.parent.BaseActivity;
import com.dravetro.parent.BaseFragment;
import com.dravetro.parent.R;
import com.dravetro.parent.bean.Message;
import com.dravetro.parent.fragment.Fragment3_Homework;
import com.dravetro.parent.util.DialogUtil;
import com.dravetro.parent.util.UserSP;

public class HomeworkActivity extends BaseActivity {
    private Fragment3_Homework fragment3_Homework;
    /**
     * onActivityResult acts only on request code 110 combined with result 210, the code
     * HomeWorkInfoActivity.back() sets.
     */
    private static final int REQUESTCODE = 110;//去作业详情的请求码
    private static final int RESULTCODE = 210;//去作业详情的回复码
    private FragmentManager fragmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_layout_fragment_container_head);
        fragmentManager = getSupportFragmentManager();
        initTitle("家庭作业");
        fragment3_Homework = new Fragment3_Homework();
        replaceFragment(fragment3_Homework);
        // 没有服务时显示对话框
        if(!"1".equals(UserSP.getMemberStatus(this))){
            DialogUtil.showComementStatusDialog(this, "您未订购开学吧业务,请到教育商城订购", "我知道了", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

    }

    private void replaceFragment(BaseFragment baseFragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Puts the fragment in fragment_container, replacing anything already there.
        transaction.replace(R.id.fragment_container, baseFragment);
        transaction.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCODE) {
            switch (resultCode) {
                case RESULTCODE:
                    // The returned message may carry an updated read flag, which onRefreshReply
                    // uses to refresh the list entry.
                    Message message = (Message) data.getSerializableExtra("message");
                    fragment3_Homework.onRefreshReply(message);
                    break;

                default:
                    break;
            }
        }
    }
}
