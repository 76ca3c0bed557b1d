package com.htc.uefa;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.htc.uefa.api.UefaApiManager;
import com.htc.uefa.api.UefaApiManager.UefaOperation;
import com.htc.uefa.api.service.result.Failure;
import com.htc.uefa.api.service.result.Success;
import com.htc.uefa.host.Host;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import stubserver.StubServer;

/** Base of the tests that run the app against the stub server on the sample data. */
@RunWith(RobolectricTestRunner.class)
public abstract class StubServerTest {
    /** What a listener hears of a request that ran and stored its data. */
    protected static final List<String> DONE = Arrays.asList("started", "done");
    protected static StubServer server;
    protected Application app;
    protected Host host;

    @BeforeClass
    public static void startServer() throws IOException {
        server = new StubServer(0, Paths.get("stubs/server/sample.data"), Paths.get("stubs/server/addon")).start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void startHost() throws IOException {
        server.reload(Paths.get("stubs/server/sample.data"));
        app = RuntimeEnvironment.getApplication();
        host = new Host(server.baseUrl());
    }

    /** Runs the requests as a screen does, through UefaApiManager, and returns what its listener heard. */
    protected List<String> request(Intent... intents) {
        return call(manager -> manager.requestBatch(app, new ArrayList<Intent>(Arrays.asList(intents))));
    }

    /** Makes one call on a UefaApiManager as a screen does, runs what it starts and returns what the listener heard. */
    protected List<String> call(Consumer<UefaApiManager> call) {
        final List<String> heard = new ArrayList<String>();
        UefaApiManager manager = new UefaApiManager(new UefaApiManager.OperationListener() {
            public void onOperationStarted(UefaOperation op) { heard.add("started"); }
            public void onFailure(UefaOperation op, Failure result) { heard.add("failed"); }
            public void onSuccess(UefaOperation op, Success result) { heard.add("done"); }
            public void onInvalidOperation(UefaOperation op) { heard.add("cancelled"); }
            public void onSameRequestData() { heard.add("unchanged"); }
        });
        manager.registerListener();
        call.accept(manager);
        host.settle();
        manager.unregisterListener();
        return heard;
    }

    protected Cursor query(Uri uri, String selection, String... args) {
        return app.getContentResolver().query(uri, null, selection, args.length == 0 ? null : args, null);
    }

    /** The column's values of the rows the query gives, in its order. */
    protected List<String> column(Uri uri, String column, String sortOrder, String selection, String... args) {
        List<String> values = new ArrayList<String>();
        try (Cursor cursor = app.getContentResolver().query(uri, null, selection, args.length == 0 ? null : args, sortOrder)) {
            while (cursor.moveToNext()) {
                values.add(string(cursor, column));
            }
        }
        return values;
    }

    /** The column's value in the one row the query gives (fails if it gives another number of rows). */
    protected String value(Uri uri, String column, String selection, String... args) {
        List<String> values = column(uri, column, null, selection, args);
        assertEquals("rows of " + uri, 1, values.size());
        return values.get(0);
    }

    protected static String string(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }
}
