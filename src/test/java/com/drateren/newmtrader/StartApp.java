package com.drateren.newmtrader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.db.ReqSqliteDataUtil;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.drateren.newmtrader.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;


/**
 * Not a test: the README's start command. It does the host's part of starting the app: points the
 * address settings at the stub servers (started by the README's stub command, or -Dbackoffice=…),
 * downloads the dictionary into the database as an earlier run would have, launches WelcomeActivity, runs its main looper while the downloads go on, and prints what each
 * screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        String backOffice = System.getProperty("backoffice", "http://127.0.0.1:18057/");
        Context app = RuntimeEnvironment.getApplication();
        SharePrefUtil.put(app, "sp_best_ip_key_mobilebackgroundserver", backOffice + "zdtd/");
        SharePrefUtil.put(app, "sp_best_ip_key_server_address", backOffice);
        Global.gBestIpMobileBackgroundServer = backOffice + "zdtd/";
        // The dictionary (with the feeds' addresses) is in the database before the first start.
        ReqSqliteDataUtil download = ReqSqliteDataUtil.getInstance(app);
        download.initView();
        download.requestSqliteData();
        for (int i = 0; i < 200 && !download.isReqFinished; i++) {
            Thread.sleep(50);
        }
        if (!download.isSysDictReqFinished) {
            // without the dictionary the feeds would start on the code's fixed addresses
            System.out.println("no dictionary from " + backOffice + ": start the stub servers first");
            return;
        }

        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        print(welcome);
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            next = shadowOf(welcome).getNextStartedActivity();
        }
        System.out.println("market " + Global.gMarketIp + ":" + Global.gMarketPort
                + ", chart " + Global.gChartsIp + ":" + Global.gChartsPort
                + ", news " + Global.gNewsIp + ":" + Global.gNewsPotr);
        if (next == null) {
            System.out.println("no screen followed the welcome screen");
            return;
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        print(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get());
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"");
        dump(activity.getWindow().getDecorView(), "  ");
    }

    private static void dump(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        if (view instanceof TextView || !id.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + id
                    + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
