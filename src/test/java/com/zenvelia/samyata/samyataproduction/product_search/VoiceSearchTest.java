/*
 * Tests the voice search screen. Tapping the speak button must start a speech-recognition request
 * for a result, and the test answers it with recognized phrases. The first phrase is shown and
 * searched, and runUntil advances the main looper until the product list fills. The first test
 * checks the ranking, the single-price text and that a row tap opens Details with the product id.
 * The second checks a fractional price under a German locale.
 */
package com.zenvelia.samyata.samyataproduction.product_search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VoiceSearchTest {

    @Test
    public void spokenWordsAreShownSearchedAndATapOpensDetails() {
        SearchFixture.startProviders();
        TestUtil.signIn("+15550200002");
        SearchFixture.product("p1", "Green Tea", 3);
        SearchFixture.product("p2", "Green Apples", 2);

        VoiceRecognitionActivity voice = Robolectric.buildActivity(VoiceRecognitionActivity.class).setup().get();
        voice.findViewById(R.id.btnToSpeak).performClick();
        // The captured request intent is needed so receiveResult can send the answer back to this
        // same request.
        Intent ask = shadowOf(voice).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, ask.getAction());

        // the recognizer (the host) answers
        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("green tea", "green t")));
        shadowOf(voice).receiveResult(ask, Activity.RESULT_OK, heard);
        assertEquals("green tea", ((TextView) voice.findViewById(R.id.voiceIn)).getText().toString());

        ListView list = voice.findViewById(R.id.listView);
        // Both products contain "green", so the phrase matches two rows even though only one
        // contains "tea".
        SearchFixture.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // "green" and "tea" both match Green Tea, so it comes first
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Green Tea", ((TextView) row.findViewById(R.id.name)).getText().toString());
        // One store gives the single-price form instead of a range.
        assertEquals("Price   : $3.00", ((TextView) row.findViewById(R.id.pricerange)).getText().toString());

        // The tap goes to the row's layout view, which is what starts Details.
        row.findViewById(R.id.layout).performClick();
        Intent details = shadowOf(voice).getNextStartedActivity();
        assertEquals(Details.class.getName(), details.getComponent().getClassName());
        // productId carries the Firestore document id of the tapped product, not its name.
        assertEquals("p1", details.getStringExtra("productId"));
    }

    @Test
    public void aFractionalPriceShowsInACommaLocale() {
        SearchFixture.inCommaLocale("+15550200002", () -> {
            SearchFixture.product("p1", "Green Tea", 3.5);
            VoiceRecognitionActivity voice = Robolectric.buildActivity(VoiceRecognitionActivity.class).setup().get();
            voice.findViewById(R.id.btnToSpeak).performClick();
            Intent ask = shadowOf(voice).getNextStartedActivityForResult().intent;
            shadowOf(voice).receiveResult(ask, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                    new ArrayList<>(Arrays.asList("green tea"))));
            ListView list = voice.findViewById(R.id.listView);
            SearchFixture.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
            View row = list.getAdapter().getView(0, null, list);
            // 3.5 must show as $3.50 with a point, even though the German locale writes decimals
            // with a comma.
            assertEquals("Price   : $3.50", ((TextView) row.findViewById(R.id.pricerange)).getText().toString());
        });
    }
}
