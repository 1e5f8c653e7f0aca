/*
 * Lets the user edit a web API URL and returns it to the calling screen. The field starts with the
 * URL the caller passed in, if any. OK checks the text: if it passes, the text goes back in the
 * launching intent with RESULT_OK and the screen closes; otherwise a long toast is shown and the
 * screen stays open. Cancel closes the screen with RESULT_CANCELED.
 */
package com.solmevik.scanseries.webconnector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solmevik.scanseries.R;
import com.solmevik.scanseries.util.CommonUtils;

public class APIUrlSettingActivity extends Activity {

    /**
     * Key used both to read the starting URL in onCreate and to hand the edited URL back to the
     * caller.
     */
    public final static String EXTRA_URL = "com.solmevik.ScanSeries.webconnector.APIUrlSettingActivity.URL";
    EditText editAPIUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apiurl_setting);
        Intent intent = getIntent();
        editAPIUrl = (EditText) findViewById(R.id.editAPIUrl);
        // Without this extra, the field keeps whatever text the layout gives it.
        if(intent.getStringExtra(EXTRA_URL) != null){
            editAPIUrl.setText(intent.getStringExtra(EXTRA_URL));
        }

        Button button = (Button) findViewById(R.id.btnOk);
        button.setOnClickListener(new View.OnClickListener() {

            private boolean urlChecksOut(){
                String url = editAPIUrl.getText().toString();

                if(url == null){
                    return false;
                }

                boolean ret = true;

                ret &= !url.isEmpty();
                ret &= url.startsWith("http:") || url.startsWith("https:");
                // the "/api/" suffix is not required
                url.endsWith("/api/");

                return ret;
            }

            @Override
            public void onClick(View view) {

                if(urlChecksOut()) {
                    // The launching intent is reused as the result, so any other extras it carried
                    // also go back to the caller.
                    Intent intent = getIntent();
                    intent.putExtra(EXTRA_URL, editAPIUrl.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                }
                else
                {
                    CommonUtils.makeLongToast(APIUrlSettingActivity.this, getResources().getText(R.string.url_doesnt_seem_right).toString());
                }
            }
        });

        button = (Button) findViewById(R.id.btnCancel);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

}
