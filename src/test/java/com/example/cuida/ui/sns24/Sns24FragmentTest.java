/*
 * Robolectric tests that start MainActivity, drive the SNS 24 screen through its binding and check
 * the dial and map intents, toasts, triage text and the records added to the triagens collection.
 * Unless gemini.url is given, the first test starts a local Gemini server and keeps its URL in a
 * static field for the rest. Tests change the gemini properties, so @Before sets both again before
 * every test.
 */
package com.example.cuida.ui.sns24;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.example.cuida.MainActivity;
import com.example.cuida.databinding.FragmentSns24Binding;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import gemini.GeminiServer;

@RunWith(RobolectricTestRunner.class)
public class Sns24FragmentTest {

    // -D settings point the tests at a stand-in started by hand.
    private static String url = System.getProperty("gemini.url");
    private static final String KEY = System.getProperty("gemini.key", "test-key");

    private MainActivity activity;
    private FragmentSns24Binding screen;

    @Before
    public void startApp() throws Exception {
        // Port 0 lets the system choose a free port; saving the URL in the static field stops
        // later tests from starting a second server.
        if (url == null) url = "http://127.0.0.1:" + GeminiServer.start(0, KEY).getAddress().getPort();
        System.setProperty("gemini.url", url);
        System.setProperty("gemini.key", KEY);
        // setup() runs the activity through resume, so the fragment added in onCreate has its view
        // when it is bound below.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        screen = FragmentSns24Binding.bind(activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content).getView());
    }

    /**
     * Takes the triage button being enabled again as the end of a request, polling up to 200 times
     * 25 ms (about 5 s) and running the main looper each time so a result posted from the worker
     * thread gets applied; the assert fails on timeout.
     */
    private String triage(String symptoms) throws Exception {
        screen.inputSymptoms.setText(symptoms);
        screen.buttonAiTriage.performClick();
        for (int i = 0; i < 200 && !screen.buttonAiTriage.isEnabled(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(screen.buttonAiTriage.isEnabled());
        return screen.textAiResult.getText().toString();
    }

    @Test
    public void snsButtonDialsSns24() {
        screen.buttonCallSns.performClick();
        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:808242424"));
        // filterEquals compares action, data, type, package, class and categories, not extras.
        assertTrue(dial.filterEquals(shadowOf(activity).getNextStartedActivity()));
    }

    @Test
    public void blankInputSendsNothing() throws Exception {
        triage("   ");
        assertEquals("Por favor, descreva os seus sintomas.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.textAiResult.getVisibility());
    }

    @Test
    public void graveSymptomsOpenTheMapUntilAMildAnswerShows() throws Exception {
        // The local server answers "dor no peito" as an emergency and "tosse" as mild, so the
        // hospital button is checked shown after the first answer and hidden after the second.
        assertTrue(triage("dor no peito").startsWith("Emergência"));
        screen.buttonFindHospital.performClick();
        Intent map = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=hospital+mais+proximo"));
        assertTrue(map.setPackage("com.google.android.apps.maps").filterEquals(shadowOf(activity).getNextStartedActivity()));
        assertEquals(View.VISIBLE, screen.buttonFindHospital.getVisibility());
        assertTrue(triage("tosse").startsWith("Sintomas ligeiros"));
        assertEquals(View.GONE, screen.buttonFindHospital.getVisibility());
    }

    @Test
    public void errorsShowTheirMessages() throws Exception {
        // Three failures in turn: a wrong key gets HTTP 400, an unknown path gets 404 from the
        // local server, and port 1 refuses the connection.
        System.setProperty("gemini.key", "wrong-key");
        assertEquals("Erro na IA: Chave da API Inválida. Verifica no Google AI Studio.", triage("febre"));
        System.setProperty("gemini.url", url + "/outro");
        assertEquals("Erro na IA: Modelo não encontrado (Erro 404).", triage("febre"));
        System.setProperty("gemini.url", "http://127.0.0.1:1");
        assertEquals("Erro na IA: Connection refused", triage("febre"));
        // An error that comes after the screen is gone changes nothing.
        screen.buttonAiTriage.performClick();
        // The sleep lets the refused request fail before the fragment is removed, so running the
        // looper afterwards delivers its error to a screen that is gone; the test passes if
        // nothing throws.
        Thread.sleep(500);
        var fragments = activity.getSupportFragmentManager();
        fragments.beginTransaction().remove(fragments.getFragments().get(0)).commitNow();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void answeredTriageIsSavedOnlyForASignedInUser() throws Exception {
        // The collection map is static and shared by every test, so it is emptied first.
        var documents = FirebaseFirestore.getInstance().collection("triagens").documents;
        documents.clear();
        System.setProperty("firebase.uid", "user-1");
        String result = triage(" tosse ");
        // Only the presence of a timestamp is checked; removing it lets the rest be compared
        // exactly, including the trimmed symptoms.
        assertNotNull(documents.get(0).remove("timestamp"));
        assertEquals(Map.of("userId", "user-1", "symptoms", "tosse", "result", result), documents.get(0));
        System.clearProperty("firebase.uid");
        // With firebase.uid cleared FirebaseAuth reports no user, so the list must still hold one
        // record.
        triage("tosse");
        assertEquals(1, documents.size());
    }
}
