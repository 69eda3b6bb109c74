/*
 * Shows one alert dialog whose title, message and button label come from static getters on
 * EmoActivity, since the launching intent carries no extras. Pressing the button or cancelling
 * with Back both finish the activity, so no empty screen is left behind.
 */
package com.cyriMex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import jp.co.evbelio.pongo_combo.EmoActivity;

public class PushNoticeActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The getters are read once at creation, so later changes in EmoActivity do not update a
        // dialog that is already open.
        String dialogTitle = EmoActivity.getPushDialogTitle();
        String dialogMessage = EmoActivity.getPushDialogMessage();
        String buttonLabel = EmoActivity.getPushDialogButtonLabel();
        
        // ------------------------------
        // ダイアログ表示
        // ------------------------------
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        //ダイアログの設定
        alertDialogBuilder.setTitle(dialogTitle); //タイトル
        alertDialogBuilder.setMessage(dialogMessage); //内容
        // 肯定ボタン
        alertDialogBuilder.setPositiveButton(buttonLabel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	finish();
            }
        });
        
        // Back can dismiss the dialog too, and that path finishes the activity as well.
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        
        // ダイアログの作成と表示
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}
