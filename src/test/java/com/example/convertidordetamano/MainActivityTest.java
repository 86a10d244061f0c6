package com.example.convertidordetamano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.ServidorCotizaciones;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ServidorCotizaciones servidor;
    private String url;
    private MainActivity activity;

    @Before
    public void iniciarConDosFormularios() throws Exception {
        Context contexto = RuntimeEnvironment.getApplication();
        url = contexto.getString(R.string.url);
        servidor = new ServidorCotizaciones(URI.create(url).getPort());
        servidor.iniciar();
        registrarFormulario("300", "512", "128", "256");
        registrarFormulario("600", "2048", "512", "1024");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void detenerServidor() {
        servidor.detener();
    }

    private void registrarFormulario(String bpi, String color, String bn, String gris) throws Exception {
        try (InputStream respuesta = new URL(url + "registrarPesoPorHoja.php?bpi=" + bpi + "&tamanoColor=" + color
                + "&tamanoBN=" + bn + "&tamanoGris=" + gris).openStream()) {
            respuesta.readAllBytes();
        }
    }

    private String texto(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void escribir(int id, String texto) {
        ((EditText) activity.findViewById(id)).setText(texto);
    }

    private void elegirSegundoFormularioYEscribirCantidades() throws Exception {
        Spinner spnBPI = activity.findViewById(R.id.spnBPI);
        Esperar.hasta(() -> spnBPI.getCount() == 2);
        assertEquals("600", spnBPI.getItemAtPosition(1).toString());
        spnBPI.setSelection(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        escribir(R.id.edtCantidadColor, "10");
        escribir(R.id.edtCantidadBN, "4");
        escribir(R.id.edtCantidadGris, "2");
    }

    @Test
    public void losTotalesSiguenALasCantidadesYAlFormularioElegido() throws Exception {
        elegirSegundoFormularioYEscribirCantidades();
        assertEquals("24576", texto(R.id.txvKB));
        assertEquals("24.0", texto(R.id.txvMB));
        assertEquals("0.0234375", texto(R.id.txvGB));
        assertEquals("2.2888184E-5", texto(R.id.txvTB));

        escribir(R.id.edtCantidadColor, "");
        assertEquals("0", texto(R.id.edtCantidadColor));
        assertEquals("4096", texto(R.id.txvKB));
        ((Spinner) activity.findViewById(R.id.spnBPI)).setSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("1024", texto(R.id.txvKB));
        escribir(R.id.edtCantidadColor, "5000000");
        assertEquals("2560001024", texto(R.id.txvKB));

        escribir(R.id.edtNombreEntidad, "Copias Norte");
        activity.findViewById(R.id.bttLimpiar).performClick();
        assertEquals("", texto(R.id.edtNombreEntidad));
        assertEquals("0", texto(R.id.edtCantidadBN));
        assertEquals("", texto(R.id.txvKB));
        assertEquals("", texto(R.id.txvTB));
    }

    @Test
    public void guardarRegistraLaCotizacionYOkLimpiaElFormulario() throws Exception {
        elegirSegundoFormularioYEscribirCantidades();
        escribir(R.id.edtNombreEntidad, "Copias Norte");
        activity.findViewById(R.id.bttGuardar).performClick();

        Esperar.hasta(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Cotizacion guardada", shadowOf(dialogo).getMessage());

        assertEquals(1, servidor.getCotizaciones().size());
        Map<String, String> fila = servidor.getCotizaciones().get(0);
        assertEquals("Copias Norte", fila.get("entidad"));
        assertEquals("10", fila.get("cantidadHojasColor"));
        assertEquals("4", fila.get("cantidadHojasBlancoNegro"));
        assertEquals("2", fila.get("cantidadHojasGris"));
        assertEquals("24576", fila.get("pesoKB"));
        assertEquals("24.0", fila.get("pesoMB"));
        assertEquals("0.0234375", fila.get("pesoGB"));
        assertEquals("2.2888184E-5", fila.get("pesoTB"));
        assertTrue(fila.get("fechaCotizacion"), fila.get("fechaCotizacion").matches("\\d\\d:\\d\\d:\\d\\d \\d\\d-\\d\\d-\\d{4}"));

        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", texto(R.id.edtNombreEntidad));
        assertEquals("0", texto(R.id.edtCantidadColor));
        assertEquals("", texto(R.id.txvKB));
    }

    @Test
    public void guardarSinNombreSinCantidadesOConUnaNoEnteraNoEnviaNada() throws Exception {
        escribir(R.id.edtCantidadColor, "10");
        activity.findViewById(R.id.bttGuardar).performClick();
        assertEquals("Ingresa el nombre del cliente", ((EditText) activity.findViewById(R.id.edtNombreEntidad)).getError());

        escribir(R.id.edtNombreEntidad, "Copias Norte");
        escribir(R.id.edtCantidadColor, "0");
        activity.findViewById(R.id.bttGuardar).performClick();
        AlertDialog alerta = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Alerta", shadowOf(alerta).getTitle());
        assertTrue(alerta.isShowing());

        escribir(R.id.edtCantidadColor, "999999999");
        escribir(R.id.edtCantidadColor, "9999999999");
        activity.findViewById(R.id.bttGuardar).performClick();
        assertEquals("Cantidad no válida", ((EditText) activity.findViewById(R.id.edtCantidadColor)).getError());

        Thread.sleep(500);
        assertEquals(0, servidor.getCotizaciones().size());
    }

    @Test
    public void elMenuAbreLaListaYLaBusqueda() {
        Menu menu = new PopupMenu(activity, activity.findViewById(R.id.bttGuardar)).getMenu();
        activity.onCreateOptionsMenu(menu);

        assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.listaCotizaciones)));
        assertEquals(ListaCotizacionesActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.buscarCotizaciones)));
        Intent buscar = shadowOf(activity).getNextStartedActivity();
        assertEquals(BuscarCotizacionesActivity.class.getName(), buscar.getComponent().getClassName());
        Robolectric.buildActivity(BuscarCotizacionesActivity.class, buscar).setup();
    }
}
