/*
 * Signs a member in by SMS code against a freshly reset test server and checks that MemberUtils
 * then reports a login with a non-empty session id.
 */
package com.talvirio.kaikaitravel.login;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talvirio.kaikaitravel.TestSupport;
import com.talvirio.kaikaitravel.utils.MemberUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @Test
    public void aMemberSignsInWithAnSmsCode() {
        TestSupport.freshServer();
        TestSupport.signIn("13800138000");
        assertTrue(MemberUtils.isLogin());
        assertFalse(MemberUtils.getJsessionId().isEmpty());
    }
}
