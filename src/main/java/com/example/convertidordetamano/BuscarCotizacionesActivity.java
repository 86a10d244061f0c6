/*
 * Opens a screen that only shows the activity_buscar_cotizaciones layout; nothing is loaded and no
 * listeners are set here.
 */
package com.example.convertidordetamano;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class BuscarCotizacionesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buscar_cotizaciones);
    }
}
