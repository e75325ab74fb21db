// Stand-in for the China Telecom e-store SDK's pay activity, outside code: returns resultCode -1 (not sent) unless a test sets it paid (0); sends no SMS.
package com.estore.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import standin.BillingSwitch;

public class CTEStoreSDKActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean paid = BillingSwitch.paid;
        Intent data = new Intent();
        data.putExtra("resultCode", paid ? 0 : -1);
        setResult(paid ? RESULT_OK : RESULT_CANCELED, data);
        finish();
    }
}
