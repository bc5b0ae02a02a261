/*
 * Launches the app with a Sns24Fragment filling the window's content view.
 */
package com.example.cuida;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.example.cuida.ui.sns24.Sns24Fragment;

/**
 * Atividade de arranque: mostra o ecrã do SNS 24.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved state means the fragment manager is already restoring the fragment, so adding
        // one here would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Sns24Fragment()).commit();
        }
    }
}
