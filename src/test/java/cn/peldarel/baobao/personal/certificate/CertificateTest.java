/*
 * Walks the certification flow for a phone-logged-in account. First it forces the client-config
 * sync so that phone certification is switched on. Then it passes the phone step with the code the
 * server sent, and opens the certification pager, which now shows three pages. Finally it ticks
 * the guide's box, moves to the Alipay page, and expects the screen to finish with a not-installed
 * toast.
 */
package cn.peldarel.baobao.personal.certificate;

import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.phoneLogin;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.sms;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.base.mananger.StategyManager;
import cn.peldarel.adk.stategy.SyncextService;
import cn.peldarel.baobao.profile.R;
import cn.peldarel.stubs.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Certification: the phone step passes with the code sent to it, then the pages left follow the server and Alipay answers not authorised. */
@RunWith(RobolectricTestRunner.class)
public class CertificateTest {

    @Test
    public void phoneStepPassesAndAlipayAuthorisesNothing() throws Exception {
        StandInServer.ensureStarted();
        BBAccountMananger.getInstance().updateUid(phoneLogin("+86", "13700000080"));
        BBAccountMananger.getInstance().setHasLogin(1);
        Application app = RuntimeEnvironment.getApplication();
        // The client config the program fetches at start: which certification checks are in force.
        Robolectric.buildService(SyncextService.class, new Intent(app, SyncextService.class).putExtra("key_force", true))
                .create().startCommand(0, 1);
        // The pages built later depend on this config, so the test waits until phone certification
        // is reported on.
        waitFor(() -> StategyManager.getInstance().getConf().bolCertificateTel == 1);

        CertificatePhoneActivity phone = Robolectric.buildActivity(CertificatePhoneActivity.class,
                new Intent(app, CertificatePhoneActivity.class)).setup().get();
        CertificatePhoneView view = (CertificatePhoneView) phone.findViewById(R.id.cert_view);
        // With ten digits the code button must stay disabled; the eleven-digit number set next
        // enables it.
        view.phoneEdit.setText("1370000008");
        assertFalse(view.vcodeButton.isEnabled());
        view.phoneEdit.setText("13700000081");
        view.vcodeButton.performClick();
        // The button starts counting only after the send request, so its code exists on the server
        // before sms reads it.
        waitFor(view.vcodeButton::isCounting);
        view.vcodeEdit.setText(sms("+86", "13700000081"));
        // Toasts are cleared so that a null latest toast afterwards proves the phone step showed
        // no error.
        ShadowToast.reset();
        view.certButton.performClick();
        // The wait ends on either outcome, finishing or a toast, and the asserts that follow tell
        // the two apart.
        waitFor(() -> phone.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(phone).getResultCode());

        CertificateActivity cert = Robolectric.buildActivity(CertificateActivity.class,
                new Intent(app, CertificateActivity.class)).setup().get();
        // Guide, Alipay and identity card: the phone step has passed.
        waitFor(() -> cert.pageItems.size() == 3);
        assertTrue(cert.pageItems.get(2).view instanceof CertificateIdentityView);
        CertificateGuideView guide = (CertificateGuideView) cert.pageItems.get(0).view;
        // The start button stays disabled until the check box is ticked.
        assertFalse(guide.startButton.isEnabled());
        guide.findViewById(R.id.check_box).performClick();
        guide.startButton.performClick();
        // Pressing start moves the pager from the guide at 0 to the Alipay page at 1.
        assertEquals(1, cert.viewPager.getCurrentItem());
        cert.pageItems.get(1).view.findViewById(R.id.ali_cert).performClick();
        waitFor(cert::isFinishing);
        // The Robolectric environment has no Alipay app, so the screen shows this toast and
        // finishes.
        assertEquals("未安装支付宝", ShadowToast.getTextOfLatestToast());
    }
}
