/*
 * Checks ApkHelper's install checks against packages registered in Robolectric's package manager.
 * install gives each package a version and one signature built from CERT. fingerprint digests
 * those same bytes into colon-separated uppercase hex pairs, the form that checkApp is given. Each
 * check uses a fresh ApkHelper because the reason for a failure is read from its appCheckResult
 * field afterwards.
 */
package com.quararex.youni.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.MessageDigest;

@RunWith(RobolectricTestRunner.class)
public class ApkHelperTest {
    private static final byte[] CERT = {1, 2, 3, 4, 5};
    private final Context context = RuntimeEnvironment.getApplication();

    private void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // This is the version that the helper compares with the required one.
        info.setLongVersionCode(versionCode);
        info.signatures = new Signature[] {new Signature(CERT)};
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    private static String fingerprint(String algorithm) throws Exception {
        StringBuilder text = new StringBuilder();
        for (byte b : MessageDigest.getInstance(algorithm).digest(CERT)) {
            // Each byte becomes two uppercase hex digits, with a colon before every pair except
            // the first, such as 01:0A.
            text.append(text.length() == 0 ? "" : ":").append(String.format("%02X", b));
        }
        return text.toString();
    }

    @Test
    public void versionMustReachTheRequiredOne() {
        install("app.old", 121);
        install("app.new", 122);
        ApkHelper old = new ApkHelper(context);
        // 121 is one below the required 122, so the check fails with APP_VERSION_TOO_LOW. 122
        // passes below, so an equal version is enough.
        assertFalse(old.checkAppWithoutDigest("app.old", 122));
        assertEquals(ApkHelper.AppCheckResult.APP_VERSION_TOO_LOW, old.appCheckResult);
        assertTrue(new ApkHelper(context).checkAppWithoutDigest("app.new", 122));
        ApkHelper absent = new ApkHelper(context);
        // A package that was never installed fails with APP_NOT_EXIST even when the required
        // version is 1.
        assertFalse(absent.checkAppWithoutDigest("app.absent", 1));
        assertEquals(ApkHelper.AppCheckResult.APP_NOT_EXIST, absent.appCheckResult);
    }

    @Test
    public void signatureMustMatchBothFingerprints() throws Exception {
        install("app.signed", 122);
        assertTrue(new ApkHelper(context).checkApp("app.signed", fingerprint("MD5"), fingerprint("SHA1"), 122));
        ApkHelper wrong = new ApkHelper(context);
        // Only the MD5 fingerprint is replaced, by YouniHelper's expected one, and the check must
        // still fail, so a matching SHA1 alone is not enough.
        assertFalse(wrong.checkApp("app.signed", YouniHelper.expectedMD5Digest, fingerprint("SHA1"), 122));
        assertEquals(ApkHelper.AppCheckResult.INVALID_SIGNATURE, wrong.appCheckResult);
    }
}
