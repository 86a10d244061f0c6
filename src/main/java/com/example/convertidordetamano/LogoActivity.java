/*
 * Shows a splash screen with the action bar hidden and a progress bar driven by a five-second
 * countdown that ticks once per second. When the countdown ends, it opens
 * DatosRegistrarCotizacionActivity and finishes itself, so Back from the form does not return
 * here.
 */
package com.example.convertidordetamano;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class LogoActivity extends AppCompatActivity {

    public static final int milisegundos = 5000;
    public static final int segundos = 5;
    private ProgressBar progreso;
    private CountDownTimer temporizador;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logo);
        ActionBar actionbar = getSupportActionBar();
        actionbar.hide();

        progreso = findViewById(R.id.progreso);
        progreso.setMax(max_progreso());
        empezaranimacion();
    }

    public int max_progreso(){
        // 5 - 2 = 3, so the bar is full after three of the five seconds.
        return segundos - 2 ;
    }

    public void empezaranimacion() {
        temporizador = new CountDownTimer(milisegundos, 1000) {


            public void onTick(long milisUntilFinished) {
                progreso.setProgress(establecer_progreso(milisUntilFinished));
            }

            public void onFinish() {
                Intent nuevoForm = new Intent(LogoActivity.this, DatosRegistrarCotizacionActivity.class);
                startActivity(nuevoForm);
                // Removes the splash from the back stack.
                finish();
            }
        }.start();
    }

    // Leaving the splash before the countdown ends stops it, so the form does not open afterwards.
    @Override
    protected void onDestroy() {
        temporizador.cancel();
        super.onDestroy();
    }

    public int establecer_progreso(long miliseconds) {

        // Integer division floors the elapsed time: 2400 ms remaining gives (5000 - 2400) / 1000 =
        // 2.
        return (int) ((milisegundos - miliseconds) / 1000);

    }
}
