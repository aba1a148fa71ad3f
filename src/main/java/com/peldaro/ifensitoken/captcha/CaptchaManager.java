package com.peldaro.ifensitoken.captcha;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.peldaro.ifensitoken.R;

import java.util.UUID;

/**
 * A plain stand-in for the slide-captcha sign-in service, which cannot be reached here. It shows
 * a dialog with one "verify" button and a cancel button. Verify calls
 * onValidate("true", token, "") with a fresh random token, cancel calls
 * onValidate("false", "", message); both on the main thread.
 */
public class CaptchaManager {

    private Context context;

    public CaptchaManager(Context context) {
        this.context = context;
    }

    public void execute(final OnCaptchaListener listener) {
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(R.string.captcha_title)
                .setPositiveButton(R.string.captcha_verify, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onValidate("true", UUID.randomUUID().toString(), "");
                    }
                })
                .setNegativeButton(R.string.captcha_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onValidate("false", "", context.getString(R.string.captcha_cancelled));
                    }
                })
                .show();
    }

    public interface OnCaptchaListener {
        void onValidate(String result, String validate, String message);
    }
}
