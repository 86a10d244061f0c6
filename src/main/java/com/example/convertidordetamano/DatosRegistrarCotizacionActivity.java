/*
 * Lets the user enter a bpi value and the size of a color, a gray and a black-and-white page,
 * sends them to the server and keeps them on the device. On start, the fields are filled from
 * SharedPreferences. When the button is pressed, the four fields are checked, registrarDatos
 * starts an asynchronous GET, and the values are written to preferences straight away, before any
 * reply arrives. When a 200 reply is parsed, respuestaRegistro opens MainActivity with the three
 * page sizes as extras, whether or not the server reports success.
 */
package com.example.convertidordetamano;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class DatosRegistrarCotizacionActivity extends AppCompatActivity {

    private EditText edtBPI;
    private EditText edtPesoHojaColor;
    private EditText edtPesoHojaGris;
    private EditText edtPesoHojaBN;
    private SharedPreferences datos;
    private int bpi;
    private AsyncHttpClient cliente;
    /**
     * These hold the last values parsed or loaded. respuestaRegistro reads them later, when the
     * reply arrives, to fill the MainActivity extras.
     */
    private int pesoColor, pesoGris, pesoBN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datos_registrar_cotizacion);

        // The keys "bpi", "color", "gris" and "blancoNegro" are read in cargarDatosGuardados and
        // written on save; both places have to use the same names.
        datos = getSharedPreferences("datosAPE", MODE_PRIVATE);


        // One client is created per activity and reused for every save.
        cliente = new AsyncHttpClient();

        edtBPI = findViewById(R.id.edtBPI);
        edtPesoHojaColor = findViewById(R.id.edtPesoHojaC);
        edtPesoHojaBN = findViewById(R.id.edtPesoHojaBN);
        edtPesoHojaGris = findViewById(R.id.edtPesoHojaGris);
        Button bttActualizarDatos = findViewById(R.id.bttGuardarDatosCotizacion);
        // Runs after the EditTexts are found, because it writes into them.
        cargarDatosGuardados();

        bttActualizarDatos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Parsing stops at the first empty or non-integer field; the checks below report it
                // before anything is sent or saved.
                boolean enteros = true;
                try {
                    // If one field fails to parse, the fields after it keep their earlier values,
                    // but enteros is then false, so none of them is saved or sent.
                    bpi = Integer.parseInt(edtBPI.getText().toString());
                    pesoColor = Integer.parseInt(edtPesoHojaColor.getText().toString());
                    pesoBN = Integer.parseInt(edtPesoHojaBN.getText().toString());
                    pesoGris = Integer.parseInt(edtPesoHojaGris.getText().toString());
                }catch (Exception e){
                    enteros = false;
                }
                // Emptiness is checked first. bpi and color report with a Toast, while gris and BN
                // mark the field with setError.
                if (edtBPI.getText().toString().equals("")){
                    Toast.makeText(DatosRegistrarCotizacionActivity.this, "Ingresa la cantidad de bpi", Toast.LENGTH_SHORT).show();
                }else if (edtPesoHojaColor.getText().toString().equals("")){
                    Toast.makeText(DatosRegistrarCotizacionActivity.this, "Ingresa el tamaño de hoja a color", Toast.LENGTH_SHORT).show();
                }else if (edtPesoHojaGris.getText().toString().equals("")){
                    edtPesoHojaGris.setError("Campo obligatorio");
                }else if (edtPesoHojaBN.getText().toString().equals("")){
                    edtPesoHojaBN.setError("Campo obligatorio");
                }else if (!enteros){
                    Toast.makeText(DatosRegistrarCotizacionActivity.this, "Ingresa solo números enteros", Toast.LENGTH_SHORT).show();
                }else{
                   try {
                       // This only starts the request, so the preference writes below run whether
                       // or not the server later accepts the data.
                       registrarDatos();
                       SharedPreferences.Editor editar = datos.edit();
                       editar.putInt("bpi", bpi);
                       editar.putInt("color", pesoColor);
                       editar.putInt("gris", pesoGris);
                       editar.putInt("blancoNegro", pesoBN);
                       editar.apply();
                       editar.commit();
                   } catch (UnsupportedEncodingException e) {
                       e.printStackTrace();
                   }
                }
            }
        });
    }

    private void cargarDatosGuardados(){
        bpi = datos.getInt("bpi", 0);
        pesoColor = datos.getInt("color", 0);
        pesoGris = datos.getInt("gris", 0);
        pesoBN = datos.getInt("blancoNegro", 0);
        // bpi is not part of this test. A missing key reads as 0, so on the first run, or if any
        // saved size is 0, all four fields stay empty.
        if (pesoColor != 0 && pesoGris != 0 && pesoBN != 0){
            edtBPI.setText("" + bpi);
            edtPesoHojaColor.setText("" + pesoColor);
            edtPesoHojaGris.setText("" + pesoGris);
            edtPesoHojaBN.setText("" + pesoBN);
        }
        // Logs the three sizes as read, including zeros for missing keys.
        Log.e("PEsos", pesoColor + " " + pesoGris + " " + pesoBN);
    }

    private void registrarDatos() throws UnsupportedEncodingException {
        String urlServidor = getString(R.string.url);
        // bpi comes from the parsed int, while the three sizes are sent as the typed text, which
        // already passed Integer.parseInt in onClick. Spaces are replaced with %20 across the
        // whole URL, base included.
        String url = (urlServidor + "registrarPesoPorHoja.php?" + "bpi=" + bpi + "&tamanoColor=" + edtPesoHojaColor.getText().toString() + "&tamanoBN=" + edtPesoHojaBN.getText().toString() + "&tamanoGris=" + edtPesoHojaGris.getText().toString()).replaceAll(" ", "%20");

        Log.e("URL", url);
        cliente.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Any other status leaves the screen as it is with no message.
                if (statusCode == 200)
                    respuestaRegistro(new String(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Only a toast is shown; the entered values were already saved to preferences.
                Toast.makeText(DatosRegistrarCotizacionActivity.this, "No se pudieron registrar los datos", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Both branches open MainActivity with the same three int extras; false also reports the
     * failure. A body that is not JSON, or that lacks a boolean "success", throws, and then nothing
     * opens.
     */
    private void respuestaRegistro(String respuesta){
        try{
            JSONObject obj = new JSONObject(respuesta);
            boolean success = obj.getBoolean("success");

            if (success){
                Intent intent = new Intent(DatosRegistrarCotizacionActivity.this, MainActivity.class);
                intent.putExtra("pesoColor", pesoColor);
                intent.putExtra("pesoBN", pesoBN);
                intent.putExtra("pesoGris", pesoGris);
                startActivity(intent);
            }else{
                Toast.makeText(DatosRegistrarCotizacionActivity.this, "No se pudieron registrar los datos", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(DatosRegistrarCotizacionActivity.this, MainActivity.class);
                intent.putExtra("pesoColor", pesoColor);
                intent.putExtra("pesoBN", pesoBN);
                intent.putExtra("pesoGris", pesoGris);
                startActivity(intent);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
