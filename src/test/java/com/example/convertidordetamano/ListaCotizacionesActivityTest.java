package com.example.convertidordetamano;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.ServidorCotizaciones;

@RunWith(RobolectricTestRunner.class)
public class ListaCotizacionesActivityTest {

    private final String url = RuntimeEnvironment.getApplication().getString(R.string.url);

    private void guardarCotizacion(String consulta) throws Exception {
        try (InputStream respuesta = new URL(url + "registrarCotizacion.php?" + consulta).openStream()) {
            respuesta.readAllBytes();
        }
    }

    /** The card's nine values, in the order of AtributosCotizacion. */
    private static List<String> tarjeta(RecyclerView rcv, int posicion) {
        View tarjeta = rcv.findViewHolderForAdapterPosition(posicion).itemView;
        List<String> textos = new ArrayList<>();
        for (int id : new int[] {R.id.txvEntidad, R.id.txvColor, R.id.txvBN, R.id.txvGris, R.id.txvKB, R.id.txvMB,
                R.id.txvGB, R.id.txvTB, R.id.txvFechaCotizacion}) {
            textos.add(((TextView) tarjeta.findViewById(id)).getText().toString());
        }
        return textos;
    }

    @Test
    public void muestraUnaTarjetaPorCotizacionGuardada() throws Exception {
        ServidorCotizaciones servidor = new ServidorCotizaciones(URI.create(url).getPort());
        servidor.iniciar();
        try {
            guardarCotizacion("entidad=Copias+Norte&cantidadHojasColor=10&cantidadHojasBN=4&cantidadHojasGris=2"
                    + "&pesoKB=24576&pesoMB=24.0&pesoGB=0.0234375&pesoTB=2.2888184E-5&fechaCotizacion=10:15:00%2017-12-2026");
            guardarCotizacion("entidad=Imprenta+Sur&cantidadHojasColor=0&cantidadHojasBN=7&cantidadHojasGris=0"
                    + "&pesoKB=896&pesoMB=0.875&pesoGB=8.544922E-4&pesoTB=8.34465E-7&fechaCotizacion=11:30:00%2018-12-2026");

            ListaCotizacionesActivity activity = Robolectric.buildActivity(ListaCotizacionesActivity.class).setup().get();
            RecyclerView rcv = activity.findViewById(R.id.rcvCotizaciones);
            Esperar.hasta(() -> rcv.getAdapter().getItemCount() == 2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

            assertEquals(List.of("Copias Norte", "10", "4", "2", "24576", "24.0", "0.0234375", "2.2888184E-5",
                    "10:15:00 17-12-2026"), tarjeta(rcv, 0));
            assertEquals(List.of("Imprenta Sur", "0", "7", "0", "896", "0.875", "8.544922E-4", "8.34465E-7",
                    "11:30:00 18-12-2026"), tarjeta(rcv, 1));
        } finally {
            servidor.detener();
        }
    }

    @Test
    public void unaRespuestaQueNoEsJsonMuestraElError() throws Exception {
        HttpServer roto = HttpServer.create(new InetSocketAddress("localhost", URI.create(url).getPort()), 0);
        roto.createContext("/consultarCotizaciones.php", intercambio -> {
            byte[] cuerpo = "<html>Error</html>".getBytes(StandardCharsets.UTF_8);
            intercambio.sendResponseHeaders(200, cuerpo.length);
            intercambio.getResponseBody().write(cuerpo);
            intercambio.close();
        });
        roto.start();
        try {
            Robolectric.buildActivity(ListaCotizacionesActivity.class).setup();
            Esperar.hasta(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Ocurrio un error inesperado", ShadowToast.getTextOfLatestToast());
        } finally {
            roto.stop(0);
        }
    }
}
