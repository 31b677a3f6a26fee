/*
 * Builds and shows the app's dialogs and a short centered toast, all through static methods. Most
 * dialogs use the "dialog" style, set a gravity and a width based on screen width, then wire click
 * and cancel listeners that hand the user's action to a View.OnClickListener passed in by the
 * caller. Two static fields hold shared state. mProgressDialog keeps the one progress dialog so
 * that dismissProgress can close it. editText points at the input box of whichever URL or reply
 * dialog was built last, and clearEditText and getStrEditText read it. The URL and reply dialogs
 * save their text through Tool key/value storage when cancelled and restore it the next time they
 * open.
 */
package com.dravetro.parent.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dravetro.parent.R;
import com.dravetro.parent.bean.Message;
import com.dravetro.parent.bean.MessageReplyTwo;
import com.dravetro.parent.webview.NewWebViewActivity;
import com.dravetro.util.ScreenUtils;

import java.util.Map;

public class DialogUtil {


    /**
     * The only progress dialog this class tracks; each showProgress call replaces it, so
     * dismissProgress can only reach the newest one.
     */
    private static ProgressDialog mProgressDialog;


    /**
     * Dismisses a previous progress dialog that is still showing before creating the new one, so
     * two calls in a row leave one visible dialog and the field pointing at it.
     * ProgressDialog.show with a null title displays the dialog at once.
     */
    public static void showProgress(Context context, String msg) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = ProgressDialog.show(context, null, msg);
        mProgressDialog.setCancelable(true);//点击返回键可以取消
        mProgressDialog.setCanceledOnTouchOutside(false);//不能点击取消

    }

    /**
     * Has no effect when no progress dialog was ever created or it is already hidden, so repeated
     * calls change nothing.
     */
    public static void dismissProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Returns an unshown, centered dialog whose width is 90% of the screen width truncated to an
     * int; for example, a 1080 px screen gives 972 px. Height is left to the layout, and callers
     * must call show themselves.
     */
    public static Dialog createDialog(Context context, int layoutRes_id) {
        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(layoutRes_id);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = (int) (ScreenUtils.getScreenWidth(context) * 0.9); // 宽度
        lp.alpha = 1.0f; // 透明度
        dialogWindow.setAttributes(lp);
        return dialog;
    }

    /**
     * Same as createDialog but pinned to the bottom at full screen width, with the
     * dialogAnimationStyle window animation; the dialog is returned unshown.
     */
    public static Dialog createDialogBottom(Context context, int layoutRes_id) {
        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(layoutRes_id);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        lp.width = ScreenUtils.getScreenWidth(context) * 1; // 宽度
        lp.alpha = 1.0f; // 透明度
        dialogWindow.setAttributes(lp);

        dialogWindow.setWindowAnimations(R.style.dialogAnimationStyle);//动画

        return dialog;
    }

    /**
     * Shared by inputUrlDialog and every answer dialog, and reassigned each time one is built.
     * Their listeners read this field rather than a local, so they always see the box of the most
     * recently built dialog.
     */
    static EditText editText;

    /**
     * Shows a full-width centered URL box at once and returns it; a valid entry opens
     * NewWebViewActivity, and the typed text is remembered between openings under the key
     * "inputUrlDialog".
     */
    public static Dialog inputUrlDialog(final Context context) {

        final Dialog inputUrlDialog = new Dialog(context, R.style.dialog);
        inputUrlDialog.setContentView(R.layout.dialog_input_url);
        Window dialogWindow = inputUrlDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = ScreenUtils.getScreenWidth(context) * 1; // 宽度
        lp.alpha = 1.0f; // 透明度
        dialogWindow.setAttributes(lp);


        editText = (EditText) inputUrlDialog.findViewById(R.id.et_input);
        String url = Tool.getStringByKey(context, "inputUrlDialog");
        if (Tool.isEmpty(url)) {
            url = "http://";
        }
        editText.setText(url);
        editText.setSelection(url.length());
        TextView tv_submit = (TextView) inputUrlDialog.findViewById(R.id.tv_submit);
        TextView tv_cancel = (TextView) inputUrlDialog.findViewById(R.id.tv_cancel);


        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = Tool.getTvString(editText);
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    url = "http://" + url;
                }

                // Only a URL that passes Tool.isUrl opens the web view with showHead set to true.
                // The URL is saved only on this path, after dismiss. Invalid input shows a toast
                // and leaves the dialog open with its text intact.
                if (Tool.isUrl(url)) {
                    Intent intent = new Intent(context, NewWebViewActivity.class);
                    intent.putExtra("showHead", true);
                    intent.putExtra("url", url);
                    context.startActivity(intent);
                    inputUrlDialog.dismiss();
                    Tool.saveStringByKey(context, "inputUrlDialog", url);
                } else {
                    Tool.Toast(context, "无效的url");
                }

            }
        });



        // dismiss does not run the OnCancelListener, so this button closes the dialog without
        // saving the text or hiding the keyboard itself. Only the back key or a touch outside runs
        // the cancel listener below.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputUrlDialog.dismiss();
            }
        });
        // On cancel, saves whatever is typed, even if it is not a valid URL, so the next opening
        // shows it. It then hides the keyboard using the window token of editText.
        inputUrlDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                String url = Tool.getTvString(editText);
                Tool.saveStringByKey(context, "inputUrlDialog", url);

                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                //得到InputMethodManager的实例
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0); //隐藏键盘

            }
        });
        // Forces the keyboard to show when the dialog gets focus and resizes the window so the
        // dialog stays above it.
        inputUrlDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.
                SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        inputUrlDialog.show();

        return inputUrlDialog;

    }

    /**
     * Bottom reply box for a map-based item, shown at once and returned. The draft key is the
     * item's "id" value turned into a string. If the map has no "id", string concatenation gives
     * the key "null", which every such item then shares. Input is capped at 200 characters.
     */
    public static Dialog answerDialog2(final Context context, final Map<String, Object> item, String hint, View.OnClickListener clickSend) {

        final Dialog answerDialog = new Dialog(context, R.style.dialog);
        answerDialog.setContentView(R.layout.dialog_answer);
        Window dialogWindow = answerDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        lp.width = ScreenUtils.getScreenWidth(context) * 1; // 宽度
        lp.alpha = 1.0f; // 透明度
        dialogWindow.setAttributes(lp);


        // The starting counter text shows the full allowance even when a draft is restored. The
        // draft is set before the watcher is attached, so the counter only updates on the first
        // edit.
        final TextView tv_num = (TextView) answerDialog.findViewById(R.id.tv_num);
        tv_num.setText("还可输入200字");

        editText = (EditText) answerDialog.findViewById(R.id.et_input);

        // The length filter caps typed and pasted input at 200 characters, which keeps the
        // 200-based counter from going below zero.
        InputFilter[] filters = {new InputFilter.LengthFilter(200)};
        editText.setFilters(filters);


        editText.setHint(hint);
        String draft = Tool.getStringByKey(context, item.get("id") + "");
        editText.setText(draft);
        editText.setSelection(draft.length());

        final Button bt_send = (Button) answerDialog.findViewById(R.id.bt_send);
        // The watcher added below is attached after the draft is set, so it does not fire for the
        // restored text. The send button is switched to its active look here by hand when the
        // draft is non-empty.
        if (draft.length() > 0) {
            bt_send.setBackgroundResource(R.drawable.icon_send_01);
            bt_send.setTextColor(context.getResources().getColor(R.color.white));
        }

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable s) {


                // Switches the send button between its active and inactive look depending on
                // whether the box is empty. It also recomputes the counter: with 35 characters
                // typed, it shows 200 - 35 = 165.
                String msg = s.toString();
                int msgsum = msg.length();
                if (msgsum > 0) {
                    bt_send.setBackgroundResource(R.drawable.icon_send_01);
                    bt_send.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    bt_send.setBackgroundResource(R.drawable.icon_send_011);
                    bt_send.setTextColor(context.getResources().getColor(R.color.time_gray_font));
                }
                tv_num.setText("还可输入" + (200 - msgsum) + "字");
            }
        });
        // Only forwards the click. The dialog stays open and the draft is not cleared here; the
        // text is read through getStrEditText.
        bt_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickSend != null) {
                    clickSend.onClick(v);
                }
            }
        });

        // Saves the current text under the same id key when cancelled. An empty box saves an empty
        // string, which overwrites any older draft for that item.
        answerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {

                String content = Tool.getTvString(editText);
                Tool.saveStringByKey(context, item.get("id") + "", content);

                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                //得到InputMethodManager的实例
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0); //隐藏键盘

            }
        });
        answerDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.
                SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        answerDialog.show();

        return answerDialog;

    }


    /**
     * Same flow as answerDialog2 but keyed by ite.getId(). It has no length filter, sets no
     * starting counter text, and counts down from 50.
     */
    public static Dialog answerDialog(final Context context, final Message ite, String hint, View.OnClickListener clickSend) {

        final Dialog answerDialog = new Dialog(context, R.style.dialog);
        answerDialog.setContentView(R.layout.dialog_answer);
        Window dialogWindow = answerDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        lp.width = ScreenUtils.getScreenWidth(context) * 1; // 宽度
        lp.alpha = 1.0f; // 透明度
        dialogWindow.setAttributes(lp);


        final TextView tv_num = (TextView) answerDialog.findViewById(R.id.tv_num);


        editText = (EditText) answerDialog.findViewById(R.id.et_input);


        editText.setHint(hint);
        String draft = Tool.getStringByKey(context, ite.getId() + "");
        editText.setText(draft);
        editText.setSelection(draft.length());

        final Button bt_send = (Button) answerDialog.findViewById(R.id.bt_send);
        if (draft.length() > 0) {
            bt_send.setBackgroundResource(R.drawable.icon_send_01);
            bt_send.setTextColor(context.getResources().getColor(R.color.white));
        }

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable s) {


                String msg = s.toString();
                int msgsum = msg.length();
                if (msgsum > 0) {
                    bt_send.setBackgroundResource(R.drawable.icon_send_01);
                    bt_send.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    bt_send.setBackgroundResource(R.drawable.icon_send_011);
                    bt_send.setTextColor(context.getResources().getColor(R.color.time_gray_font));
                }
                // The counter is 50 minus the current length, so 12 typed characters show 38.
                tv_num.setText("还可输入" + (50 - msgsum) + "字");
            }
        });
        bt_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickSend != null) {
                    clickSend.onClick(v);
                }
            }
        });

        answerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                String content = Tool.getTvString(editText);
                Tool.saveStringByKey(context, ite.getId() + "", content);


                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                //得到InputMethodManager的实例
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0); //隐藏键盘

            }
        });
        answerDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.
                SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        answerDialog.show();

        return answerDialog;

    }


    /**
     * Identical to the Message overload except for the item type; the draft key again comes from
     * ite.getId().
     */
    public static Dialog answerDialog(final Context context, final MessageReplyTwo ite, String hint, View.OnClickListener clickSend) {

        final Dialog answerDialog = new Dialog(context, R.style.dialog);
        answerDialog.setContentView(R.layout.dialog_answer);
        Window dialogWindow = answerDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        lp.width = ScreenUtils.getScreenWidth(context) * 1; // 宽度
        lp.alpha = 1.0f; // 透明度
        dialogWindow.setAttributes(lp);


        final TextView tv_num = (TextView) answerDialog.findViewById(R.id.tv_num);


        editText = (EditText) answerDialog.findViewById(R.id.et_input);


        editText.setHint(hint);
        String draft = Tool.getStringByKey(context, ite.getId() + "");
        editText.setText(draft);
        editText.setSelection(draft.length());

        final Button bt_send = (Button) answerDialog.findViewById(R.id.bt_send);
        if (draft.length() > 0) {
            bt_send.setBackgroundResource(R.drawable.icon_send_01);
            bt_send.setTextColor(context.getResources().getColor(R.color.white));
        }

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable s) {


                String msg = s.toString();
                int msgsum = msg.length();
                if (msgsum > 0) {
                    bt_send.setBackgroundResource(R.drawable.icon_send_01);
                    bt_send.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    bt_send.setBackgroundResource(R.drawable.icon_send_011);
                    bt_send.setTextColor(context.getResources().getColor(R.color.time_gray_font));
                }
                tv_num.setText("还可输入" + (50 - msgsum) + "字");
            }
        });
        bt_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickSend != null) {
                    clickSend.onClick(v);
                }
            }
        });

        answerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                String content = Tool.getTvString(editText);
                Tool.saveStringByKey(context, ite.getId() + "", content);


                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                //得到InputMethodManager的实例
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0); //隐藏键盘

            }
        });
        answerDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.
                SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        answerDialog.show();

        return answerDialog;

    }

    /**
     * Acts on the box of the most recently built input dialog. It sets the text only when
     * something is there, so an empty box does not fire the reply dialog's watcher. When text is
     * cleared, that watcher resets the send button and the counter.
     */
    public static void clearEditText() {
        if (!Tool.isEmpty(DialogUtil.getStrEditText())) {
            editText.setText("");
        }

    }

    /**
     * Returns the text of the most recently built URL or reply box, read through Tool.getTvString.
     */
    public static String getStrEditText() {
        return Tool.getTvString(editText);
    }

    /**
     * Centered confirm dialog from dialog_notice. Submit runs the callback first and then
     * dismisses, so the callback still sees the dialog open. Cancel only dismisses.
     */
    public static void showDeleteClassCircle(final Context context, String string, View.OnClickListener submitOnclick) {
        final Dialog deleteClassCircleDialog = createDialog(context, R.layout.dialog_notice);
        final TextView tv_content = (TextView) deleteClassCircleDialog.findViewById(R.id.tv_content);
        final TextView tv_cancel = (TextView) deleteClassCircleDialog.findViewById(R.id.tv_cancel);
        final TextView tv_submit = (TextView) deleteClassCircleDialog.findViewById(R.id.tv_submit);
        tv_content.setText(string);


        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteClassCircleDialog.dismiss();
            }
        });

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (submitOnclick != null) {
                    submitOnclick.onClick(v);
                }

                deleteClassCircleDialog.dismiss();
            }
        });
        deleteClassCircleDialog.show();

    }

    /**
     * Same confirm pattern as showDeleteClassCircle, using the exit_dialog layout and its two
     * Buttons.
     */
    public static void exitDialog(final Context context, String string, View.OnClickListener submitOnclick) {
        final Dialog exitDialog = createDialog(context, R.layout.exit_dialog);
        final TextView tv_content = (TextView) exitDialog.findViewById(R.id.tv_message);
        final Button tv_cancel = (Button) exitDialog.findViewById(R.id.btn_cancel);
        final Button tv_submit = (Button) exitDialog.findViewById(R.id.btn_ok);
        tv_content.setText(string);


        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (submitOnclick != null) {
                    submitOnclick.onClick(v);
                }

                exitDialog.dismiss();
            }
        });
        exitDialog.show();

    }


    /**
     * 在屏幕中间显示自定义提示，0.5秒后取消
     */
    public static void customerToast(final Activity activity, final String msg) {
        // A null or empty message shows nothing. The work runs through runOnUiThread, so the
        // method can be called from a background thread. The Handler is created inside run on the
        // main thread and so posts to the main looper. The toast is set to LENGTH_LONG but is
        // cancelled after 500 ms, so it shows for about half a second.
        if (TextUtils.isEmpty(msg)) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View layout = activity.getLayoutInflater().inflate(R.layout.contact_sidebar_toast, null);
                TextView tv_content = (TextView) layout.findViewById(R.id.tv_contact_dialog);
                tv_content.setText(msg);

                final Toast toast = new Toast(activity.getApplicationContext());
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setView(layout);
                toast.show();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        toast.cancel();
                    }
                }, 500);
            }
        });
    }

    /**
     * isDefault value that marks a forced update.
     */
    private static final String ISDEFAULT = "1";

    /**
     * Shows a centered update prompt titled with serversion and filled with dataDesc, and returns
     * it. isDefault equal to "1" turns it into a forced update that cannot be dismissed from the
     * dialog itself.
     */
    public static Dialog updateVersionDialog(Context context, String isDefault, String dataDesc, String serversion,
                                             View.OnClickListener submitOnclick) {


        final Dialog updateDialog = createDialog(context, R.layout.updateversion_dialog);
        final View updateversion_line = (View) updateDialog.findViewById(R.id.updateversion_line);
        final TextView updateversion_title = (TextView) updateDialog.findViewById(R.id.updateversion_title);
        final TextView tv_content = (TextView) updateDialog.findViewById(R.id.updateversion_content);
        final Button tv_cancel = (Button) updateDialog.findViewById(R.id.updateversion_btncancel);
        final Button tv_submit = (Button) updateDialog.findViewById(R.id.updateversion_btnok);
        tv_content.setText(dataDesc);

        updateversion_title.setText("发现新版本" + serversion);

        // Forced update: hides the cancel button and its divider, blocks closing by back key or
        // outside touch, and relabels submit.
        if (ISDEFAULT.equals(isDefault)) {
            updateversion_line.setVisibility(View.GONE);
            tv_cancel.setVisibility(View.GONE);
            tv_submit.setText("立即更新");
            updateDialog.setCancelable(false);
        }


        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
            }
        });

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (submitOnclick != null) {
                    submitOnclick.onClick(v);
                }

                // The callback always runs first. In a forced update the button is then disabled
                // and relabelled as downloading while the dialog stays up. Otherwise the dialog is
                // dismissed.
                if (ISDEFAULT.equals(isDefault)) {
                    tv_submit.setClickable(false);
                    tv_submit.setText("正在下载...");
                } else {
                    updateDialog.dismiss();
                }

            }
        });
        updateDialog.show();
        return updateDialog;

    }


    /**
     * Single-button notice. Cancel and its divider are hidden, and setCancelable(false) blocks
     * back and outside touch. The orange submit button is the only way to close it, and it runs
     * the callback before dismissing.
     */
    public static void showComementStatusDialog(final Context context, String string, String statusName, View.OnClickListener submitOnclick) {
        final Dialog deleteClassCircleDialog = createDialog(context, R.layout.dialog_notice);
        final TextView tv_content = (TextView) deleteClassCircleDialog.findViewById(R.id.tv_content);
        final TextView tv_cancel = (TextView) deleteClassCircleDialog.findViewById(R.id.tv_cancel);
        final TextView tv_submit = (TextView) deleteClassCircleDialog.findViewById(R.id.tv_submit);
        final View tv_line = (View) deleteClassCircleDialog.findViewById(R.id.tv_line);
        tv_content.setText(string);
        tv_cancel.setVisibility(View.GONE);
        tv_line.setVisibility(View.GONE);
        tv_submit.setTextColor(Color.parseColor("#ff6600"));
        tv_submit.setText(statusName);
        deleteClassCircleDialog.setCancelable(false);


        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (submitOnclick != null) {
                    submitOnclick.onClick(v);
                }

                deleteClassCircleDialog.dismiss();
            }
        });
        deleteClassCircleDialog.show();
    }


    /**
     * Fullscreen dialog with the dialog_webview_download layout and no listeners, shown at once.
     * No gravity or width is set, so the Dialog_Fullscreen style decides its size. Dialog's
     * default cancelable behaviour applies, so the back key can close it; otherwise the caller
     * dismisses the returned dialog.
     */
    public static Dialog showDownloadDialog(final Context context) {

        final Dialog inputUrlDialog = new Dialog(context, R.style.Dialog_Fullscreen);
        inputUrlDialog.setContentView(R.layout.dialog_webview_download);
        Window dialogWindow = inputUrlDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.alpha = 1.0f; // 透明度
        dialogWindow.setAttributes(lp);

        inputUrlDialog.show();
        return inputUrlDialog;
    }

}
