/*
 * Shows one question, fetched by the id passed in the INTENT_BEAN extra, and lets the user send a
 * reply to it. initData stores that id in qaId. initView binds the views and starts with the
 * submit button disabled, and startRequest loads the question text, name, nickname and title into
 * those views. Typing a non-blank answer enables the button, and a tap sends the untrimmed text
 * through answerQuestion; the screen closes only when the server reports success.
 */
package com.peldaro.ifensitoken.ui.invio;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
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

/**
 * qa 回答页面
 */
public class InvioQaAnswerActivity extends ITBaseActivity {
    //回答id
    private String qaId;
    //昵称
    private TextView tvNick;
    //名字
    private TextView tvName;
    //权益名称
    private TextView tvInvioTitle;
    //所属
    private TextView tvInvioType;
    //问题
    private TextView tvQuestion;
    //回答
    private EditText etAnswer;
    //回答发送按钮
    private Button btnSubmit;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // ADJUST_PAN pans the window so the focused answer field stays above the soft keyboard
        // instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void startRequest() {
        // Uses qaId from initData, so initData must have run first; a null qaId is passed through
        // unchanged.
        InvioRequest.getInstance().getQaContent(qaId, new ResponseCallBack(this) {
            @Override
            public void onFailure(int statusCode, String responseString, Exception
                    e, int id) {
                // Closes the loading view opened in initView; the text views keep whatever the
                // layout gave them.
                dismissLoading();
            }

            @Override
            public void onSuccess(int statusCode, String responseString, int id) {
                dismissLoading();
                ModelBaseBean<InvioQaItem> result = GsonUtils.jsonToBean(responseString,
                        new TypeToken<ModelBaseBean<InvioQaItem>>() {
                        });
                // A null parse or a null data item leaves the views unfilled without any message;
                // only a result that is not successful shows its msg.
                if (result != null) {
                    if (result.isSuccess()) {
                        InvioQaItem qaItem = result.data;
                        if (qaItem != null) {
                            tvQuestion.setText(qaItem.content);
                            tvName.setText(qaItem.name);
                            tvNick.setText(qaItem.nick_name);
                            tvInvioTitle.setText(qaItem.rights_name);
                        }
                    } else {
                        showToastLegal(result.msg);
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        qaId = getIntent().getStringExtra("INTENT_BEAN");
    }

    @Override
    protected void initView() {
        //显示loading
        showLoading();
        setTitle(R.string.invio_exchange);
        tvNick = (TextView) findViewById(R.id.tv_invio_nick);
        tvName = (TextView) findViewById(R.id.tv_invio_name);
        tvInvioTitle = (TextView) findViewById(R.id.tv_invio_title);
        tvInvioType = (TextView) findViewById(R.id.tv_invio_type);
        tvQuestion = (TextView) findViewById(R.id.tv_invio_question);
        tvQuestion.setMovementMethod(ScrollingMovementMethod.getInstance());
        etAnswer = (EditText) findViewById(R.id.et_invio_answer);
        btnSubmit = (Button) findViewById(R.id.btn_invio_qa_answer_submit);
        // Starts disabled so an empty answer can't be submitted before the user types.
        changeBottomEnable(false);

        etAnswer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed length decides: "  " keeps the button disabled and " a " enables it,
                // though answer() still sends the text untrimmed.
                changeBottomEnable(s.toString().trim().length() > 0 ? true : false);
            }
        });
        btnSubmit.setOnClickListener(this);
    }

    //改变按钮状态
    private void changeBottomEnable(boolean enable) {
        // The enabled flag and the background colour change together, so the colour shows whether
        // a tap will do anything.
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
        return R.layout.a_invio_qa_answer;
    }

    @Override
    protected void onWidgetClick(View widget) {
        // Only the submit button is wired to this activity, via setOnClickListener(this) in
        // initView.
        switch (widget.getId()) {
            case R.id.btn_invio_qa_answer_submit:
                answer();
                break;
        }
    }

    //回答
    private void answer() {
        showOperationLoadingDialog();
        InvioRequest.getInstance().answerQuestion(qaId, etAnswer.getText().toString(), new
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
                            // The server msg is shown whether or not the request succeeded; on
                            // failure the activity stays open with the typed answer so it can be
                            // sent again.
                            showToastLegal(baseBean.msg);
                            if (baseBean.isSuccess()) {
                                finish();
                            }
                        }
                    }
                });
    }
}
