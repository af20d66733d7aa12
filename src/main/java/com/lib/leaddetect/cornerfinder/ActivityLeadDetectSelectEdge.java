/*
 * Entry screen for choosing a card kind, which also drives the capture loop. Each image button
 * records its kind in edgeType and launches ActivityLeadDetectCamera for a result, passing the
 * stored module id and request code. onActivityResult reads the returned LeadDetectResult. A code
 * of -5 leaves this screen open, other codes below 1 relaunch the camera with the same kind, and
 * codes of 1 or more are forwarded to this activity's caller before it finishes.
 */
package com.lib.leaddetect.cornerfinder;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import com.lib.leaddetect.cornerfinder.vo.LeadDetectResult;

public class ActivityLeadDetectSelectEdge extends AppCompatActivity {

    public Button closeButton;

    public ImageButton juminButton;
    public ImageButton driverButton;


    /**
     * Defaults to the first kind and is overwritten by each button press, so a retry in
     * onActivityResult relaunches the kind last chosen.
     */
    public int edgeType = LeadDetectResult.EXTRA_VALUE_EDGE_TYPE1;
    /**
     * 1001 unless the launching intent supplies a value; the same value is used to launch the
     * camera and to match its result.
     */
    public int requestCode = 1001;
    public String moduleId = "";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Any result other than RESULT_OK is only logged, then this activity finishes without
        // setting a result of its own.
        if(resultCode == RESULT_OK) {
            // A foreign request code, missing data or a missing result returns without finishing,
            // so this screen stays open.
            if(requestCode != this.requestCode || data == null){
                return;
            }
            if(data.getSerializableExtra(LeadDetectResult.EXTRA_KEY_RESULT) == null){
                return;
            }

            LeadDetectResult result = (LeadDetectResult)data.getSerializableExtra(LeadDetectResult.EXTRA_KEY_RESULT);


            // Codes below 1 never reach finish(): -5 leaves this screen as it is, and any other
            // value (for example -1 from the recapture button) starts a new camera session above
            // it.
            if(result.getResultCode() < 1){
                if(result.getResultCode() == -5){
                    //DO NOTHING
                    ActivityLeadDetectCamera.logger.logStart("leaddetect.ESActivity","onActivityResult : resutlCode : " + result.getResultCode() + " not anything");

                }else{

                    //retry
                    ActivityLeadDetectCamera.logger.logStart("leaddetect.ESActivity","onActivityResult : resutlCode : " + result.getResultCode() + " reTRY camera");

                    Intent intent = new Intent(getApplicationContext(), ActivityLeadDetectCamera.class);
                    intent.putExtra(LeadDetectResult.EXTRA_KEY_RESULT_TYPE, LeadDetectResult.EXTRA_VALUE_RESULT_TYPE_DIALOG);
                    intent.putExtra(LeadDetectResult.EXTRA_KEY_MODULE_ID, moduleId);
                    intent.putExtra(LeadDetectResult.EXTRA_KEY_EDGE_TYPE, edgeType);
                    intent.putExtra(LeadDetectResult.EXTRA_KEY_REQUEST_CODE, this.requestCode);
                    startActivityForResult(intent, this.requestCode);

                }
                return;

            }else{
                //result to parent
                ActivityLeadDetectCamera.logger.logStart("leaddetect.ESActivity","onActivityResult : resutlCode : " + result.getResultCode() + " result send to parent app ");

                Intent intent = new Intent();
                Bundle bundle = new Bundle();

                bundle.putSerializable(LeadDetectResult.EXTRA_KEY_RESULT, result);
                intent.putExtra(LeadDetectResult.EXTRA_KEY_EDGE_TYPE, result.getType());
                intent.putExtra(LeadDetectResult.EXTRA_KEY_EDGE_TYPE_NAME, result.getTypeName());
                intent.putExtras(bundle);

                // 1 and 2 map to RESULT_OK; any other code of 1 or more gets RESULT_CANCELED but
                // carries the same intent, so the caller still receives the result.
                if(result.getResultCode() == 1 ||
                    result.getResultCode() == 2){
                    setResult(RESULT_OK, intent);
                }else{
                    setResult(RESULT_CANCELED, intent);
                }

            }
        } else {

            ActivityLeadDetectCamera.logger.logStart("leaddetect.ESActivity","CANCEL!!!!!!!!");

        }
        finish();


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_edge);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);   // 세로화면 모드로 고정

        closeButton = (Button)findViewById(R.id.btnSelectEdgeClose);
        juminButton = (ImageButton)findViewById(R.id.btnSelectEdgeJumin);
        driverButton = (ImageButton)findViewById(R.id.btnSelectEdgeDriver);


        Intent intent = getIntent();

        moduleId = intent.getExtras().getString(LeadDetectResult.EXTRA_KEY_MODULE_ID);
        // Keeps the default 1001 when the extra is absent.
        requestCode = intent.getIntExtra(LeadDetectResult.EXTRA_KEY_REQUEST_CODE,requestCode);
        int resultType = intent.getExtras().getInt(LeadDetectResult.EXTRA_KEY_RESULT_TYPE, LeadDetectResult.EXTRA_VALUE_RESULT_TYPE_DIALOG);



        closeButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {

                ActivityLeadDetectCamera.logger.logStart("leaddetect.ESActivity","Click Close");
                finish();

            }
        });

        juminButton.setOnClickListener(new ImageButton.OnClickListener(){
            @Override
            public void onClick(View v) {
                ActivityLeadDetectCamera.logger.logStart("leaddetect.ESActivity","Click jumin");

                Intent intent = new Intent(getApplicationContext(), ActivityLeadDetectCamera.class);
                intent.putExtra(LeadDetectResult.EXTRA_KEY_RESULT_TYPE, LeadDetectResult.EXTRA_VALUE_RESULT_TYPE_DIALOG);
                intent.putExtra(LeadDetectResult.EXTRA_KEY_MODULE_ID, moduleId);
                // The assignment inside the call stores the chosen kind in edgeType, which
                // onActivityResult reuses when it relaunches the camera.
                intent.putExtra(LeadDetectResult.EXTRA_KEY_EDGE_TYPE, edgeType = LeadDetectResult.EXTRA_VALUE_EDGE_TYPE1);
                intent.putExtra(LeadDetectResult.EXTRA_KEY_REQUEST_CODE, requestCode);
                startActivityForResult(intent, requestCode);



            }
        });


        driverButton.setOnClickListener(new ImageButton.OnClickListener(){
            @Override
            public void onClick(View v) {
                ActivityLeadDetectCamera.logger.logStart("leaddetect.ESActivity","Click driver");

                Intent intent = new Intent(getApplicationContext(), ActivityLeadDetectCamera.class);
                intent.putExtra(LeadDetectResult.EXTRA_KEY_RESULT_TYPE, LeadDetectResult.EXTRA_VALUE_RESULT_TYPE_DIALOG);
                intent.putExtra(LeadDetectResult.EXTRA_KEY_MODULE_ID, moduleId);
                intent.putExtra(LeadDetectResult.EXTRA_KEY_EDGE_TYPE, edgeType = LeadDetectResult.EXTRA_VALUE_EDGE_TYPE2);
                intent.putExtra(LeadDetectResult.EXTRA_KEY_REQUEST_CODE, requestCode);
                startActivityForResult(intent, requestCode);

            }
        });

    }

}
