/*
 * Puts a product identification code check in front of the app. onCreate shows a dialog that
 * cannot be closed by touching outside it, and its confirm button starts a runtime permission
 * request. Only a grant reported with request code 100 leads to initProductInfo, which sends the
 * code and device details to URLConfig.HUD_INFO. A response code of 0 stores a preference flag and
 * moves on to SpeedViewActivity. Cancelling the dialog ends the process instead.
 */
package com.bellanor.hud.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bellanor.hud.R;
import com.bellanor.hud.config.URLConfig;
import com.bellanor.hud.until.AppUtils;
import com.bellanor.hud.until.IntentUtils;
import com.bellanor.hud.until.LogUtils;
import com.bellanor.hud.until.MyPermissionUtils;
import com.bellanor.hud.until.OkNetUtils;
import com.bellanor.hud.until.PreferenceUtil;
import com.bellanor.hud.until.SystemUtil;
import com.bellanor.hud.until.ToastUtils;
import com.bellanor.hud.widget.LineEditText;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 产品识别码验证接口
 */
public class IdentityfyProductActivity extends AppCompatActivity implements View.OnClickListener, DialogInterface.OnCancelListener, ActivityCompat.OnRequestPermissionsResultCallback {


    private LinearLayout mLlParent;
    /**
     * Created and shown in initProductDialog; onResponse dismisses it on success.
     */
    private AlertDialog alertDialog;
    private EditText mEtProductId;
    private ToastUtils toastUtils = null;
    private long mBackKyeTime = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identityfy_product);

        mLlParent = (LinearLayout) findViewById(R.id.aip_ll_parent);
        toastUtils = new ToastUtils(this);
        mLlParent.setOnClickListener(this);
        // The dialog is built at creation, so mEtProductId is set before any confirm click can
        // reach onClick.
        initProductDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.onResumeMirrorView(mLlParent);
    }

    private void initProductDialog() {
        View view = getLayoutInflater().inflate(R.layout.product_dialog, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        alertDialog = builder.setView(view).create();
        // Outside touches cannot close the dialog. That leaves cancelling, for example with the
        // back key, which leads to onCancel and ends the app.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setOnCancelListener(this);
        alertDialog.show();

        // The field is cast to LineEditText but kept as an EditText, since only its text is read.
        mEtProductId = (LineEditText) view.findViewById(R.id.pd_let_product_id);
        TextView mTvSure = (TextView) view.findViewById(R.id.pd_tv_sure);
        mTvSure.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.aip_ll_parent:
                AppUtils.onClickMirrorView(mLlParent);
                break;
            case R.id.pd_tv_sure:
                // An empty code shows a hint and sends nothing. A non-empty code first goes
                // through the permission request, and the grant callback carries the flow on.
                if (!TextUtils.isEmpty(mEtProductId.getText().toString()))
                    MyPermissionUtils.requestMultiPermissions(this, mPermissionGrant);
                else toastUtils.show(R.string.input_product_id_tip, 0);
                break;
        }
    }

    // 申请动态权限的回调
    private MyPermissionUtils.PermissionGrant mPermissionGrant = new MyPermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            // Only code 100 is acted on, so the check goes on only when MyPermissionUtils reports
            // that code.
            switch (requestCode) {
                case 100:
                    initProductInfo();
                    break;
            }
        }
    };

    private void initProductInfo() {
        // hudNumber and hudDeviceType are always sent. Model, IMEI and country code are added only
        // when non-empty, so as few as two fields may go out.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("hudNumber", mEtProductId.getText().toString());
        if (!TextUtils.isEmpty(SystemUtil.getSystemModel()))
            paramsMap.put("hudName", SystemUtil.getSystemModel());
        if (!TextUtils.isEmpty(SystemUtil.getIMEI(this)))
            paramsMap.put("hudDeviceID", SystemUtil.getIMEI(this));

        paramsMap.put("hudDeviceType", "1");
        if (!TextUtils.isEmpty(SystemUtil.getCountryZipCode(this)))
            paramsMap.put("hudregion", SystemUtil.getCountryZipCode(this));
        OkNetUtils.onSuccessResponse(URLConfig.HUD_INFO, paramsMap).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                toastUtils.show(R.string.error_net, 0);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    LogUtils.e("TAG", response);
                    JSONObject jsonObject = JSON.parseObject(response);
                    // If the code field is missing, the result is null and unboxing it throws into
                    // the empty catch, as does a body that is not JSON; in those cases nothing is
                    // shown.
                    int code = jsonObject.getInteger("code");
                    if (code == 0) {
                        if (alertDialog != null) {
                            // The flag is committed before leaving, so it is stored by the time
                            // SpeedViewActivity opens.
                            PreferenceUtil.commitString("tag_have_product_id", "tag_have_product_id");
                            alertDialog.dismiss();
                            IntentUtils.gotoActivityAndFinish(IdentityfyProductActivity.this, SpeedViewActivity.class);
                        }
                    } else {
                        // Any other code shows the server's message field as a toast.
                        toastUtils.show((String) jsonObject.get("message"), 0);
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling ends the whole process: the task goes to the background, the activity
        // finishes and System.exit(0) stops the VM, so the app cannot go on without a valid code.
        dialog.dismiss();
        moveTaskToBack(false);
        finish();
        System.exit(0);
    }

    /**
     * Permission results are passed to MyPermissionUtils along with mPermissionGrant, so a grant
     * can come back through onPermissionGranted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 系统回调
        MyPermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant);
    }
}
