package com.example.cuida.ui.sns24;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.example.cuida.R;
import com.example.cuida.databinding.FragmentSns24Binding;
import com.example.cuida.services.Gemini;
import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;
import java.util.Map;

/**
 * Fragmento Sns24Fragment: Unificado com IA e Suporte Humano.
 * Gere a triagem inicial de sintomas através da IA da Google Gemini,
 * dando também acesso ao contacto direto com o SNS 24.
 */
public class Sns24Fragment extends Fragment {

    private FragmentSns24Binding binding;

    /**
     * Infla o layout XML do separador e configura a vinculação de dados (view binding).
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sns24, container, false);
        binding = FragmentSns24Binding.bind(view);
        return binding.getRoot();
    }

    /**
     * Configura os botões de interação com o utilizador logo após a criação da vista.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Botão Oficial SNS 24
        binding.buttonCallSns.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:808242424"));
            startActivity(intent);
        });

        // Botão Submeter Sintomas (IA)
        binding.buttonAiTriage.setOnClickListener(v -> {
            // Trimmed so input of only spaces counts as empty and shows the toast instead of
            // calling the API.
            String symptoms = binding.inputSymptoms.getText().toString().trim();

            if (!symptoms.isEmpty()) {
                hideKeyboard();
                analyzeSymptomsWithGemini(symptoms);
            } else {
                Toast.makeText(getContext(), "Por favor, descreva os seus sintomas.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fecha o teclado virtual para melhorar a experiência de utilização.
     */
    private void hideKeyboard() {
        // With no focused view there is no window token, so nothing is hidden.
        View view = (getActivity() != null) ? getActivity().getCurrentFocus() : null;
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Envia os sintomas para a Inteligência Artificial Google Gemini via API.
     * Lida com prompts especiais de segurança para situações graves.
     */
    private void analyzeSymptomsWithGemini(String symptoms) {
        // Stays disabled until a callback turns it back on, so only one request is pending at a
        // time.
        binding.buttonAiTriage.setEnabled(false);
        binding.textAiResult.setVisibility(View.VISIBLE);
        binding.textAiResult.setText("A contactar a Inteligência Artificial...");
        // Hides the button left by an earlier answer; only an answer that matches shows it again.
        binding.buttonFindHospital.setVisibility(View.GONE);

        Gemini gemini = new Gemini();
        // The code below depends on the model writing the exact token [GRAVE]. The symptoms are
        // appended unchanged at the end.
        String prompt = "Atua como um assistente de triagem médica. Analisa os seguintes sintomas de um paciente e dá uma resposta MUITO CURTA e direta (máximo 2 a 3 frases). Tem bom senso e calma na avaliação: não assumas automaticamente que os sintomas são severos sem analisar todo o contexto. Evita ser alarmista desnecessariamente. Apenas se os sintomas indicarem uma situação de verdadeira emergência ou necessidade indiscutível de observação médica urgente, a tua resposta DEVE conter obrigatoriamente a palavra [GRAVE]. Recomenda sempre qual o próximo passo adequado (ex: repouso, farmácia, médico, SNS 24, ou urgências). Sintomas: " + symptoms;

        gemini.fazerPergunta(prompt, new Gemini.GeminiCallback() {
            @Override
            public void onSuccess(String result) {
                // The answer can arrive after the view is gone; onDestroyView sets binding to
                // null, so updates stop here.
                if (getActivity() == null || binding == null) return;

                getActivity().runOnUiThread(() -> {
                    // Checked again because the view can be destroyed between posting this task
                    // and running it.
                    if (binding == null) return;

                    // The [GRAVE] marker is stripped for display and for the saved history, but
                    // the check below reads the raw result, so the marker still shows the hospital
                    // button.
                    String displayResult = result.replace("[GRAVE]", "").trim();
                    binding.textAiResult.setText(displayResult);
                    binding.buttonAiTriage.setEnabled(true);

                    // Verifica a flag [GRAVE] na resposta para abrir o mapa
                    if (result.contains("[GRAVE]")) {
                        binding.buttonFindHospital.setVisibility(View.VISIBLE);
                        // Set on every matching answer; each call replaces the earlier listener,
                        // so one click opens the map once.
                        binding.buttonFindHospital.setOnClickListener(v -> {
                            Uri gmmIntentUri = Uri.parse("geo:0,0?q=hospital+mais+proximo");
                            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                            mapIntent.setPackage("com.google.android.apps.maps");
                            startActivity(mapIntent);
                        });
                    }

                    // The saved result is the text without the marker.
                    saveTriageToHistory(symptoms, displayResult);
                });
            }

            @Override
            public void onError(Throwable t) {
                if (getActivity() == null || binding == null) return;
                getActivity().runOnUiThread(() -> {
                    if (binding == null) return;
                    // Known error texts get readable messages; any other message is shown as it
                    // is.
                    String errorMsg = t.getMessage();
                    if (errorMsg != null && errorMsg.contains("API_KEY_INVALID")) {
                        errorMsg = "Chave da API Inválida. Verifica no Google AI Studio.";
                    } else if (errorMsg != null && errorMsg.contains("404")) {
                        errorMsg = "Modelo não encontrado (Erro 404).";
                    }
                    binding.textAiResult.setText("Erro na IA: " + errorMsg);
                    binding.buttonAiTriage.setEnabled(true);
                });
            }
        });
    }

    /**
     * Guarda o registo do diagnóstico no histórico pessoal do utilizador no Firestore.
     */
    private void saveTriageToHistory(String symptoms, String result) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        // Nothing is saved without a signed-in user.
        if (auth.getCurrentUser() == null) return;
        Map<String, Object> triage = new HashMap<>();
        triage.put("userId", auth.getCurrentUser().getUid());
        triage.put("symptoms", symptoms);
        triage.put("result", result);
        triage.put("timestamp", Timestamp.now());
        // The screen does not wait for this write, and its outcome changes nothing shown.
        FirebaseFirestore.getInstance().collection("triagens").add(triage)
                .addOnSuccessListener(documentReference -> {})
                .addOnFailureListener(e -> {});
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }
}
