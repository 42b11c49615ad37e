/*
 * Runs the screen where a user binds their account to a company by entering a company email and a
 * company name or card number. Email edits are debounced for one second on a shared Handler, then
 * checked locally before the presenter looks up a company by that email. The presenter answers
 * through the CompanyBindView callbacks at the end, which fill the name field, write the result to
 * preferences and leave the screen. The companyInfo field is shared between the stored
 * preferences, the lookup callback and the commit handler, which sends its member ID when one is
 * known.
 */
package com.almenex.profile.mycompany.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.MyApplication;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.widget.flow.FlowLayout;
import com.almenex.util.CompanyMemEntityRegistry;
import com.almenex.util.EmailValidator;
import com.almenex.util.json.JsonUtil;
import com.almenex.common.KeyboardWatcher;
import com.almenex.common.LanguageUtils;
import com.almenex.common.dialog.DialogBuilder;
import com.almenex.profile.mycompany.presenter.CompanyBindPresenter;
import com.almenex.profile.mycompany.model.CompanyBindEntity;
import com.almenex.profile.mycompany.model.CompanyEntity;
import com.almenex.profile.mycompany.model.CompanyMemEntity;
import com.almenex.profile.mycompany.model.UserCompanyInfo;
import com.almenex.profile.mycompany.model.UserCompanyRightModel;

import java.util.ArrayList;
import java.util.List;

/**
 * MyCompanyInactivatedActivity 企业个人验证页
 */
public class MyCompanyInactivatedActivity extends AbstractBaseActivity implements View.OnClickListener, CompanyBindPresenter.CompanyBindView {
    /**
     * Static, so it is shared by every instance of this screen; onDestroy clears all callbacks and
     * messages posted to it.
     */
    private static Handler handler = new Handler();
    //验证邮箱有改动的条件
    StringBuilder previousEmail;
    //邮箱验证的操作
    private Runnable mythread = new Runnable() {
        @Override
        public void run() {
            verifyEmail(companyEmailEdit.getText().toString());
        }
    };
    private ActionBar actionBar;
    LinearLayout companyLayout;
    LinearLayout titleLayout;
    LinearLayout companyInfoLayout;
    EditText companyEmailEdit;
    FlowLayout rightsLayout;
    EditText companyNameEdit;
    TextView commitButton;
    TextView rejectButton;
    TextView titleText;
    TextView subheadText;
    private TextView infoTitleText;
    private TextView emailLabelText;
    private TextView companyInfoText;
    private CompanyBindPresenter presenter;
    private CompanyMemEntityRegistry companyCache;
    private int companyState;
    private UserCompanyInfo companyInfo;
    /**
     * Set from the "company_commmonbussiess" intent extra; it picks which branch of initData fills
     * the header and rights.
     */
    private boolean isCommonBusiness = false;
    /**
     * Trimmed to at most four entries in initData before being drawn.
     */
    private List<UserCompanyRightModel> rights = new ArrayList<>(); //可获取的权益

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_my_company_inactivated);

        if (getIntent().getExtras() != null) {
            isCommonBusiness = getIntent().getExtras().getBoolean("company_commmonbussiess", false);
        }

        // The order matters: initData needs the views and creates the presenter, and bindListeners
        // calls presenter.setView, so it must run after initData.
        initViews();
        initTexts();
        initData();
        bindListeners();
    }

    private void initViews() {
        actionBar = (ActionBar) findViewById(R.id.actionBar);
        companyEmailEdit = (EditText) findViewById(R.id.myconpany_companyemail_edit);
        rightsLayout = (FlowLayout) findViewById(R.id.myconpany_showcompanyright);
        companyNameEdit = (EditText) findViewById(R.id.myconpany_companyname_edit);
        commitButton = (TextView) findViewById(R.id.myconpany_company_commit);
        rejectButton = (TextView) findViewById(R.id.myconpany_reject);
        titleText = (TextView) findViewById(R.id.myconpany_company_title);
        subheadText = (TextView) findViewById(R.id.myconpany_company_subhead);
        companyLayout = (LinearLayout) findViewById(R.id.myconpany_companylin);
        titleLayout = (LinearLayout) findViewById(R.id.myconpany_company_titlelin);
        companyInfoLayout = (LinearLayout) findViewById(R.id.myconpany_companyinfo);

        infoTitleText = (TextView) findViewById(R.id.tv_company_info_title);
        emailLabelText = (TextView) findViewById(R.id.tv_company_email);
        companyInfoText = (TextView) findViewById(R.id.tv_company_info);

        // Hides the title block while the soft keyboard is up, leaving room for the input fields.
        KeyboardWatcher keyboard = new KeyboardWatcher(companyLayout);
        keyboard.setListener(new KeyboardWatcher.KeyboardListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                titleLayout.setVisibility(View.GONE);
            }

            @Override
            public void onKeyboardHidden() {
                titleLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initTexts() {
        actionBar.setTitle(LanguageUtils.getText("key.14.1", getString(R.string.mycompany_activitecompanyinfo)));
        titleText.setText(LanguageUtils.getText("key.14.2", getString(R.string.mycompany_checkemailtitle)));
        infoTitleText.setText(LanguageUtils.getText("key.14.11", getString(R.string.mycompany_message)));
        emailLabelText.setText(LanguageUtils.getText("key.14.12", getString(R.string.mycompany_companyemail)));
        companyInfoText.setText(LanguageUtils.getText("key.14.11", getString(R.string.mycompany_companyname)));
        companyEmailEdit.setHint(LanguageUtils.getText("key.14.13", "请输入您的企业邮箱"));
        companyNameEdit.setHint(LanguageUtils.getText("key.14.14", "请输入企业名称或卡号"));
        commitButton.setText(LanguageUtils.getText("key.14.15", getString(R.string.mycompany_rightnowtest)));
        rejectButton.setText(LanguageUtils.getText("key.14.16", getString(R.string.mycompany_nottest)));
    }

    private void initData() {
        // The presenter is created here, but it only gets its view in bindListeners.
        presenter = new CompanyBindPresenter(this, dialog);
        previousEmail = new StringBuilder();
        companyCache = new CompanyMemEntityRegistry();
        // Defaults to 0. A successful bind writes 12 and a successful unbind writes 0. States 0
        // and 11 hide the reject button further down.
        companyState = PreferenceUtils.getInt("companyState", 0);
        // Must be loaded before verifyEmail reads the cached domains and before the memberLevels
        // lookup below.
        companyCache.load();

        if (isCommonBusiness) {
            titleText.setTextSize(14);
            subheadText.setTextSize(18);
            titleText.setText(LanguageUtils.getText("key.14.2", getString(R.string.mycompany_checkemailtitle)));
            // Stored JSON under "companyInfo", with an empty default. A missing or unparsable
            // value gives a null entity, which every check below allows for.
            CompanyEntity entity = JsonUtil.fromJson(PreferenceUtils.getString("companyInfo", ""), CompanyEntity.class);
            if (entity != null && entity.getCurrRights() != null) {
                rights = entity.getCurrRights();
            }

            // companyInfo is taken from storage only when a basic level is present. Without it,
            // commit sends an empty member ID unless a later email lookup supplies one.
            if (entity != null && entity.getCompanyInfo() != null && !TextUtils.isEmpty(entity.getCompanyInfo().getBasicLevel())) {
                companyInfo = entity.getCompanyInfo();
                // The trimmed basic level is the key into the static memberLevels map. An unknown
                // level falls back to the generic subhead text.
                CompanyMemEntity levelEntity = CompanyMemEntityRegistry.memberLevels.get(entity.getCompanyInfo().getBasicLevel().trim());
                if (!TextUtils.isEmpty(entity.getEmpoyeeCompanyEmail())) {
                    // These fields are filled before the email TextWatcher is added further down,
                    // so prefilling does not start a lookup.
                    companyEmailEdit.setText(entity.getEmpoyeeCompanyEmail());
                    companyNameEdit.setText(entity.getCompanyInfo().getCompanyName());
                }
                if (levelEntity != null) {
                    subheadText.setText(levelEntity.name);
                } else {
                    subheadText.setText(LanguageUtils.getText("key.14.31", getString(R.string.mycompany_testmail)));
                }
            }

        } else {
            rejectButton.setVisibility(View.GONE);
            titleText.setTextSize(18);
            subheadText.setTextSize(14);
            titleText.setText(LanguageUtils.getText("key.14.30", getString(R.string.mycompany_checkemailtitle)));
            subheadText.setText(LanguageUtils.getText("key.14.31", getString(R.string.mycompany_testmail)));
        }

        // Removes from the end while more than four remain. With six rights, i=5 and i=4 are
        // removed and the first four are kept. In the non-common branch rights stays empty, so the
        // layout is hidden.
        if (rights != null && rights.size() > 0) {
            for (int i = rights.size() - 1; i >= 0; i--) {
                if (rights.size() > 4) {
                    rights.remove(i);
                }
            }
            rightsLayout.setVisibility(View.VISIBLE);
            rightsLayout.removeAllViews();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // One drawable is shared by every row. Its bounds must be set because
            // setCompoundDrawables draws with the bounds as given.
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.icon_point);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            for (int i = 0; i < rights.size(); i++) {
                TextView textView = new TextView(this);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                textView.setTextColor(0xFFFFFFFF);
                textView.setMaxLines(1);
                textView.setCompoundDrawables(drawable, null, null, null);
                textView.setCompoundDrawablePadding(7);
                textView.setText(rights.get(i).getRightsDesc());
                if (i != 0) {
                    params.rightMargin = StringUtil.dip2px(this, 10F);
                }
                rightsLayout.addView(textView, params);
            }
        } else {
            rightsLayout.setVisibility(View.GONE);
        }

        // Runs after both branches, so it can show the reject button again in the non-common
        // branch when the state is neither 0 nor 11.
        if (companyState == 11 || companyState == 0) {
            rejectButton.setVisibility(View.GONE);
        } else {
            rejectButton.setVisibility(View.VISIBLE);
        }

        companyEmailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The old text is recorded only when it is non-empty. After the field is cleared,
                // previousEmail keeps the last non-empty value.
                if (!TextUtils.isEmpty(s)) {
                    if (previousEmail == null) {
                        previousEmail = new StringBuilder();
                    }
                    previousEmail.delete(0, previousEmail.length());
                    previousEmail.append(s.toString());
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // When the text is empty, the method returns before the pending check is cancelled
                // or rescheduled.
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                // If an edit leaves the same text, for example pasting over a selection with
                // identical text, no new check is scheduled.
                if (s.toString().equals(previousEmail.toString())) {
                    return;
                }
                if (mythread != null) {
                    handler.removeCallbacks(mythread);
                }
                handler.postDelayed(mythread, 1000);
            }
        });

        companyNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Any edit of the name, including the setText in onCompanyInfoLoaded, cancels this
                // activity's pending requests through RequestSender.
                RequestSender.cancelRequests(MyCompanyInactivatedActivity.this);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void verifyEmail(String s) {
        // Stops any earlier lookup and any queued check, so only this call's query can be in
        // flight.
        RequestSender.cancelRequests(this);
        if (mythread != null) {
            handler.removeCallbacks(mythread);
        }
        // An invalid or excluded address ends here without a query.
        if (!EmailValidator.isValid(s)) {
            return;
        }

        if (EmailValidator.isExcluded(s)) {
            return;
        }

        // skip the lookup when the mail domain is one of the cached domains
        try {
            String[] arg = s.split("@");
            String[] argTwo = arg[1].split("\\.");
            boolean has = false;
            for (int n = 0; n < companyCache.getDomains().size(); n++) {
                if (argTwo[0].equals(companyCache.getDomains().get(n))) {
                    has = true;
                    break;
                }
            }
            if (has) {
                return;
            }
        } catch (Exception e) {
        }

        // The address is trimmed before it is sent. The result comes back through
        // onCompanyInfoLoaded or onError.
        presenter.queryCompanyByEmail(s.trim());
    }

    private void bindListeners() {
        commitButton.setOnClickListener(this);
        rejectButton.setOnClickListener(this);
        presenter.setView(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.myconpany_company_commit:
                // The checks run in this order: email empty, then name empty, then email format.
                // Only the first failure is shown.
                if (TextUtils.isEmpty(companyEmailEdit.getText())) {
                    ToastUtil.show(this, LanguageUtils.getText("key.14.17", "请输入邮箱"));
                    return;
                }

                if (TextUtils.isEmpty(companyNameEdit.getText())) {
                    ToastUtil.show(this, LanguageUtils.getText("key.14.19", "请输入企业名称或卡号"));
                    return;
                }

                if (!EmailValidator.isValid(companyEmailEdit.getText().toString())) {
                    ToastUtil.show(this, LanguageUtils.getText("key.14.18", "邮箱格式有误"));
                    return;
                }
                if (!TextUtils.isEmpty(companyNameEdit.getText())) {
                    // The member ID from the lookup or from storage is passed when present;
                    // otherwise an empty string is sent in its place.
                    if (companyInfo != null && !TextUtils.isEmpty(companyInfo.getCompanyMemberID())) {
                        presenter.bindCompany(companyNameEdit.getText().toString(), companyEmailEdit.getText().toString(), companyInfo.getCompanyMemberID(), "", "");
                    } else {
                        presenter.bindCompany(companyNameEdit.getText().toString(), companyEmailEdit.getText().toString(), "", "", "");
                    }
                }
                break;
            case R.id.myconpany_reject:
                // Reject reads the stored company rather than companyInfo. With nothing stored, it
                // simply closes the screen.
                CompanyEntity entity = JsonUtil.fromJson(PreferenceUtils.getString("companyInfo", ""), CompanyEntity.class);
                if (entity != null && entity.getCompanyInfo() != null) {
                    presenter.unbindCompany(entity.getCompanyInfo().getCompanyMemberID());
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the pending email check so it cannot run against a destroyed screen.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
        // Clears the cache loaded in initData.
        companyCache.clear();
    }

    @Override
    public void onCompanyInfoLoaded(UserCompanyInfo info) {
        // A null result is ignored, leaving the current name and companyInfo unchanged.
        if (info != null) {
            companyInfo = info;
            // Replacing the name triggers the name watcher, which cancels this activity's pending
            // requests.
            companyNameEdit.setText(info.getCompanyName());
        }
    }

    @Override
    public void onBindResult(CompanyBindEntity entity) {
        // Success is the string "200", compared with the constant first so a null code counts as
        // failure.
        if ("200".equals(entity.ResponseCode)) {
            CompanyEntity entity1 = new CompanyEntity();
            // The company is written back to preferences only when its name is known, together
            // with the email currently in the field.
            if (companyInfo != null && !TextUtils.isEmpty(companyInfo.getCompanyName())) {
                entity1.setCompanyInfo(companyInfo);
                entity1.setEmpoyeeCompanyEmail(companyEmailEdit.getText().toString());
                PreferenceUtils.putString("companyInfo", JsonUtil.toJson(entity1));
            }
            // State 12 is stored before the result screen opens. This screen then finishes, so
            // Back does not return to it.
            PreferenceUtils.putInt("companyState", 12);
            Intent intent = new Intent(this, CompanyValResultActivity.class);
            startActivity(intent);
            finish();
        } else {
            // Failure keeps the user here and shows the server's FailedDesc in a dialog with a
            // single button.
            DialogBuilder.create(this, "", entity.FailedDesc, LanguageUtils.getText("key.14.29", "知道了"), null).show();
        }
    }

    @Override
    public void onUnbindResult(CompanyBindEntity entity) {
        if ("200".equals(entity.ResponseCode)) {
            // A successful unbind resets the state to 0, which hides the reject button the next
            // time this screen opens.
            PreferenceUtils.putInt("companyState", 0);
        } else {
            // The application context is used because the activity finishes right after, whatever
            // the outcome.
            ToastUtil.show(MyApplication.getInstance(), entity.FailedDesc);
        }
        finish();
    }

    @Override
    public void onError(String errorMessage) {
        // Errors from any presenter call are shown as a toast, and the screen stays open.
        ToastUtil.show(this, errorMessage);
    }
}
