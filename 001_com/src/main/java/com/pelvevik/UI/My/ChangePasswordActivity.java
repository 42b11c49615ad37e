/*
 * Lets the user change their password. onClick checks the three fields in order and stops at the
 * first problem it finds. If they pass, it copies the old and new passwords into fields, shows a
 * loading dialog and starts a worker thread. The worker calls BusinessLogic.ChangePassword and
 * posts code 1 or -1 to the handler. On the UI thread the handler dismisses the dialog and shows
 * either the success message or an error.
 */
package com.pelvevik.UI.My;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.BusinessLogic;
import com.pelvevik.Common.CommonFunction;
import com.pelvevik.R;

/**
 * <p/>
 * Title:ChangePasswordActivity
 * <p/>
 * Description: 修改密码
 * 
 */
public class ChangePasswordActivity extends AbstractBaseActivity implements View.OnClickListener
{

    private EditText txtOldPassword;

    private EditText txtNewPassword;

    private EditText txtConfirmPassword;

    private Button btnNext;

    /**
     * Copied on the UI thread just before the worker starts; the worker reads these instead of the
     * EditTexts.
     */
    private String oldPass;

    private String newPass;

    private Handler handler = new Handler()
    {

        public void handleMessage(Message msg)
        {

            // Nothing is shown once the activity is finishing; the inherited dialog field is
            // dismissed and cleared first.
            if (!Thread.currentThread().isInterrupted() && !((Activity) context).isFinishing())
            {

                if (dialog != null)
                {
                    try
                    {
                        dialog.dismiss();
                        dialog = null;
                    }
                    catch (Exception e)
                    {
                        // do nothing
                    }
                }

                switch (msg.what)
                {

                    // A failed change carries the text from BusinessLogic.getErrorMessage(); an
                    // exception or a null error text leaves obj null and shows generic message
                    // 003.
                    case -1:

                        if (msg.obj != null)
                        {
                            CommonFunction.ShowDialog(context, msg.obj.toString());
                        }
                        else
                        {
                            CommonFunction.ShowDialog(context, R.string.MSG_ERRORMESSAGE_003);
                        }

                        break;

                    // Success shows message 049 through ShowDialogWithFinish.
                    case 1:
                        CommonFunction.ShowDialogWithFinish(context, R.string.MSG_MYHTINNS_049);
                        break;

                    default:
                        break;

                }

                super.handleMessage(msg);

            }

        }

    };

    /**
     * 修改密码线程
     */
    private Runnable run = new Runnable()
    {

        public void run()
        {

            // A single message is sent whatever the outcome, with what set to 1 or -1 below.
            Message msg = handler.obtainMessage();

            try
            {

                if (BusinessLogic.ChangePassword(context, oldPass, newPass))
                {
                    msg.what = 1;
                }
                else
                {
                    msg.what = -1;
                    msg.obj = BusinessLogic.getErrorMessage();
                }

            }
            catch (Exception e)
            {
                // obj stays unset here, so the handler shows the generic error instead of
                // exception details.
                msg.what = -1;
            }

            handler.sendMessage(msg);

        }
    };

    @Override
    public void onClick(View v)
    {

        // Old, new and confirm fields are checked in that order; the first empty one shows its own
        // message and no request is made.
        if (TextUtils.isEmpty(txtOldPassword.getText().toString()))
        {
            CommonFunction.ShowDialog(this, getResources().getString(R.string.MSG_MYHTINNS_041));
        }
        else if (TextUtils.isEmpty(txtNewPassword.getText().toString()))
        {
            CommonFunction.ShowDialog(this, getResources().getString(R.string.MSG_MYHTINNS_042));
        }
        else if (TextUtils.isEmpty(txtConfirmPassword.getText().toString()))
        {
            CommonFunction.ShowDialog(this, getResources().getString(R.string.MSG_MYHTINNS_043));
        }
        else
        {
            // 验证密码
            String newpassword = txtNewPassword.getText().toString();
            String confirmpassword = txtConfirmPassword.getText().toString();
            // A mismatch returns before any loading dialog or request is started.
            if (!newpassword.equals(confirmpassword))
            {
                CommonFunction.ShowDialog(this, getResources().getString(R.string.MSG_MYHTINNS_044));
                return;
            }

            oldPass = txtOldPassword.getText().toString();
            newPass = txtNewPassword.getText().toString();

            // The handler dismisses this dialog when the worker's message arrives.
            dialog = CommonFunction.createLoadingDialog(this, getResources().getString(R.string.MSG_MYHTINNS_035));
            dialog.show();

            new Thread(run).start();

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.changepassword);

        txtOldPassword = (EditText) findViewById(R.id.txtOldPassword);
        txtNewPassword = (EditText) findViewById(R.id.txtNewPassword);
        txtConfirmPassword = (EditText) findViewById(R.id.txtConfirmPassword);

        btnNext = (Button) findViewById(R.id.btnNext);
        btnNext.setOnClickListener(this);

    }

}
