/*
 * Robolectric tests for three widget helpers. A saved-state object is written to a Parcel and read
 * back through its CREATOR. An edge auto-scroller is set as a list's touch listener and driven by
 * synthetic touches while the main looper's clock is advanced. A receive-content listener is given
 * the same two-item clip from two different sources. Each test builds its own views, so the tests
 * share no state.
 */
package app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipData;
import android.os.Looper;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.core.view.ContentInfoCompat;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WidgetsTest {
    @Test
    public void scrollSavedStateComesBackThroughAParcel() {
        ScrollSavedState state = new ScrollSavedState(View.BaseSavedState.EMPTY_STATE);
        state.scrollPosition = 42;
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        // The read position must go back to 0 before reading; otherwise createFromParcel would
        // start at the end of the data just written.
        parcel.setDataPosition(0);
        assertEquals(42, ScrollSavedState.CREATOR.createFromParcel(parcel).scrollPosition);
        parcel.recycle();
    }

    @Test
    public void edgeAutoScrollerScrollsTheListWhileTheTouchStaysAtTheBottomEdge() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(activity);
        String[] items = new String[200];
        for (int i = 0; i < items.length; i++) {
            items[i] = "row " + i;
        }
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items));
        activity.setContentView(list);
        // Idling runs layout, so the list has a height and rows before the touch position is taken
        // from getHeight.
        shadowOf(Looper.getMainLooper()).idle();
        EdgeAutoScroller scroller = new EdgeAutoScroller(list);
        scroller.enabled = true;
        list.setOnTouchListener(scroller);
        // Two pixels above the list's bottom keeps the touch inside the view while placing it at
        // the bottom edge the test name refers to.
        float bottom = list.getHeight() - 2;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, bottom, 0));
        // Advancing the looper clock by two seconds runs whatever frames the scroller posts; 200
        // rows give the list room to move past row 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(list.getFirstVisiblePosition() > 0);
        // Once the touch is lifted the scroll ramps down and ends.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 10, bottom, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The position is read once here and again after two more idle seconds; equal values show
        // that nothing is still scrolling the list.
        int stopped = list.getFirstVisiblePosition();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(stopped, list.getFirstVisiblePosition());
    }

    @Test
    public void receivedItemsReplaceTheSelectionOneALineAndInputMethodContentIsLeft() {
        EditText edit = new EditText(RuntimeEnvironment.getApplication());
        edit.setText("hello world");
        // Start 11 and end 6 select "world" with the ends reversed; replacing that range leaves
        // "hello " in front of the inserted text.
        edit.setSelection(11, 6);
        ClipData clip = new ClipData("t", new String[]{"text/plain"}, new ClipData.Item("one"));
        clip.addItem(new ClipData.Item("two"));
        ReceiveContentListener listener = new ReceiveContentListener();
        ContentInfoCompat fromIme = new ContentInfoCompat.Builder(clip, ContentInfoCompat.SOURCE_INPUT_METHOD).build();
        // Content marked as coming from the input method is returned as the same object, and the
        // text stays "hello world".
        assertSame(fromIme, listener.onReceiveContent(edit, fromIme));
        assertEquals("hello world", edit.getText().toString());
        // From the clipboard, the same clip is consumed, so null is returned. Its two items,
        // joined by a newline, replace "world".
        assertNull(listener.onReceiveContent(edit, new ContentInfoCompat.Builder(clip, ContentInfoCompat.SOURCE_CLIPBOARD).build()));
        assertEquals("hello one\ntwo", edit.getText().toString());
    }
}
