/*
 * Serves three modes chosen by the INTENT_FROM_TYPE extra: writing a new question for a right,
 * editing an existing one, or viewing a question with its reply. initData reads the extras and
 * shows or hides views for the mode, so it needs the views bound by initView. startRequest then
 * fetches the existing question only in the edit and view modes. The text watcher gates the submit
 * button and, when editing, requires a change from the fetched text. The button sends either
 * addQuestion or updateQuestion and closes the screen on a successful reply.
 */
package com.peldaro.ifensitoken.ui.invio;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.peldaro.ifensitoken.ITBaseActivity;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.bean.BaseBean;
import com.peldaro.ifensitoken.bean.InvioQaItem;
import com.peldaro.ifensitoken.bean.ModelBaseBean;
import com.peldaro.ifensitoken.request.core.ResponseCallBack;
import com.peldaro.ifensitoken.request.invio.InvioRequest;
import com.peldaro.ifensitoken.utils.GsonUtils;
import com.peldaro.ifensitoken.utils.KeyboardUtils;

/**
 * invio qa提交页面
 */
public class InvioQaSubmitActivity extends ITBaseActivity {
    //编辑页面 fromType 1 提交问题
    public static final int ACTION_QUESTION = 1;
    //编辑页面 fromType 2 修改问题
    public static final int ACTION_MODIFY = 2;
    //详情页面 fromType 3 查看回答
    public static final int ACTION_RESULT = 3;
    //action类型
    private int action;
    //权益别名
    private String name;
    //权益邮箱
    private String email;
    //提问修改中的 上一个问题,用来判断是否改变
    private String previousQuestion;
    //invio权益Id
    private String rightsId;
    //提示
    private TextView tvQaHint;
    //修改第二个提示
    private TextView tvReviseHint;
    //编辑问题
    private EditText etQa;
    //问题回答
    private TextView tvQa;
    //回答
    private View answerView;
    /**
     * Filled with qaItem.reply by getQaContent and scrolls on its own inside answerView.
     */
    private TextView tvAnswer;
    //底部
    private View bottomView;
    //提交
    private Button btnSubmit;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Pans the window instead of resizing it, so the question editor stays visible above the
        // keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void startRequest() {
        // ACTION_QUESTION starts from an empty editor, so nothing is fetched for it.
        if (action == ACTION_MODIFY || action == ACTION_RESULT) {
            getQaContent();
        }
    }

    @Override
    protected void initData() {
        // A missing extra falls back to ACTION_MODIFY; any value other than 1 or 2 gets the
        // view-only layout in the else branch below.
        action = getIntent().getIntExtra("INTENT_FROM_TYPE", ACTION_MODIFY);
        name = getIntent().getStringExtra("INVIO_EXCHANGE_NAME");
        email = getIntent().getStringExtra("INVIO_EXCHANGE_EMAIL");
        // This one id is sent to getQaContent and is also passed as the rights id to addQuestion
        // and updateQuestion.
        rightsId = getIntent().getStringExtra("INTENT_BEAN");

        // These visibility calls use fields assigned in initView; if initData ran first they would
        // be null and throw.
        if (action == ACTION_QUESTION) {
            tvReviseHint.setVisibility(View.GONE);
            answerView.setVisibility(View.GONE);
            tvQa.setVisibility(View.GONE);
            setTitle(R.string.success);
        } else if (action == ACTION_MODIFY) {
            tvQaHint.setTextColor(getResources().getColor(R.color.redff2d41));
            tvQaHint.setText(R.string.invio_qa_amend_hint);
            tvReviseHint.setVisibility(View.VISIBLE);
            answerView.setVisibility(View.GONE);
            tvQa.setVisibility(View.GONE);
            setTitle(R.string.modify);
        } else {
            tvReviseHint.setVisibility(View.GONE);
            tvQaHint.setVisibility(View.GONE);
            etQa.setVisibility(View.GONE);
            answerView.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.GONE);
            setTitle(R.string.details);
        }
    }

    @Override
    protected void initView() {
        tvQaHint = (TextView) findViewById(R.id.tv_invio_qa_hint);
        tvReviseHint = (TextView) findViewById(R.id.tv_invio_qa_revise_hint);
        etQa = (EditText) findViewById(R.id.et_invio_qa);
        tvQa = (TextView) findViewById(R.id.tv_invio_qa);
        answerView = findViewById(R.id.rl_invio_answer);
        tvAnswer = (TextView) findViewById(R.id.tv_invio_answer);
        tvQa.setMovementMethod(ScrollingMovementMethod.getInstance());
        tvAnswer.setMovementMethod(ScrollingMovementMethod.getInstance());
        bottomView = findViewById(R.id.rl_invio_qa_bottom);
        btnSubmit = (Button) findViewById(R.id.btn_invio_qa_submit);

        etQa.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // In edit mode the text must be non-blank after trimming and must differ exactly
                // from previousQuestion. With "abc" fetched, "abc" keeps the button off and the
                // revise hint shown, while "abc " enables it because the comparison is not
                // trimmed. Before the fetch completes previousQuestion is null, so any non-blank
                // text enables the button.
                if (action == ACTION_MODIFY) {
                    boolean canSubmit = s.toString().trim().length() > 0 && !TextUtils.equals(s
                            .toString(), previousQuestion) ? true : false;
                    tvReviseHint.setVisibility(canSubmit ? View.GONE : View.VISIBLE);
                    changeBottomEnable(canSubmit);
                } else {
                    changeBottomEnable(s.toString().trim().length() > 0 ? true : false);
                }
            }
        });

        btnSubmit.setOnClickListener(this);
    }

    //改变按钮状态
    private void changeBottomEnable(boolean enable) {
        if (enable) {
            btnSubmit.setEnabled(true);
            btnSubmit.setBackgroundColor(getResources().getColor(R.color
                    .orangeddc58b));
        } else {
            btnSubmit.setEnabled(false);
            btnSubmit.setBackgroundColor(getResources().getColor(R.color
                    .greycecece));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.a_invio_qa_submit;
    }

    @Override
    protected void onWidgetClick(View widget) {
        switch (widget.getId()) {
            case R.id.btn_invio_qa_submit:
                KeyboardUtils.hideSoftInput(widget);
                // Every action other than ACTION_QUESTION goes to updateQuestion; since view mode
                // hides the button, in practice that is ACTION_MODIFY.
                if (action == ACTION_QUESTION) {
                    addQuestion();
                } else {
                    updateQuestion();
                }
                break;
        }
    }

    //获取详情
    private void getQaContent() {
        showLoading();
        InvioRequest.getInstance().getQaContent(rightsId, new ResponseCallBack(this) {
            @Override
            public void onFailure(int statusCode, String responseString, Exception
                    e, int id) {
                dismissLoading();
            }

            @Override
            public void onSuccess(int statusCode, String responseString, int id) {
                dismissLoading();
                ModelBaseBean<InvioQaItem> result = GsonUtils.jsonToBean(responseString,
                        new TypeToken<ModelBaseBean<InvioQaItem>>() {
                        });
                if (result != null) {
                    if (result.isSuccess()) {
                        InvioQaItem qaItem = result.data;
                        if (qaItem != null) {
                            // name and email are overwritten from the reply, but only addQuestion
                            // sends them, and it runs in ACTION_QUESTION where this fetch is
                            // skipped, so there they keep the intent values.
                            name = qaItem.name;
                            email = qaItem.email;
                            previousQuestion = qaItem.content;
                            // Set after previousQuestion is assigned. setText fires the text
                            // watcher, which then finds the text equal to previousQuestion and, in
                            // edit mode, disables the button and shows the revise hint.
                            etQa.setText(previousQuestion);
                            tvAnswer.setText(qaItem.reply);
                            tvQa.setText(qaItem.content);
                        }
                    } else {
                        showToastLegal(result.msg);
                    }
                }
            }
        });
    }

    //修改问题
    private void updateQuestion() {
        showOperationLoadingDialog();
        // Sends the untrimmed editor text; the watcher only checked the trimmed length.
        InvioRequest.getInstance().updateQuestion(etQa.getText().toString(), rightsId, new
                ResponseCallBack(this) {
                    @Override
                    public void onFailure(int statusCode, String responseString, Exception
                            e, int id) {
                        dismissLoading();
                    }

                    @Override
                    public void onSuccess(int statusCode, String responseString, int id) {
                        dismissLoading();
                        BaseBean baseBean = GsonUtils.jsonToBean(responseString, BaseBean.class);
                        if (baseBean != null) {
                            showToastLegal(baseBean.msg);
                            if (baseBean.isSuccess()) {
                                finish();
                            }
                        }
                    }
                });
    }

    //添加问题
    private void addQuestion() {
        showOperationLoadingDialog();
        InvioRequest.getInstance().addQuestion(name, email, etQa.getText().toString(), rightsId,
                new ResponseCallBack(this) {
                    @Override
                    public void onFailure(int statusCode, String responseString, Exception
                            e, int id) {
                        dismissLoading();
                    }

                    @Override
                    public void onSuccess(int statusCode, String responseString, int id) {
                        dismissLoading();
                        BaseBean baseBean = GsonUtils.jsonToBean(responseString, BaseBean.class);
                        if (baseBean != null) {
                            showToastLegal(baseBean.msg);
                            if (baseBean.isSuccess()) {
                                // Only a successful new question calls refreshUserCenter before
                                // finishing; updateQuestion finishes without it.
                                refreshUserCenter();
                                finish();
                            }
                        }
                    }
                });
    }
}
