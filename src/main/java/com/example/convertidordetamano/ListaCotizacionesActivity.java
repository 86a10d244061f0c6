/*
 * Lists saved quotes. onCreate binds a RecyclerView to an adapter over an empty list, then
 * requests consultarCotizaciones.php from the server. A 200 reply is parsed as a JSON array, and
 * each element becomes an AtributosCotizacion that agregarCotizacion appends to the same list the
 * adapter holds. A failed request shows nothing and leaves the list empty.
 */
package com.example.convertidordetamano;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ListaCotizacionesActivity extends AppCompatActivity {

    private RecyclerView rcvCotizacion;
    private AdapterCotizacion adapter;
    private AsyncHttpClient cliente;

    /**
     * Shared with the adapter by reference. It has to exist before the adapter is built, and
     * entries are added through agregarCotizacion, which notifies the adapter.
     */
    private List<AtributosCotizacion> atributosList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_cotizaciones);

        cliente = new AsyncHttpClient();

        atributosList = new ArrayList<>();

        rcvCotizacion = findViewById(R.id.rcvCotizaciones);
        // The default orientation is vertical, with one quote per row.
        LinearLayoutManager lm = new LinearLayoutManager(getApplicationContext());
        rcvCotizacion.setLayoutManager(lm);

        // The adapter exists before the request starts, so the response handler can notify it.
        adapter = new AdapterCotizacion(atributosList);
        rcvCotizacion.setAdapter(adapter);

        obtenerCotizaciones();
    }

    private void obtenerCotizaciones() {
        String urlServidor = getString(R.string.url);
        String url = (urlServidor + "consultarCotizaciones.php").replaceAll(" ", "%20");

        Log.e("URL", url);
        cliente.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (statusCode == 200)
                    listarCotizaciones(new String(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    private void listarCotizaciones(String respuesta) {
        try {
            JSONArray ja = new JSONArray(respuesta);
            Log.e("Obtener chat Asesores", "" + ja);

            // Entries are added one by one. If element 3 of 5 lacks a key, elements 1 and 2 stay
            // listed, the rest are skipped, and the toast appears.
            for (int i = 0; i < ja.length(); i++) {
                // getString turns numeric JSON values into text. The server key
                // cantidadHojasBlancoNegro fills the BN field.
                agregarCotizacion(
                        ja.getJSONObject(i).getString("entidad"),
                        ja.getJSONObject(i).getString("cantidadHojasColor"),
                        ja.getJSONObject(i).getString("cantidadHojasBlancoNegro"),
                        ja.getJSONObject(i).getString("cantidadHojasGris"),
                        ja.getJSONObject(i).getString("pesoKB"),
                        ja.getJSONObject(i).getString("pesoMB"),
                        ja.getJSONObject(i).getString("pesoGB"),
                        ja.getJSONObject(i).getString("pesoTB"),
                        ja.getJSONObject(i).getString("fechaCotizacion")
                );
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Ocurrio un error inesperado", Toast.LENGTH_SHORT).show();
        }
    }

    public void agregarCotizacion(String entidad, String color, String BN, String gris, String pesoKB, String pesoMB, String pesoGB, String pesoTB, String fechaCotizacion) {
        AtributosCotizacion cotizacion = new AtributosCotizacion();

        cotizacion.setEntidad(entidad);
        cotizacion.setCantidadHojasColor(color);
        cotizacion.setCantidadHojasBN(BN);
        cotizacion.setCantidadHojasGris(gris);
        cotizacion.setPesoKB(pesoKB);
        cotizacion.setPesoMB(pesoMB);
        cotizacion.setPesoGB(pesoGB);
        cotizacion.setPesoTB(pesoTB);
        cotizacion.setFechaCotizacion(fechaCotizacion);

        atributosList.add(cotizacion);

        // Called once per added entry, so a reply of n quotes rebinds the whole list n times.
        adapter.notifyDataSetChanged();
    }
}
