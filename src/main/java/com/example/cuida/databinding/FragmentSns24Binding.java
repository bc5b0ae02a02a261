/*
 * Holds the five views of the SNS 24 screen, each looked up once by id under a given root view, so
 * callers such as the test can reach them as plain fields.
 */
package com.example.cuida.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.cuida.R;

/**
 * Vinculação de fragment_sns24.xml, na forma que o view binding gera.
 */
public final class FragmentSns24Binding {

    private final View rootView;
    public final Button buttonCallSns;
    public final EditText inputSymptoms;
    public final Button buttonAiTriage;
    public final TextView textAiResult;
    public final Button buttonFindHospital;

    /**
     * The lookups search only under rootView, so it must be the inflated layout that contains
     * these ids.
     */
    private FragmentSns24Binding(View rootView) {
        this.rootView = rootView;
        buttonCallSns = rootView.findViewById(R.id.button_call_sns);
        inputSymptoms = rootView.findViewById(R.id.input_symptoms);
        buttonAiTriage = rootView.findViewById(R.id.button_ai_triage);
        textAiResult = rootView.findViewById(R.id.text_ai_result);
        buttonFindHospital = rootView.findViewById(R.id.button_find_hospital);
    }

    public View getRoot() {
        return rootView;
    }

    /**
     * Nothing is inflated here: pass a view that already exists, as the test does with the
     * fragment's getView().
     */
    public static FragmentSns24Binding bind(View rootView) {
        return new FragmentSns24Binding(rootView);
    }
}
