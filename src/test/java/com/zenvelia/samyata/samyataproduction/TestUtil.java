package com.zenvelia.samyata.samyataproduction;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Shared helpers for the Robolectric tests. */
public final class TestUtil {
    private TestUtil() {}

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until cond holds (up to 10 s). */
    public static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met within 10 s");
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    /** The last SMS code the Auth stand-in sent to this number (it logs the SMS under the tag "SMS"). */
    public static String smsCode(String e164Phone) {
        String code = null;
        Pattern p = Pattern.compile("\\b(\\d{6})\\b");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SMS")) {
            if (!item.msg.contains(e164Phone)) continue;
            Matcher m = p.matcher(item.msg.replace(e164Phone, ""));
            if (m.find()) code = m.group(1);
        }
        return code;
    }

    /** Signs in as Verifyotp does: verify number, read the SMS code, credential, signInWithCredential. */
    public static String signIn(String e164Phone) {
        final String[] verificationId = new String[1];
        PhoneAuthProvider.getInstance().verifyPhoneNumber(e164Phone, 60, TimeUnit.SECONDS, null,
                new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    @Override public void onVerificationCompleted(PhoneAuthCredential credential) {}
                    @Override public void onVerificationFailed(FirebaseException e) { throw new AssertionError(e); }
                    @Override public void onCodeSent(String id, PhoneAuthProvider.ForceResendingToken token) { verificationId[0] = id; }
                });
        waitFor(() -> verificationId[0] != null);
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId[0], smsCode(e164Phone));
        final Task<AuthResult> task = FirebaseAuth.getInstance().signInWithCredential(credential);
        waitFor(task::isComplete);
        if (!task.isSuccessful()) throw new AssertionError(task.getException());
        return FirebaseAuth.getInstance().getUid();
    }

    /** Makes the Storage stand-in's uploads under {bucket}/qrcode/{uid}/ fail, as a file stands where their folder goes. */
    public static void blockQrUploads(String bucket, String uid) throws IOException {
        File blocked = new File(RuntimeEnvironment.getApplication().getFilesDir(), "firebase-storage/" + bucket + "/qrcode/" + uid);
        blocked.getParentFile().mkdirs();
        if (!blocked.createNewFile()) throw new AssertionError("could not block " + blocked);
    }

    /** Runs job with the phone's locale set to `locale` (Locale.GERMANY: a decimal-comma phone), then restores the old one. */
    public static void inLocale(Locale locale, Runnable job) {
        Locale old = Locale.getDefault();
        Locale.setDefault(locale);
        try {
            job.run();
        } finally {
            Locale.setDefault(old);
        }
    }
}
