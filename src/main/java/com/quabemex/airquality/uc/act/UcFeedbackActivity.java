/*
 * Collects a feedback text, checks it locally and sends it through apiClient.submitFeedback behind
 * a loading dialog. A "result" of "0" shows a success toast and closes the screen; any other
 * result, a null response or a request error shows an alert and leaves the text in place so it can
 * be sent again.
 */
package com.quabemex.airquality.uc.act;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quabemex.airquality.R;

import org.json.JSONObject;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.helper.Logger;
import org.mitatix.utils.helper.StringUtils;
import org.mitatix.utils.device.StatusBarUtils;
import org.mitatix.utils.net.error.ErrorMessages;
import org.mitatix.utils.net.error.VolleyErrorHelper;

public class UcFeedbackActivity extends BaseActivity {
    private static final String TAG = UcFeedbackActivity.class.getSimpleName();
    TextView backButton;
    EditText commentEdit;
    Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uc_feedback);

        StatusBarUtils.setStatusBarColor(this, Color.rgb(26, 26, 26));

        initViews();
    }

    private void initViews() {
        backButton = (TextView) findViewById(R.id.leftBtn);
        commentEdit = (EditText) findViewById(R.id.commentEdt);
        submitButton = (Button) findViewById(R.id.submitBtn);

        // Both buttons are routed to onClick, which tells them apart by view id.
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // When the base handler returns false, neither button's action runs.
        if (!super.handleViewClick(view))
            return;

        if (view.getId() == R.id.leftBtn) {
            finish();
        } else if (view.getId() == R.id.submitBtn) {
            submitFeedback();
        }
    }

    private void submitFeedback() {
        String comment = commentEdit.getText().toString();
        // An empty comment is refused with a prompt and no request is sent.
        if (TextUtils.isEmpty(comment)) {
            showAlertDialog(getString(R.string.uc_feedback_activity_talk_to_us), false);
        } else if (StringUtils.containsControlChar(comment)) {
            showAlertDialog(getString(R.string.uc_feedback_activity_only_digital_language), false);
        } else {
            showLoadingDialog();
            // The second argument is always an empty string on this screen.
            apiClient.submitFeedback(comment, "", submitListener, errorListener);
        }
    }

    /**
     * The toast is shown before finish, so it stays visible after the screen closes.
     */
    private void onSubmitSuccess() {
        showToast(getString(R.string.uc_feedback_activity_commit_success));
        finish();
    }

    Response.Listener<JSONObject> submitListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            handleResponse(response);
        }

        // A "result" of "0" is success. Otherwise the server's "message" is shown, or a generic
        // text when it is empty. A parse exception shows the generic text.
        public void handleResponse(JSONObject response) {
            // Dismissing first closes the dialog even when a missing key makes getString throw
            // into the catch.
            dismissLoadingDialog();
            try {
                if (response == null) {
                    showAlertDialog(getResources().getString(R.string.global_net_no_response), false);
                } else {
                    if (!TextUtils.isEmpty(response.getString("result")) && response.getString("result").equals("0")) {
                        onSubmitSuccess();
                    } else {
                        String errMessage = getResources().getString(R.string.global_net_err_response);
                        if (!TextUtils.isEmpty(response.getString("message"))) {
                            errMessage = response.getString("message");
                        }
                        showAlertDialog(errMessage, false);
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                showAlertDialog(getResources().getString(R.string.global_net_err_response), false);
            }
        }
    };

    /**
     * VolleyErrorHelper maps the error to a key, and the alert shows the ErrorMessages text for
     * that key; the typed comment is kept.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            dismissLoadingDialog();
            String errorKey = VolleyErrorHelper.getErrorState(error);
            String errorMsg = ErrorMessages.getMessages().get(errorKey);
            Logger.debug(TAG, "state:" + errorKey + "===errorMsg:" + errorMsg);
            showAlertDialog(errorMsg, false);
        }
    };

    @Override
    public void onStart() {
        Logger.debug(TAG, "onStart");
        super.onStart();
    }

    @Override
    protected void onResume() {
        Logger.debug(TAG, "onResume");
        super.onResume();
    }

    @Override
    protected void onPause() {
        Logger.debug(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        Logger.debug(TAG, "onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Logger.debug(TAG, "onDestroy");
        super.onDestroy();
    }
}
