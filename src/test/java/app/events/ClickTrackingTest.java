/*
 * Checks that a click on the up button in WebViewActivity's action bar is stored once as a "click"
 * trace event, and that storing clicks still lets the view's own accessibility delegate receive
 * its events. pageWithActionBar gets a page intent from the bridge call, passing 2 as an extra
 * argument, and returns only the intent, so each test builds the page to the lifecycle stage it
 * needs. storedEvents reads the "events" table in _id order and parses each data column as JSON.
 */
package app.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageButton;

import com.idaddy.android.browser.WebViewActivity;

import core.lib.base.trace.event.TraceEvent;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.CocosActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ClickTrackingTest {

    /**
     * Depth-first search that returns the first ImageButton in the tree, which the tests take to
     * be the up button.
     */
    private static ImageButton findUpButton(View view) {
        if (view instanceof ImageButton) return (ImageButton) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ImageButton found = findUpButton(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static List<JSONObject> storedEvents(WebViewActivity page) throws Exception {
        // The query runs inside withDatabase, and only the collected strings come back out of it.
        List<String> rows = TraceEvent.dbHelper(page).withDatabase(db -> {
            List<String> data = new ArrayList<>();
            try (Cursor cursor = db.query("events", new String[]{"data"}, null, null, null, null, "_id")) {
                while (cursor.moveToNext()) data.add(cursor.getString(0));
            }
            return data;
        });
        List<JSONObject> events = new ArrayList<>();
        for (String row : rows) events.add(new JSONObject(row));
        return events;
    }

    private static Intent pageWithActionBar() {
        CocosActivity activity = Robolectric.buildActivity(CocosActivity.class).setup().get();
        CocosActivity.callNative("openWebViewForResult|https://example.com|Title|tok|{}|2|:web");
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    @Test
    public void upButtonClickIsStoredOncePerClick() throws Exception {
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, pageWithActionBar()).setup();
        // A pause and resume before the click; the single stored event shows the extra resume does
        // not double the recording.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();

        findUpButton(controller.get().getWindow().getDecorView()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
        List<JSONObject> events = storedEvents(controller.get());
        assertEquals(1, events.size());
        assertEquals("click", events.get(0).getString("event"));
        assertEquals(ImageButton.class.getName(), events.get(0).getJSONObject("params").getString("view"));
    }

    @Test
    public void viewsOwnDelegateStillGetsItsEvents() throws Exception {
        // The page is only created, so the delegate can be set before start and resume; both the
        // delegate's TYPE_VIEW_CLICKED and one stored event must then follow the click.
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, pageWithActionBar()).create();
        ImageButton up = findUpButton(controller.get().getWindow().getDecorView());
        List<Integer> delegateEvents = new ArrayList<>();
        // Records every event type the button sends through its own delegate.
        up.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void sendAccessibilityEvent(View host, int eventType) {
                delegateEvents.add(eventType);
            }
        });
        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();

        up.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(delegateEvents.contains(AccessibilityEvent.TYPE_VIEW_CLICKED));
        assertEquals(1, storedEvents(controller.get()).size());
    }
}
