/*
 * Shows the outcome of one ID-card capture, lets the user correct the recognised fields, and hands
 * a LeadDetectResult back to the launching activity. onCreate reads the edge type and a serialized
 * parser object from the intent, copies its images, type, code and message into the shared result,
 * and fills three edit fields whose labels and meaning depend on the card kind. The send button
 * passes the edited fields to a per-kind identity checker, which reports back through
 * OnIndentityCardTaskComplete. That callback, the retry dialog and the buttons all end by putting
 * result into an intent and finishing. The static ScreenConfig.cameraCancelCount is raised on each
 * accepted retry and reset in finishWithResult, and it decides when a failed result is passed on
 * with code 2 instead of prompting again.
 */
package com.lib.leaddetect.cornerfinder;

import app.camera.helpers.ProgressDialogHelper;
import app.camera.helpers.ScreenConfig;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lib.leaddetect.cornerfinder.vo.LeadDetectIdentityDriver;
import com.lib.leaddetect.cornerfinder.vo.LeadDetectIdentityJumin;
import com.lib.leaddetect.cornerfinder.vo.LeadDetectIdentityResult;
import com.lib.leaddetect.cornerfinder.vo.LeadDetectIdetityFor;
import com.lib.leaddetect.cornerfinder.vo.LeadDetectResult;
import com.lib.leaddetect.cornerfinder.vo.LeadDetectResultParserDriver;
import com.lib.leaddetect.cornerfinder.vo.LeadDetectResultParserFor;
import com.lib.leaddetect.cornerfinder.vo.LeadDetectResultParserJumin;
import com.lib.leaddetect.cornerfinder.vo.OnLeadDetectIndentityResult;

public class ActivityCameraResult extends AppCompatActivity implements OnLeadDetectIndentityResult {

    public ImageView resultImageView;
    public Button closeButton;
    public Button sendButton;
    public Button reCaptureButton;
    public TextView noticeText;
    public TextView staticLabel1,staticLabel2,staticLabel3;
    public EditText editText1,editText2,editText3;

    /**
     * Stays -1 until a parser object is read, then holds its code: 1 means recognition succeeded
     * and the fields were filled, -5 changes the retry dialog text and keeps that code in the
     * returned result, and anything other than 1 triggers the failure handling at the end of
     * onCreate.
     */
    public int resultCode =-1;
    /**
     * Bound to the main looper so the progress dialog and alert are always touched on the UI
     * thread, including when showRetryDialog is reached from the identity-check callback.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Null until onCreate; showRetryDialog and the send button dereference it, so neither may run
     * before onCreate.
     */
    public ProgressDialogHelper progressHelper = null;

    /**
     * The single result object for this screen: filled in onCreate, its code rewritten by the
     * buttons and dialogs, and serialized into every intent this activity returns.
     */
    public LeadDetectResult result = new LeadDetectResult();

    /**
     * Card kind from the launching intent; 0 or below is treated as an error, and it selects both
     * the parser class in onCreate and the checker used by the send button.
     */
    public int leadDetectEdgeType = 0;

    public static void showRetryDialogOn(ActivityCameraResult _this, String msg){
        _this.showRetryDialog(msg);
    }

    /**
     * Builds a yes/no dialog. With resultCode -5 the message is the result's own message plus a
     * hint that the image may have shaken; otherwise it is the caller's text or a generic lighting
     * hint. "Yes" returns the result for a recapture, "No" only closes the dialog and leaves this
     * screen open.
     */
    public final void showRetryDialog(String _msg){
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityCameraResult.this);

        String msg = _msg;
        if(resultCode == -5){
            msg = result.getMessage() + "\n\n만약 정상적인 신분증이라면 \n화면이 흔들렸을 수 있습니다.\n\n재촬영 하시겠니까?";
        }else if(msg =="" ){
            msg = "오류입니다.\n빛에 유의하시고 재촬영 해주세요.\n\n재촬영 하시겠니까?";
        }

        builder.setMessage(msg)
                .setCancelable(true)
                .setPositiveButton("예", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Counts accepted retries across activities; onCreate prompts only while
                        // the count is below 1, and the send path and callback stop prompting once
                        // it exceeds 1.
                        ScreenConfig.cameraCancelCount++;

                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();

                        // Code -5 is passed back unchanged, so ActivityLeadDetectSelectEdge stays
                        // open and does nothing; every other code becomes -1, which that activity
                        // answers by relaunching the camera.
                        if(resultCode != -5){
                            result.setResultCode(-1);
                        }
                        bundle.putSerializable(LeadDetectResult.EXTRA_KEY_RESULT, result);
                        // The edge type and its name travel as separate extras beside the
                        // serialized result, unlike finishWithResult, which sends only the result.
                        intent.putExtra(LeadDetectResult.EXTRA_KEY_EDGE_TYPE, result.getType());
                        intent.putExtra(LeadDetectResult.EXTRA_KEY_EDGE_TYPE_NAME, result.getTypeName());
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                })
                .setNegativeButton("아니오", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        builder.setTitle("알림");

        // Posted so that hiding the progress dialog and showing the alert both happen on the main
        // thread, after whatever is running now returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressHelper.showProgress(false);
                builder.create().show();
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        ActivityLeadDetectCamera.logger.logStart("CameraResultActivity","onCreate1");

        super.onCreate(savedInstanceState);
        // The activity itself receives identity-check results; the send button hands this listener
        // to each checker.
        resultListener = this;


        setContentView(R.layout.activity_camera_result_leaddetect_cornerfinder);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);   // 세로화면 모드로 고정
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE); //스크린샷 방지

        resultImageView = findViewById(R.id.cameraResultImageView);
        closeButton = findViewById(R.id.cameraResultCloseBtn);
        sendButton = findViewById(R.id.cameraResultSendBtn);
        reCaptureButton = findViewById(R.id.btnReCapture);
        noticeText = findViewById(R.id.cameraResultNoticeText);

        staticLabel1 = findViewById(R.id.cameraResultStatic1);
        staticLabel2 = findViewById(R.id.cameraResultStatic2);
        staticLabel3 = findViewById(R.id.cameraResultStatic3);

        editText1 = findViewById(R.id.cameraResultEditText1);
        editText2 = findViewById(R.id.cameraResultEditText2);
        editText3 = findViewById(R.id.cameraResultEditText3);


        // Created before any branch below can reach showRetryDialog, which dereferences it.
        progressHelper = new ProgressDialogHelper(this);


        Intent intent = getIntent();
        int requestCode = intent.getIntExtra(LeadDetectResult.EXTRA_KEY_REQUEST_CODE,0);
        leadDetectEdgeType = intent.getIntExtra(LeadDetectResult.EXTRA_KEY_EDGE_TYPE, 0);

        ActivityLeadDetectCamera.logger.logStart("CameraResultActivity","start Result Activity > mEdgeType : " + leadDetectEdgeType);

        // A missing extra arrives as 0 and lands here; result becomes -1 and resultCode stays -1,
        // so the failure handling after the branches still runs.
        if(leadDetectEdgeType <= 0){

            result.setResultCode(-1);

            noticeText.setText("결과 오류입니다.");
            noticeText.setTextColor(getResources().getColor(R.color.colorRed));

        }else if(leadDetectEdgeType == LeadDetectResult.EXTRA_VALUE_EDGE_TYPE1){

            LeadDetectResultParserJumin resultParseJumin = null;

            // A missing extra or one of another class (the cast is caught) leaves the parser null;
            // result then keeps its defaults and resultCode stays -1.
            try {
                if(intent.getSerializableExtra(LeadDetectResult.EXTRA_KEY_RESULT) != null){
                    resultParseJumin = (LeadDetectResultParserJumin) intent.getSerializableExtra(LeadDetectResult.EXTRA_KEY_RESULT);
                }

            } catch (Exception e) {
                resultParseJumin = null;
            }

            if(resultParseJumin != null) {

                result.setMaskingImage(resultParseJumin.getMaskingImage());
                result.setResultImage(resultParseJumin.getResultImage());
                result.setType(resultParseJumin.getType());
                result.setTypeName(resultParseJumin.getTypeName());
                result.setResultCode(resultParseJumin.getResultCode());
                result.setMessage(resultParseJumin.getMessage());

                String infoStr = "주민등록증 : "+resultParseJumin.getResultCode()+"\n" +
                        "메세지 : "+resultParseJumin.getMessage()+"\n" +
                        resultParseJumin.getName()+" : "+resultParseJumin.getNumber()+" : "+resultParseJumin.getRegDate();

                resultCode =resultParseJumin.getResultCode();
                resultImageView.setImageBitmap(result.getBitmap());
                // Only code 1 fills the fields: field 1 gets the name, field 2 the number
                // (locked), field 3 the getRegDate value (editable).
                if(resultCode == 1 ){

                    editText1.setText(resultParseJumin.getName());
                    editText2.setText(resultParseJumin.getNumber());
                    editText2.setEnabled(false);
                    editText3.setText(resultParseJumin.getRegDate());
                    editText3.setEnabled(true);

                }

            }

        }else if(leadDetectEdgeType == LeadDetectResult.EXTRA_VALUE_EDGE_TYPE2){

            LeadDetectResultParserDriver resultParseDriver = null;
            try {
                if(intent.getSerializableExtra(LeadDetectResult.EXTRA_KEY_RESULT) != null){
                    resultParseDriver = (LeadDetectResultParserDriver) intent.getSerializableExtra(LeadDetectResult.EXTRA_KEY_RESULT);
                }

            } catch (Exception e) {
                resultParseDriver = null;
            }

            if(resultParseDriver != null) {
                result.setMaskingImage(resultParseDriver.getMaskingImage());
                result.setResultImage(resultParseDriver.getResultImage());
                result.setType(resultParseDriver.getType());
                result.setTypeName(resultParseDriver.getTypeName());
                result.setResultCode(resultParseDriver.getResultCode());
                result.setMessage(resultParseDriver.getMessage());

                String infoStr = "운전면허증 : "+resultParseDriver.getResultCode()+"\n" +
                        "메세지 : "+resultParseDriver.getMessage()+"\n" +
                        resultParseDriver.getName()+" : "+resultParseDriver.getNumber()+" : "+  resultParseDriver.getDriverNumber();

                resultCode =resultParseDriver.getResultCode();
                resultImageView.setImageBitmap(result.getBitmap());
                // The labels are rewritten for this kind: field 1 holds the driver number, field 2
                // the name, field 3 the number (locked); the send button passes them in the order
                // field 2, field 3, field 1.
                if(resultCode == 1 ){

                    staticLabel1.setText("운전면허번호");
                    editText1.setText(resultParseDriver.getDriverNumber());
                    staticLabel2.setText("이름");
                    editText2.setText(resultParseDriver.getName());
                    editText2.setEnabled(true);
                    staticLabel3.setText("주민등록번호");
                    editText3.setText(resultParseDriver.getNumber());
                    editText3.setEnabled(false);

                }
            }
        }else if(leadDetectEdgeType == LeadDetectResult.EXTRA_VALUE_EDGE_TYPE3){

            LeadDetectResultParserFor resultParseFor = null;

            try {
                if(intent.getSerializableExtra(LeadDetectResult.EXTRA_KEY_RESULT) != null){
                    resultParseFor = (LeadDetectResultParserFor) intent.getSerializableExtra(LeadDetectResult.EXTRA_KEY_RESULT);
                }

            } catch (Exception e) {
                resultParseFor = null;
            }

            if(resultParseFor != null) {

                result.setMaskingImage(resultParseFor.getMaskingImage());
                result.setResultImage(resultParseFor.getResultImage());
                result.setType(resultParseFor.getType());
                result.setTypeName(resultParseFor.getTypeName());
                result.setResultCode(resultParseFor.getResultCode());
                result.setMessage(resultParseFor.getMessage());

                String infoStr = "외국인등록증 : "+resultParseFor.getResultCode()+"\n" +
                        "메세지 : "+resultParseFor.getMessage()+"\n" +
                        resultParseFor.getName()+" : "+resultParseFor.getNumber()+" : "+resultParseFor.getRegDate();

                resultImageView.setImageBitmap(result.getBitmap());
                resultCode =resultParseFor.getResultCode();
                // Same layout as the first kind, except that field 2 is relabelled for this card's
                // number.
                if(resultCode == 1 ){

                    editText1.setText(resultParseFor.getName());
                    staticLabel2.setText("외국인등록번호");
                    editText2.setText(resultParseFor.getNumber());
                    editText2.setEnabled(false);
                    editText3.setText(resultParseFor.getRegDate());
                    editText3.setEnabled(true);
                }
            }
        }

        // Failure path. With no accepted retries yet the user is prompted; after at least one, a
        // result with an image is passed on at once as code 2, and without an image the notice
        // asks for a recapture while this screen stays open.
        if(resultCode != 1){
            noticeText.setTextColor(getResources().getColor(R.color.colorRed));

            if(ScreenConfig.cameraCancelCount < 1 ){
                noticeText.setText("결과 오류입니다.\n재촬영 해주세요.");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        showRetryDialogOn(ActivityCameraResult.this,"");
                    }
                });


            }else {
                //return result to parent....
                if(result.getBitmap() != null){

                    // Code 2 is accepted by ActivityLeadDetectSelectEdge as RESULT_OK, just like
                    // 1.
                    result.setResultCode(2);
                    finishWithResult(RESULT_OK);

                }else{
                    noticeText.setText("이미지정보가 없습니다..\n재촬영해주세요.");
                }

            }
        }

        // Always returns code -1 so the selector relaunches the camera; unlike the dialog's "Yes",
        // it does not raise cameraCancelCount.
        reCaptureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                Bundle bundle = new Bundle();

                result.setResultCode(-1);
                bundle.putSerializable(LeadDetectResult.EXTRA_KEY_RESULT, result);
                intent.putExtra(LeadDetectResult.EXTRA_KEY_EDGE_TYPE, result.getType());
                intent.putExtra(LeadDetectResult.EXTRA_KEY_EDGE_TYPE_NAME, result.getTypeName());
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();




            }
        });

        closeButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {


                // Returns RESULT_CANCELED and resets the retry count; the selector then finishes
                // without forwarding anything.
                finishWithResult(RESULT_CANCELED);

                finish();


            }

        });



        // Shows the progress dialog and starts the checker for this edge type. Each known type
        // returns early, so only a missing image or an unknown type falls through to the
        // pass-through or retry dialog below.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(result.getBitmap() != null) {

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressHelper.showProgress(true);
                        }
                    });
                    if (leadDetectEdgeType == LeadDetectResult.EXTRA_VALUE_EDGE_TYPE1) {
                        LeadDetectIdentityJumin taskJumin = new LeadDetectIdentityJumin(resultListener);
                        taskJumin.checkIdentity(result.getTypeName(),editText1.getText().toString(),editText2.getText().toString(),editText3.getText().toString());
                        return;

                    } else if (leadDetectEdgeType == LeadDetectResult.EXTRA_VALUE_EDGE_TYPE2) {
                        LeadDetectIdentityDriver taskDriver = new LeadDetectIdentityDriver(resultListener);
                        taskDriver.checkIdentity(result.getTypeName(),editText2.getText().toString(),editText3.getText().toString(),editText1.getText().toString());
                        return;

                    } else if (leadDetectEdgeType == LeadDetectResult.EXTRA_VALUE_EDGE_TYPE3) {

                        LeadDetectIdetityFor taskFor = new LeadDetectIdetityFor(resultListener);
                        taskFor.checkIdentity(result.getTypeName(),editText1.getText().toString(),editText2.getText().toString(),editText3.getText().toString());
                        return;

                    }else{
                        // An unknown type is passed on as code 2 only after more than one accepted
                        // retry; otherwise it reaches the retry dialog.
                        if(ScreenConfig.cameraCancelCount > 1 ){
                            result.setResultCode(2);
                            finishWithResult(RESULT_OK);
                            return;
                        }
                    }

                }

                // Reached with no image, or an unknown type and too few retries; the dialog also
                // hides any progress dialog shown above.
                showRetryDialog("");
            }
        });


    }

    /**
     * Set to this in onCreate and passed to the checkers; it is null before onCreate.
     */
    public OnLeadDetectIndentityResult resultListener;

    @Override
    public void OnIndentityCardTaskComplete(LeadDetectIdentityResult resultObj) {

        handler.post(new Runnable() {  @Override public void run() {progressHelper.showProgress(false);}});

        String retryMsg = String.format("오류 메세지 : %s \n\n틀린곳을 수정하거나 재촬영 해주세요.\n\n재촬영 하시겠습니까?",resultObj.getErrorMessage());

        if("Y".equals(resultObj.getResultCode())){
            ActivityLeadDetectCamera.logger.logStart("tagStatistics","RESULT_OK to OK1 > ");
            finishWithResult(RESULT_OK);
            finish();

        }else{
            ActivityLeadDetectCamera.logger.logStart("CameraResultActivity","OnIndentityCardTaskComplete fail > "+retryMsg);

            if(ScreenConfig.cameraCancelCount > 1 ){
                result.setResultCode(2);
                finishWithResult(RESULT_OK);
                ActivityLeadDetectCamera.logger.logStart("tagStatistics","RESULT_OK to OK2  > ");
            }else {
                showRetryDialog(retryMsg);
            }
        }


    }

    /**
     * Sends only the serialized result, without the edge type extras, and resets cameraCancelCount
     * so the next capture session starts counting retries from 0.
     */
    public void finishWithResult(int code){

        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        bundle.putSerializable(LeadDetectResult.EXTRA_KEY_RESULT, result);

        intent.putExtras(bundle);
        setResult(code, intent);

        ScreenConfig.cameraCancelCount = 0;
        finish();

    }

}
