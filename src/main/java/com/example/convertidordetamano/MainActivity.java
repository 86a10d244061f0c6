/*
 * Estimates the storage size of a batch of sheets in three kinds (color, BN, Gris) and submits the
 * quote to a server. Each watcher on a quantity field caches its count and calls muticonvertidor,
 * which multiplies each count by its per-sheet KB weight and shows the total in KB, MB, GB and TB.
 * The weights start from the launching intent and are replaced when llenarSpiner's asynchronous
 * response fills the spinner and an entry is selected. Guardar checks the name, the field errors
 * and the counts, then registrarCotizacion sends the field texts and the displayed totals as a GET
 * query, and respuestaRegistro reads the JSON reply.
 */
package com.example.convertidordetamano;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    private SharedPreferences datos;
    /**
     * One client serves both the spinner load and the quote registration.
     */
    private AsyncHttpClient cliente;
    private EditText edtCantidadColor, edtCantidadBN, edtCantidadGris, edtNombreEntidad;

    private String nombre;
    private TextView txvMB, txvKB, txvGB, txvTB;
    /**
     * Counts are written only by the field watchers and start at 0, so a field that has never
     * parsed counts as zero sheets.
     */
    private int cantidadHojasColor;
    private int cantidadHojasBN;
    private int cantidadHojasGris;

    /**
     * Per-sheet weights in KB; they stay 0 until the intent or a spinner selection supplies them.
     */
    private int pesocolor = 0;
    private int pesoBN = 0;
    private int pesoGris = 0;
    private Spinner spnBPI;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        datos = getSharedPreferences("datosAPE", Context.MODE_PRIVATE);

        cliente = new AsyncHttpClient();

        // A missing extra gives 0, so totals show 0 until the spinner's first selection arrives.
        pesocolor = getIntent().getIntExtra("pesoColor", 0);
        pesoBN = getIntent().getIntExtra("pesoBN", 0);
        pesoGris = getIntent().getIntExtra("pesoGris", 0);

        spnBPI = findViewById(R.id.spnBPI);
        edtNombreEntidad = findViewById(R.id.edtNombreEntidad);
        edtCantidadColor = findViewById(R.id.edtCantidadColor);
        edtCantidadBN = findViewById(R.id.edtCantidadBN);
        edtCantidadGris = findViewById(R.id.edtCantidadGris);
        txvKB = findViewById(R.id.txvKB);
        txvMB = findViewById(R.id.txvMB);
        txvGB = findViewById(R.id.txvGB);
        txvTB = findViewById(R.id.txvTB);

        Button bttLimpiar = findViewById(R.id.bttLimpiar);
        Button bttGuardar = findViewById(R.id.bttGuardar);

        // The request returns immediately; the spinner stays empty and the intent weights stay in
        // use until the server answers.
        llenarSpiner();

        edtCantidadColor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // An emptied field is rewritten to "0" at once, which fires this watcher again, so
                // the field never stays blank. Deleting the last digit of "7" leaves "0" and a
                // count of 0.
                if (edtCantidadColor.getText().toString().isEmpty()){
                    edtCantidadColor.setText("0");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Text that does not parse as an int leaves cantidadHojasColor and the totals at
                // their previous values and marks the field until it parses, so Guardar refuses it.
                try {
                    cantidadHojasColor = Integer.parseInt(edtCantidadColor.getText().toString());
                    muticonvertidor();
                    edtCantidadColor.setError(null);
                }catch (Exception e){
                    edtCantidadColor.setError("Cantidad no válida");
                }
            }
        });

        // Same pattern as the color watcher, feeding cantidadHojasBN.
        edtCantidadBN.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (edtCantidadBN.getText().toString().isEmpty()){
                    edtCantidadBN.setText("0");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    cantidadHojasBN = Integer.parseInt(edtCantidadBN.getText().toString());
                    muticonvertidor();
                    edtCantidadBN.setError(null);
                }catch (Exception e){
                    edtCantidadBN.setError("Cantidad no válida");
                }
            }
        });

        // Same pattern as the color watcher, feeding cantidadHojasGris.
        edtCantidadGris.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (edtCantidadGris.getText().toString().isEmpty()){
                    edtCantidadGris.setText("0");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    cantidadHojasGris = Integer.parseInt(edtCantidadGris.getText().toString());
                    muticonvertidor();
                    edtCantidadGris.setError(null);
                }catch (Exception e){
                    edtCantidadGris.setError("Cantidad no válida");
                }
            }
        });






        bttLimpiar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                limpiarCampos();
            }
        });

        bttGuardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nombre = edtNombreEntidad.getText().toString();

                // Validation reads the cached counts, which are set only by the watchers, not by
                // the field text; a field the watchers marked as not an int is refused first.
                if (nombre.equals("")){
                    edtNombreEntidad.setError("Ingresa el nombre del cliente");
                }else if (edtCantidadColor.getError() != null || edtCantidadBN.getError() != null || edtCantidadGris.getError() != null){
                    Toast.makeText(MainActivity.this, "Corrige las cantidades marcadas", Toast.LENGTH_SHORT).show();
                }else if (cantidadHojasColor == 0 && cantidadHojasBN == 0 && cantidadHojasGris == 0){
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this)
                            .setTitle("Alerta")
                            .setMessage("Ingrese almenos una cantidad en los campos")
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                    builder.create().show();

                }else{
                    try {
                        // URLEncoder.encode declares this checked exception, but UTF-8 is a
                        // charset every Java platform must support, so this branch is not taken
                        // for that name.
                        registrarCotizacion();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

            }
        });


    }

    private void llenarSpiner() {
        // The base URL comes from a string resource and must end where the script name can be
        // appended; only spaces are escaped, as %20.
        String urlServidor = getString(R.string.url);
        String url =
                (urlServidor +
                        "consultarFormularios.php")
                        .replaceAll(" ", "%20");

        Log.e("URL", url);

        // The request is a POST with no body parameters; only status 200 leads to cargarSpinner,
        // and a failed request leaves the spinner empty.
        cliente.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (statusCode == 200) {
                    cargarSpinner(new String(responseBody));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {


            }
        });

    }

    private void cargarSpinner(String body) {

        ArrayList<AtributosBPI> lista = new ArrayList<>();

        try {
            // The body must be a JSON array of objects, each holding the four keys read below; a
            // parse error or a missing key stops the loop, is caught below, and no adapter is set.
            JSONArray json = new JSONArray(body);
            for (int i = 0; i < json.length(); i++) {
                AtributosBPI a = new AtributosBPI();
                a.setBpi(json.getJSONObject(i).getString("bpi"));
                a.setTamanoColor(json.getJSONObject(i).getString("tamanoColor"));
                a.setTamanoBN(json.getJSONObject(i).getString("tamanoBN"));
                a.setTamanoGris(json.getJSONObject(i).getString("tamanoGris"));
                lista.add(a);
            }

            // The adapter labels each entry with toString, which is the bpi value.
            ArrayAdapter<AtributosBPI> adaptador = new ArrayAdapter<AtributosBPI>(this, android.R.layout.simple_dropdown_item_1line, lista);

            spnBPI.setAdapter(adaptador);

            spnBPI.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                    // Runs for the spinner's initial selection once the adapter is set, so the
                    // weights from the intent are replaced by those of the first entry, and the
                    // totals are worked out again. The tamano fields must be integer text for
                    // parseInt.
                    AtributosBPI p = lista.get(i);
                    // pesocolor, pesoGris and pesoBN all come from the selected entry, so the
                    // three weights always belong to a single preset.
                    pesocolor = Integer.parseInt(p.getTamanoColor());
                    pesoGris = Integer.parseInt(p.getTamanoGris());
                    pesoBN = Integer.parseInt(p.getTamanoBN());
                    muticonvertidor();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void limpiarCampos(){
        edtNombreEntidad.setText("");
        // Clearing a quantity field fires its watcher, which puts back "0", sets the count to 0
        // and recomputes the totals, so after clearing each quantity field reads "0".
        edtCantidadColor.setText("");
        edtCantidadBN.setText("");
        edtCantidadGris.setText("");
        // The totals are blanked after the watchers have recomputed them, so they stay empty until
        // the next edit.
        txvKB.setText("");
        txvMB.setText("");
        txvGB.setText("");
        txvTB.setText("");
    }

    /**
     * Totals are in KB: each count times its per-sheet weight, then divided by 1024 per unit step.
     * Example: 10 color sheets at weight 512 give 5120 KB, 5.0 MB and 0.0048828125 GB. The KB sum
     * is a long, so totals above 2 TB do not wrap around.
     */
    private void muticonvertidor(){
        // Each count is widened to long before multiplying, so each product and the sum are
        // computed in 64 bits.
        long hojas = (((long) cantidadHojasColor*pesocolor)+((long) cantidadHojasBN*pesoBN)+((long) cantidadHojasGris*pesoGris));
        txvKB.setText(""+hojas);
        // The 1024.0F literal makes this float division; float keeps about seven significant
        // digits, so very large KB totals lose their low digits in MB, GB and TB.
        float hojasMB = hojas/1024.0F;
        txvMB.setText(""+hojasMB);
        float hojasGB = hojasMB/1024;
        txvGB.setText(""+hojasGB);
        float hojasTB = hojasGB/1024;
        txvTB.setText(""+hojasTB);
        Log.e("Datos",
                hojas + "\n"+
                hojasMB + "\n" +
                hojasGB + "\n" +
                hojasTB);
    }

    private void registrarCotizacion() throws UnsupportedEncodingException {
        // The single space in this pattern becomes %20 through the replaceAll at the end of the
        // URL; the colons are sent as they are.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss dd-MM-yyyy");
        String HoraRegistro = sdf.format(Calendar.getInstance().getTime());

        String urlServidor = getString(R.string.url);
        // Only the name is URL-encoded, which turns its spaces into '+' before replaceAll runs.
        // Counts and totals are sent as the text the views show, for example 5120 KB gives a TB
        // value of 4.7683716E-6 in float notation.
        String url =
                (urlServidor +
                        "registrarCotizacion.php?" +
                        "entidad=" + URLEncoder.encode(nombre, "UTF-8") +
                        "&cantidadHojasColor=" + edtCantidadColor.getText().toString() +
                        "&cantidadHojasBN=" + edtCantidadBN.getText().toString() +
                        "&cantidadHojasGris=" + edtCantidadGris.getText().toString() +
                        "&pesoKB=" + txvKB.getText().toString() +
                        "&pesoMB=" + txvMB.getText().toString() +
                        "&pesoGB=" + txvGB.getText().toString() +
                        "&pesoTB=" + txvTB.getText().toString() +
                        "&fechaCotizacion=" + HoraRegistro)
                        .replaceAll(" ", "%20");

        Log.e("URL", url);

        // Only status 200 goes on to respuestaRegistro; a network or HTTP failure shows the same
        // message as a reply of success false.
        cliente.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (statusCode == 200) {
                    respuestaRegistro(new String(responseBody));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(MainActivity.this, "No se pudo guardar la cotizacion", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Expects a JSON object with a boolean "success". Only true shows the confirmation; on OK the
     * form is cleared. False reports the failure, and any other body shows nothing.
     */
    private void respuestaRegistro(String body) {
        try {
            // A body that is not a JSON object, or has no boolean "success", ends in the catch
            // below, and the user sees nothing.
            JSONObject json = new JSONObject(body);

            boolean success = json.getBoolean("success");

            if (success) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Cotizacion guardada");
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                        // The form is cleared only after the user acknowledges the saved quote,
                        // which leaves the quantity fields at "0" and the totals blank.
                        limpiarCampos();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }else{
                Toast.makeText(this, "No se pudo guardar la cotizacion", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates R.menu.menu; returning true makes the menu show.
        getMenuInflater().inflate(R.menu.menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the two known item ids are handled here; any other item goes to the superclass.
        if (item.getItemId() == R.id.listaCotizaciones) {
            intentListaCotizaciones();

            return true;
        }
        if (item.getItemId() == R.id.buscarCotizaciones) {
            intentBuscarCotizacion();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts the quote list on top of this activity, so the form keeps its state when the user
     * comes back.
     */
    private void intentListaCotizaciones() {
        Intent listaCotizacion = new Intent(this, ListaCotizacionesActivity.class);
        startActivity(listaCotizacion);
    }

    /**
     * Opens the quote search the same way, with no extras.
     */
    private void intentBuscarCotizacion() {
        Intent cotizacion = new Intent(this, BuscarCotizacionesActivity.class);
        startActivity(cotizacion);
    }

    /**
     * Holds one preset as text: its label and the per-sheet weights for color, BN and Gris. Being
     * an inner class, each instance keeps a reference to the activity that created it.
     * cargarSpinner fills it through the setters, and onItemSelected parses the weights to int.
     */
    public class AtributosBPI {
        private String bpi;
        private String tamanoColor;
        private String tamanoBN;
        private String tamanoGris;

        public AtributosBPI() {
        }

        public AtributosBPI(String bpi, String tamanoColor, String tamanoBN, String tamanoGris) {
            this.bpi = bpi;
            this.tamanoColor = tamanoColor;
            this.tamanoBN = tamanoBN;
            this.tamanoGris = tamanoGris;
        }

        public String getBpi() {
            return bpi;
        }

        public void setBpi(String bpi) {
            this.bpi = bpi;
        }

        public String getTamanoColor() {
            return tamanoColor;
        }

        public void setTamanoColor(String tamanoColor) {
            this.tamanoColor = tamanoColor;
        }

        public String getTamanoBN() {
            return tamanoBN;
        }

        public void setTamanoBN(String tamanoBN) {
            this.tamanoBN = tamanoBN;
        }

        public String getTamanoGris() {
            return tamanoGris;
        }

        public void setTamanoGris(String tamanoGris) {
            this.tamanoGris = tamanoGris;
        }

        @Override
        public String toString() {
            return bpi;
        }
    }
}
