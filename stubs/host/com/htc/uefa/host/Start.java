// The start: runs the stub server and the app under Robolectric from its launcher activity, as a
// tap on the app's icon would, doing only the host's part. As a first-run user it accepts the
// terms. It prints each screen it reaches and saves a picture of it under target/screens/.
// mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false [-Ddata=my.data]
package com.htc.uefa.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.htc.uefa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Paths;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private Host host;
    private int screens;

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer(Integer.getInteger("port", 0),
                Paths.get(System.getProperty("data", "stubs/server/sample.data")), Paths.get("stubs/server/addon")).start();
        try {
            host = new Host(server.baseUrl());
            Activity launcher = host.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage("com.htc.uefa"));
            show(launcher, "launcher");
            host.advance(3000);
            Dialog terms = ShadowDialog.getLatestDialog();
            show(terms, "terms");
            ((AlertDialog) terms).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            host.settle();
            Activity landing = host.next();
            host.advance(2000);
            ViewPager pager = (ViewPager) landing.findViewById(R.id.view_pager);
            for (int page = 0; page < pager.getAdapter().getCount(); page++) {
                pager.setCurrentItem(page, false);
                host.advance(1000);
                show(landing, "landing page: " + pager.getAdapter().getPageTitle(page));
            }
        } finally {
            server.stop();
        }
    }

    private void show(Activity activity, String what) throws Exception {
        save(activity.getWindow().getDecorView(), activity.getClass().getSimpleName() + " (" + what + ", \""
                + activity.getTitle() + "\")");
    }

    private void show(Dialog dialog, String what) throws Exception {
        save(dialog.getWindow().getDecorView(), "dialog (" + what + ")");
    }

    private void save(android.view.View window, String what) throws Exception {
        File png = new File("target/screens", String.format("%02d.png", ++screens));
        host.screenshot(window, png);
        System.out.println("screen " + screens + ": " + what + " -> " + png);
    }
}
