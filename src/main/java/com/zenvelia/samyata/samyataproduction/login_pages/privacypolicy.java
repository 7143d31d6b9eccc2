/*
 * Shows the privacy policy PDF inside a WebView through the Google Docs viewer. It also decides
 * where the up and back actions lead. Those two handlers route the user the same way, based on the
 * Flag extra read in onCreate.
 */
package com.zenvelia.samyata.samyataproduction.login_pages;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.login.MainPhone;
import com.zenvelia.samyata.samyataproduction.product_search.ProfileNavigation;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class privacypolicy extends AppCompatActivity {
    WebView webview;
    String url;
    int flag;
    String mobile;
    Boolean ischeck;
    String p1,p2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacypolicy);
        if (getSupportActionBar() != null) {
            setTitle("Privacy Policy");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Intent intent= getIntent();
        // A missing Flag leaves flag at 0, which takes the ProfileNavigation route. A non-numeric
        // Flag would make parseInt throw NumberFormatException.
        if(intent.getStringExtra("Flag")!=null) {
            flag = Integer.parseInt(intent.getStringExtra("Flag"));
        }
        if(intent.getStringExtra("mobile")!=null){
            mobile=intent.getStringExtra("mobile");
        }



        url="https://files.example/o/privacy_policy.pdf?alt=media&token=YOUR_TOKEN";

        webview=findViewById(R.id.webview);
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to a browser.
        webview.setWebViewClient(new WebViewClient());
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.setOverScrollMode(WebView.OVER_SCROLL_NEVER);

        try {
            // The PDF address is passed as one query value of the viewer link, so it is
            // percent-encoded. This turns its own "?", "=" and "&" into %3F, %3D and %26, so they
            // are not read as the viewer's parameters.
            url = URLEncoder.encode(url, "UTF-8");
            webview.loadUrl("https://docs.google.com/gview?embedded=true&url="+url);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Flag 16 returns to the opener (SignupActivity sends "email", MainPhone does not) with
            // the extras it sent. Any other value, including a missing flag, goes to ProfileNavigation.
            if(flag==16){
                // Copying the incoming intent carries back every extra the opener sent. With the
                // opener still lower in the task, CLEAR_TOP closes the screens above it and
                // recreates it, so its onCreate refills the form.
                Intent intent=new Intent(getIntent()).setClass(privacypolicy.this,getIntent().hasExtra("email")?SignupActivity.class:MainPhone.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }else {
                startActivity(new Intent(privacypolicy.this, ProfileNavigation.class));
                finish();
            }
                }
       return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if(flag==16){
            // Uses the same routing as the up button in onOptionsItemSelected.
            Intent intent=new Intent(getIntent()).setClass(privacypolicy.this,getIntent().hasExtra("email")?SignupActivity.class:MainPhone.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }else {

            startActivity(new Intent(privacypolicy.this, ProfileNavigation.class));
            finish();
                }
    }
}
