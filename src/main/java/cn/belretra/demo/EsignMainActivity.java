/*
 * Puts a signing URL passed by the launching screen into an editable field, stores the region and
 * mine ids from the same intent in AppStaticCache, and asks for storage permission. Signing opens
 * H5Activity with the trimmed URL and the switch state as view_file; clearing empties the field.
 */
package cn.belretra.demo;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import com.belrarix.R;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class EsignMainActivity extends AppCompatActivity {
    private EditText edtSignUrl;
    private Switch mSwitch;
    // 权限
    public static final int REQUEST_PERMISSION_STORAGE = 0;
    public static final int REQUEST_PERMISSION_CAMERA = 1;

    /**
     * Mirrors the switch and stays false until it is turned on; sign sends it as view_file.
     */
    private boolean viewFile = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_esignmain);
        edtSignUrl = (EditText) findViewById(R.id.edt_sign_url);

        //获取传入的url
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        // getStringExtra returns null for a missing extra, so these cached ids are overwritten
        // with null when the intent lacks them.
        AppStaticCache.regionId = intent.getStringExtra("regionId");
        AppStaticCache.mineId = intent.getStringExtra("mineId");

        edtSignUrl.setText(url);

        mSwitch = (Switch) findViewById(R.id.switch1);

        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    viewFile = true;
                } else {
                    viewFile = false;
                }
            }

        });

        init();
    }

    /**
     * EasyPermissions calls this again after request code 0 is granted; by then hasPermissions is
     * true, so it returns at once.
     */
    @AfterPermissionGranted(REQUEST_PERMISSION_STORAGE)
    public void init() {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return;
        } else {
            EasyPermissions.requestPermissions(this,
                    "请同意使用存储功能",
                    REQUEST_PERMISSION_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            );
        }
    }


    /**
     * 协议签署
     */
    public void sign(View v) {

        String url = edtSignUrl.getText().toString().trim();
        // Input made only of spaces is empty after trim, so nothing is opened.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Intent intent = new Intent(this, H5Activity.class);
        intent.putExtra("url", url);
        intent.putExtra("view_file", viewFile);
        startActivity(intent);
    }

    /**
     * 清空输入框
     */
    public void clear(View v) {
        edtSignUrl.setText("");
    }
}
