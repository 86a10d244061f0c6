package com.example.convertidordetamano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import java.net.URI;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.ServidorCotizaciones;

@RunWith(RobolectricTestRunner.class)
public class DatosRegistrarCotizacionActivityTest {

    private ServidorCotizaciones servidor;

    @Before
    public void iniciarServidor() throws Exception {
        Context contexto = RuntimeEnvironment.getApplication();
        servidor = new ServidorCotizaciones(URI.create(contexto.getString(R.string.url)).getPort());
        servidor.iniciar();
    }

    @After
    public void detenerServidor() {
        servidor.detener();
    }

    private static void llenar(Activity activity, String bpi, String color, String gris, String bn) {
        ((EditText) activity.findViewById(R.id.edtBPI)).setText(bpi);
        ((EditText) activity.findViewById(R.id.edtPesoHojaC)).setText(color);
        ((EditText) activity.findViewById(R.id.edtPesoHojaGris)).setText(gris);
        ((EditText) activity.findViewById(R.id.edtPesoHojaBN)).setText(bn);
        activity.findViewById(R.id.bttGuardarDatosCotizacion).performClick();
    }

    @Test
    public void guardarRegistraEnElServidorGuardaPreferenciasYAbreLaCotizacion() throws Exception {
        Activity activity = Robolectric.buildActivity(DatosRegistrarCotizacionActivity.class).setup().get();
        llenar(activity, "300", "512", "256", "128");

        Esperar.hasta(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(512, intent.getIntExtra("pesoColor", 0));
        assertEquals(128, intent.getIntExtra("pesoBN", 0));
        assertEquals(256, intent.getIntExtra("pesoGris", 0));

        assertEquals(List.of(Map.of("bpi", "300", "tamanoColor", "512", "tamanoBN", "128", "tamanoGris", "256")),
                servidor.getFormularios());
        SharedPreferences datos = activity.getSharedPreferences("datosAPE", Context.MODE_PRIVATE);
        assertEquals(300, datos.getInt("bpi", 0));
        assertEquals(512, datos.getInt("color", 0));
        assertEquals(256, datos.getInt("gris", 0));
        assertEquals(128, datos.getInt("blancoNegro", 0));

        Activity otraVez = Robolectric.buildActivity(DatosRegistrarCotizacionActivity.class).setup().get();
        assertEquals("300", ((EditText) otraVez.findViewById(R.id.edtBPI)).getText().toString());
        assertEquals("512", ((EditText) otraVez.findViewById(R.id.edtPesoHojaC)).getText().toString());
        assertEquals("256", ((EditText) otraVez.findViewById(R.id.edtPesoHojaGris)).getText().toString());
        assertEquals("128", ((EditText) otraVez.findViewById(R.id.edtPesoHojaBN)).getText().toString());
    }

    @Test
    public void unCampoVacioONoEnteroNoEnviaNada() throws Exception {
        Activity activity = Robolectric.buildActivity(DatosRegistrarCotizacionActivity.class).setup().get();

        llenar(activity, "", "512", "256", "128");
        assertEquals("Ingresa la cantidad de bpi", ShadowToast.getTextOfLatestToast());
        llenar(activity, "300", "", "256", "128");
        assertEquals("Ingresa el tamaño de hoja a color", ShadowToast.getTextOfLatestToast());
        llenar(activity, "300", "512", "", "128");
        assertEquals("Campo obligatorio", ((EditText) activity.findViewById(R.id.edtPesoHojaGris)).getError());
        llenar(activity, "300", "512", "256", "");
        assertEquals("Campo obligatorio", ((EditText) activity.findViewById(R.id.edtPesoHojaBN)).getError());
        llenar(activity, "300", "99999999999", "256", "128");
        assertEquals("Ingresa solo números enteros", ShadowToast.getTextOfLatestToast());

        Thread.sleep(500);
        assertEquals(List.of(), servidor.getFormularios());
        assertFalse(activity.getSharedPreferences("datosAPE", Context.MODE_PRIVATE).contains("bpi"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
