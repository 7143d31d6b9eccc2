package com.zenvelia.samyata.samyataproduction;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.zenvelia.samyata.samyataproduction.login.Verifyotp;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchFbTest {
    @Test public void v() {
        Intent in = new Intent().putExtra("mobile", "+15557654321");
        Verifyotp a = Robolectric.buildActivity(Verifyotp.class, in).setup().get();
        TestUtil.idle();
        String code = TestUtil.smsCode("+15557654321");
        assertNotNull(code);
        EditText et = a.findViewById(R.id.codeText);
        et.setText(code.equals("000000") ? "111111" : "000000");
        a.verifyCode(null);
        TestUtil.idle();
        assertNull(FirebaseAuth.getInstance().getUid());
        et.setText(code);
        a.verifyCode(null);
        TestUtil.waitFor(() -> FirebaseAuth.getInstance().getUid() != null);
        TestUtil.idle();
        System.out.println("STATUS " + ((TextView) a.findViewById(R.id.statusText)).getText());
    }
}
